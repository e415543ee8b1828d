package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stands in for the shop's backend, the hosts listed in stubs/server/hosts: a JDK http server on
 * 127.0.0.1:80 and https on 127.0.0.1:443, reached through -Djdk.net.hosts.file=stubs/server/hosts, its
 * certificate (made by keytool during the build) trusted through -Djavax.net.ssl.trustStore; both are in
 * surefire's argLine. It answers by path, whatever the host; ROUTES maps each path to its handler.
 *
 * The state (catalogue from stubs/server/catalog.json, sessions, carts, members, ...) is plain JDK maps and
 * lists kept in a system property, so that every copy of this class (Robolectric loads it once per sandbox)
 * reads and changes the same state, while the server runs once per JVM.
 */
public final class Backend {

	private static final String STATE = "stubs.server.state";
	private static final String STARTED = "stubs.server.started";
	/** The session cookie, also accepted as the "session" parameter of the newer calls. */
	public static final String COOKIE = "sess_id";
	/** The session of a client that sends no session: the one device running the app. */
	public static final String GUEST = "guest";
	static final SecureRandom RANDOM = new SecureRandom();

	/** Computes the answer to one request: a Map or List (sent as JSON) or a String (sent as it is). */
	public interface Handler {
		Object answer(Request request) throws Exception;
	}

	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	static {
		ROUTES.put("/openapi/emc_4112_passport/login", Passport::login);
		ROUTES.put("/openapi/emc_4112_passport/signup", Passport::signup);
		ROUTES.put("/openapi/emc_4112_passport/reset_pwd", Passport::resetPwd);
		ROUTES.put("/openapi/emc_4112_passport/oauth_list", Passport::oauthList);
		ROUTES.put("/openapi/emc_4112_passport/loginout", Passport::loginout);
		ROUTES.put("/openapi/memberverify/smsCode", Passport::smsSend);
		ROUTES.put("/passport-get_sms_vcode.html", Passport::registerSms);
		ROUTES.put("/passport-create.html", Passport::create);
		ROUTES.put("/oauth2.0/authorize", Passport::qqAuthorize);
		ROUTES.put("/oauth2.0/token", Passport::qqToken);
		ROUTES.put("/oauth2.0/me", Passport::qqMe);
		ROUTES.put("/user/get_user_info", Passport::qqUserInfo);
		ROUTES.put("/wap/gallery-appGroup.html", Shop::groupon);
		ROUTES.put("/wap/gallery-index_app.html", Shop::productList);
		ROUTES.put("/wap/cart-add-goods.html", Shop::cartAdd);
		ROUTES.put("/wap/cart.html", Shop::cart);
		ROUTES.put("/openapi/hiboxapi/activity", Giftbox::activity);
		ROUTES.put("/openapi/hiboxapi/apply", Giftbox::apply);
		ROUTES.put("/openapi/hiboxapi/verify_invite_code", Giftbox::verifyInviteCode);
		ROUTES.put("/openapi/hiboxapi/verify_exist_memberinfo", Giftbox::verifyExistMemberinfo);
		ROUTES.put("/openapi/hiboxapi/save_member_info", Giftbox::saveMemberInfo);
		ROUTES.put("/openapi/hiboxapi/save_apply", Giftbox::saveApply);
		ROUTES.put("/openapi/hiboxapi/get_invite_code", Giftbox::getInviteCode);
		ROUTES.put("/openapi/hiboxapi/verify_exist_report", Giftbox::verifyExistReport);
		ROUTES.put("/openapi/hiboxapi/save_test_report", Giftbox::saveTestReport);
		ROUTES.put("/openapi/hiboxapi/save_upfile", Giftbox::saveUpfile);
		ROUTES.put("/appactivity/check_comment", Giftbox::checkComment);
		ROUTES.put("/appactivity/goods_info", Giftbox::goodsInfo);
		ROUTES.put("/wap/gallery-cat.html", Catalog::categories);
		ROUTES.put("/wap/index.php", Catalog::home);
		ROUTES.put("/wap/product-index_app.html", Catalog::product);
		ROUTES.put("/wap/gallery-get_flash_act_list.html", Catalog::flashSales);
		ROUTES.put("/wap/passport-login.html", Catalog::loginPage);
		ROUTES.put("/wap/product-app_intro.html", Catalog::introPage);
		ROUTES.put("/app_h5/list.html", Catalog::listPage);
		ROUTES.put("/images/", Catalog::image);
		ROUTES.put("/openapi/appflash/flash_act_list", Tabs::flashActList);
		ROUTES.put("/openapi/appflash/member_flash", Tabs::memberFlash);
		ROUTES.put("/openapi/appflash/recommend_list", Tabs::recommendList);
		ROUTES.put("/openapi/emc_4112_goods/goods_brand", Tabs::goodsBrand);
		ROUTES.put("/openapi/emc_4112_goods/goods_cat", Tabs::goodsCat);
		ROUTES.put("/openapi/emc_4112_goods/goods_list", Tabs::goodsList);
		ROUTES.put("/openapi/emc_4112_cart/index", Tabs::cartIndex);
		ROUTES.put("/openapi/emc_4112_cart/enabled", Tabs::cartEnabled);
		ROUTES.put("/openapi/emc_4112_cart/disabled", Tabs::cartDisabled);
		ROUTES.put("/openapi/emc_4112_cart/remove", Tabs::cartRemove);
		ROUTES.put("/openapi/emc_4112_cart/update", Tabs::cartUpdate);
		ROUTES.put("/openapi/emc_4112_member/info", Tabs::memberInfo);
		ROUTES.put("/rest", Tabs::rest);
		ROUTES.put("/app_h5/Shopping_index.html", Tabs::shoppingIndex);
		ROUTES.put("/app_h5/details.html", Tabs::details);
		ROUTES.put("/openapi/emc_4112_member/address_list", MemberCenter::addressList);
		ROUTES.put("/openapi/emc_4112_member/address_save", MemberCenter::addressSave);
		ROUTES.put("/openapi/emc_4112_member/address_default", MemberCenter::addressDefault);
		ROUTES.put("/openapi/emc_4112_member/address_delete", MemberCenter::addressDelete);
		ROUTES.put("/openapi/emc_4112_tools/regions", MemberCenter::regions);
		ROUTES.put("/openapi/emc_4112_member/coupon_list", MemberCenter::couponList);
		ROUTES.put("/openapi/emc_4112_cart/add_coupon", MemberCenter::addCoupon);
		ROUTES.put("/openapi/emc_4112_cart/remove_coupon", MemberCenter::removeCoupon);
		ROUTES.put("/openapi/emc_4112_cart/checkout", MemberCenter::checkout);
		ROUTES.put("/openapi/emc_4112_order/create", MemberCenter::createOrder);
		ROUTES.put("/openapi/emc_4112_member/order_list", MemberCenter::orderList);
		ROUTES.put("/openapi/emc_4112_member/order_detail", MemberCenter::orderDetail);
		ROUTES.put("/openapi/emc_4112_member/order_delivery_info", MemberCenter::deliveryInfo);
		ROUTES.put("/openapi/emc_4112_member/order_comment", MemberCenter::orderComment);
		ROUTES.put("/wap/paycenter-order_app.html", MemberCenter::payment);
		ROUTES.put("/openapi/emc_4112_member/fav_list", MemberCenter::favList);
		ROUTES.put("/openapi/emc_4112_member/change_nick_name", MemberCenter::changeNickName);
		ROUTES.put("/openapi/emc_4112_member/change_pwd", MemberCenter::changePwd);
		ROUTES.put("/openapi/memberverify/bindPhone", MemberCenter::bindPhone);
		ROUTES.put("/wap/cart-update.html", Checkout::cartUpdate);
		ROUTES.put("/wap/cart-remove.html", Checkout::cartRemove);
		ROUTES.put("/wap/cart-checkout.html", Checkout::checkout);
		ROUTES.put("/wap/cart-checkout-true.html", Checkout::checkoutFastbuy);
		ROUTES.put("/wap/cart-delivery_change_app.html", Checkout::deliveries);
		ROUTES.put("/wap/cart-total.html", Checkout::total);
		ROUTES.put("/wap/cart-add-coupon.html", Checkout::addCoupon);
		ROUTES.put("/wap/cart-removeCartCoupon-coupon.html", Checkout::removeCoupon);
		ROUTES.put("/wap/member-app_coupon.html", Checkout::myCoupons);
		ROUTES.put("/wap/order-create.html", Checkout::createOrder);
		ROUTES.put("/wap/member-orders.html", Checkout::orders);
		ROUTES.put("/wap/member-orderdetail.html", Checkout::orderDetail);
		ROUTES.put("/wap/paycenter-dopayment-order.html", Checkout::doPayment);
		ROUTES.put("/api", Checkout::api);
		ROUTES.put("/openapi/pam_callback/login/module/pam_passport_basic/type/member/appid/b2c/redirect/L3Bhc3Nwb3J0LXBvc3RfbG9naW4tTDIxbGJXSmxjaTVvZEcxcy5odG1s", Checkout::login);
		ROUTES.put("/openapi/taobao_oauth_callback/login_app/", Checkout::taobaoLogin);
		ROUTES.put("/openapi/qq_oauth_callback/login_app/", Checkout::qqLogin);
		ROUTES.put("/openapi/sina_oauth_callback/login_app/", Checkout::sinaLogin);
		ROUTES.put("/openapi/taobao_oauth_callback/login/", r -> Passport.oauthCallback(r, "taobao"));
		ROUTES.put("/openapi/qq_oauth_callback/login/", r -> Passport.oauthCallback(r, "qq"));
		ROUTES.put("/openapi/sina_oauth_callback/login/", r -> Passport.oauthCallback(r, "sina"));
		ROUTES.put("/authorize", Checkout::taobaoAuthorize);
		ROUTES.put("/oauth2/authorize", Checkout::weiboAuthorize);
		ROUTES.put("/2/users/show.json", Checkout::weiboUser);
	}

