/*
 * Starts a JDK HttpServer on a free localhost port. Its handler records each request's Cookie
 * header, echoes the request body back and sets a cookie sid=N, where N counts the requests. Two
 * calls through HttpClientUtil then show that the first goes out with no cookie, the second
 * carries sid=1 from the first answer, and GloableParams.headerCookieStr holds that cookie
 * afterwards.
 */
package com.lannevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevex.constant.GloableParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The older form calls keep the session cookie the first answer sets and send it with the next call. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {

	@Test
	public void sessionCookieIsKeptBetweenCalls() throws Exception {
		final List<String> cookies = new ArrayList<String>();
		// Port 0 lets the system pick a free port; the second 0 uses the default backlog.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
		server.createContext("/wap/cart.html", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// String.valueOf turns a missing header into the text "null", which the first
				// assertion expects.
				cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				exchange.getRequestBody().transferTo(body);
				// Numbering from the list size: the first answer sets sid=1, the second sid=2.
				exchange.getResponseHeaders().add("Set-Cookie", "sid=" + cookies.size() + "; path=/");
				byte[] reply = body.toByteArray();
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		server.start();
		try {
			// Clearing the shared cookie first keeps a value left by another test from going out
			// with the first call.
			GloableParams.headerCookieStr = "";
			String url = "http://localhost:" + server.getAddress().getPort() + "/wap/cart.html";
			Map<String, String> params = new HashMap<String, String>();
			params.put("is_app", "1");
			// The echoed body shows the params were sent as form text, is_app=1.
			assertEquals("is_app=1", HttpClientUtil.getString(HttpClientUtil.getInputStream(params, url)));
			// A second request, with null params, just to see which cookie it carries.
			HttpClientUtil.getString(HttpClientUtil.getInputStream(null, url));

			assertEquals("null", cookies.get(0));
			assertTrue(cookies.get(1), cookies.get(1).startsWith("sid=1"));
			assertTrue(GloableParams.headerCookieStr.startsWith("sid=1"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