	private Backend() {
	}

	/** Starts the stand-in unless this JVM already runs it. */
	public static synchronized void start() {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		System.setProperty(STARTED, "true");
		state();
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubs.server");
			t.setDaemon(true);
			return t;
		});
		try {
			// the address the hosts file gives the shop's host (127.0.0.1 in stubs/server/hosts)
			InetAddress address = InetAddress.getByName("www.shop.example");
			HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			for (HttpServer server : new HttpServer[] {http, https}) {
				server.createContext("/", Backend::serve);
				server.setExecutor(pool);
			}
			// started from a daemon thread, so that the servers' own threads are daemons too
			Thread starter = new Thread(() -> {
				http.start();
				https.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			System.err.println("stubs.server: ports 80/443 are served by another process; "
					+ "its answers do not come from this JVM's state");
		} catch (Exception e) {
			throw new IllegalStateException("stubs.server: cannot start", e);
		}
	}

	/** The key made at build time, in the file the JVM trusts (javax.net.ssl.trustStore). */
	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	/** The whole state: "catalog" (the data file) and the maps named below. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> state() {
		synchronized (System.getProperties()) {
			Map<String, Object> state = (Map<String, Object>) System.getProperties().get(STATE);
			if (state == null) {
				state = fresh();
				System.getProperties().put(STATE, state);
			}
			return state;
		}
	}

	/** Forgets all that the requests changed: back to the data file, no sessions, empty carts. */
	public static void reset() {
		synchronized (System.getProperties()) {
			System.getProperties().put(STATE, fresh());
		}
	}

	private static Map<String, Object> fresh() {
		Map<String, Object> state = new LinkedHashMap<String, Object>();
		try {
			byte[] data = Files.readAllBytes(new File("stubs/server/catalog.json").toPath());
			state.put("catalog", Json.parse(new String(data, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new IllegalStateException("stubs.server: cannot read stubs/server/catalog.json", e);
		}
		for (String name : new String[] {"sessions", "members", "carts", "fastbuy", "addresses", "orders",
				"coupons", "favorites", "giftbox"}) {
			state.put(name, new LinkedHashMap<String, Object>());
		}
		for (Map<String, Object> member : Shop.list(((Map<?, ?>) state.get("catalog")).get("members"))) {
			map(state, "members").put(member.get("id").toString(), member);
		}
		return state;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Map<String, Object> parent, String key) {
		return (Map<String, Object>) parent.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
	}

	/** The catalogue list or object under name. */
	@SuppressWarnings("unchecked")
	static <T> T catalog(String name) {
		return (T) ((Map<String, Object>) state().get("catalog")).get(name);
	}

	/** Carts by owner (member id when signed in, else session id): product id to quantity. */
	public static Map<String, Map<String, Integer>> carts() {
		return Shop.cast(state().get("carts"));
	}

	/** The cart of an owner (for a client that keeps no session: GUEST), empty if none. */
	public static Map<String, Integer> cart(String owner) {
		Map<String, Integer> cart = carts().get(owner);
		return cart == null ? new LinkedHashMap<String, Integer>() : cart;
	}

	/** The buy-now cart of an owner (cart-add-goods.html with btype=is_fastbuy), empty if none. */
	static Map<String, Integer> fastbuy(String owner) {
		Map<String, Integer> cart = Shop.cast(map(state(), "fastbuy").get(owner));
		return cart == null ? new LinkedHashMap<String, Integer>() : cart;
	}

	/** The codes of the coupons applied to the owner's cart (or buy-now cart). */
	static List<String> cartCoupons(String owner, boolean fastbuy) {
		return Shop.cast(map(state(), "cart_coupons").computeIfAbsent(owner + (fastbuy ? "/fastbuy" : ""),
				k -> new ArrayList<String>()));
	}

	/** Whose cart and orders a session's are: its signed-in member's id, else the session id. */
	static String owner(String sessionId) {
		Object member = map(map(state(), "sessions"), sessionId).get("member_id");
		return member != null ? member.toString() : sessionId;
	}

	/** The session of the request (a new one for a client that keeps none) now has member, if any; its id. */
	static String signIn(Request r, Map<String, Object> member) {
		String id = GUEST.equals(r.sessionId) ? token() : r.sessionId;
		if (member != null) {
			map(map(state(), "sessions"), id).put("member_id", member.get("id"));
		}
		return id;
	}

	/** The owner's list under name in the state, first filled from the data file's list of that kind. */
	static List<Map<String, Object>> owned(String owner, String name, String catalogList) {
		return Shop.cast(map(state(), name).computeIfAbsent(owner, o -> {
			List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> item : Shop.list(catalog(catalogList))) {
				if (owner.equals(item.get("member_id"))) {
					own.add(Shop.cast(Json.parse(Json.write(item))));
				}
			}
			return own;
		}));
	}

	/** The first item whose key has value (compared as text), or null. */
	static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
		for (Map<String, Object> item : list) {
			if (value != null && value.toString().equals(String.valueOf(item.get(key)))) {
				return item;
			}
		}
		return null;
	}

	/** One more than the greatest number under key, at least from. */
	static long nextId(Iterable<?> items, String key, long from) {
		long id = from - 1;
		for (Object item : items) {
			id = Math.max(id, Long.parseLong(((Map<?, ?>) item).get(key).toString()));
		}
		return id + 1;
	}

	/** A coupon's state: 0 usable, 1 used, 2 expired. */
	static int couponStatus(Map<String, Object> coupon) {
		return Boolean.TRUE.equals(coupon.get("used")) ? 1
				: Long.parseLong(coupon.get("timeT").toString()) < System.currentTimeMillis() / 1000 ? 2 : 0;
	}

	/** Province, city and county names of a county id of the data file's regions, or null. */
	static List<String> regionNames(String id) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> region; !"0".equals(id); id = region.get("pid").toString()) {
			region = find(Shop.list(catalog("regions")), "id", id);
			if (region == null) {
				return null;
			}
			names.add(0, region.get("name").toString());
		}
		return names;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String token() {
		return String.format("%016X%016X", RANDOM.nextLong(), RANDOM.nextLong());
	}

	/** The newer calls' envelope (/openapi): result, session, msg and the payload info, if any. */
	static Map<String, Object> ok(String session, Object info) {
		Map<String, Object> answer = Shop.obj("result", "success", "session", session, "msg", "");
		if (info != null) {
			answer.put("info", info);
		}
		return answer;
	}

	static Map<String, Object> fail(Request r, String msg) {
		return Shop.obj("result", "fail", "session", r.sessionId, "msg", msg);
	}

	/** The answer to a session without a member: msg_code 0x006, on which the app forgets its login. */
	static Map<String, Object> noSession(Request r) {
		Map<String, Object> answer = fail(r, "请先登录");
		answer.put("msg_code", "0x006");
		return answer;
	}

	/** items with the page info of a list given whole. */
	static Map<String, Object> onePage(List<Object> items) {
		return Shop.obj("items", items, "pageInfo", Shop.obj("currentPageIndex", 1, "currentPageSize", items.size(),
				"totalPageCount", 1));
	}

	private static void serve(HttpExchange exchange) throws IOException {
		int code = 200;
		byte[] body;
		try {
			String path = exchange.getRequestURI().getPath();
			// every image path is answered by the one image handler
			Handler handler = ROUTES.get(path.startsWith("/images/") ? "/images/" : path);
			Object answer = "";
			if (handler == null) {
				code = 404;
				if (!path.startsWith("/images/")) {
					System.err.println("stubs.server: no handler for " + path);
				}
			} else {
				synchronized (state()) {
					answer = handler.answer(new Request(exchange));
				}
			}
			body = answer instanceof byte[] ? (byte[]) answer
					: (answer instanceof String ? (String) answer : Json.write(answer)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", answer instanceof byte[] ? "image/png"
					: answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = new byte[0];
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** One request: its parameters (query and form or multipart body), its session and the session's owner. */
	public static final class Request {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** The file parts of a multipart body by field name (the parameter of that name is the file's name). */
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final String sessionId;
		public final Map<String, Object> session;
		/** For what a handler sends besides its answer, such as a Set-Cookie header. */
		public final HttpExchange exchange;

		Request(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			form(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			if (type == null || !type.startsWith("multipart/")) {
				form(body.toString(StandardCharsets.UTF_8));
			} else {
				parts(body.toByteArray(), type);
			}
			String id = params.get("session");
			List<String> cookies = exchange.getRequestHeaders().get("Cookie");
			if (cookies != null) {
				for (String cookie : cookies) {
					for (String pair : cookie.split(";")) {
						if (pair.trim().startsWith(COOKIE + "=")) {
							id = pair.trim().substring(COOKIE.length() + 1);
						}
					}
				}
			}
			sessionId = id == null || id.isEmpty() ? GUEST : id;
			session = map(map(state(), "sessions"), sessionId);
		}

		private void form(String text) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		/** A multipart body: its text parts as parameters, its file parts in files. */
		private void parts(byte[] body, String type) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String delimiter = "\r\n--" + type.replaceFirst(".*boundary=", "");
			Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
			// each part: its delimiter and headers, a blank line, its content up to the next delimiter
			for (int start = text.indexOf(delimiter.substring(2)), end; start >= 0; start = end + 2) {
				int data = text.indexOf("\r\n\r\n", start) + 4;
				end = data < 4 ? -1 : text.indexOf(delimiter, data);
				if (end < 0) {
					break;
				}
				Matcher name = disposition.matcher(new String(body, start, data - start, StandardCharsets.UTF_8));
				if (!name.find()) {
					continue;
				}
				if (name.group(3) != null) {
					files.put(name.group(1), Arrays.copyOfRange(body, data, end));
				}
				params.put(name.group(1), name.group(3) != null ? name.group(3)
						: new String(body, data, end - data, StandardCharsets.UTF_8));
			}
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** Whose cart and orders: the signed-in member's id, else the session id. */
		public String owner() {
			return Backend.owner(sessionId);
		}

		/** The signed-in member's id, or null. */
		String memberId() {
			Object member = session.get("member_id");
			return member == null ? null : member.toString();
		}

		/** The signed-in member, or null. */
		Map<String, Object> member() {
			return memberId() == null ? null : Shop.cast(map(state(), "members").get(memberId()));
		}
	}
}
