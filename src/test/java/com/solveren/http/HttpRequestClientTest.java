package com.solveren.http;

import static org.junit.Assert.assertEquals;

import com.lannevex.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The sign of the newer calls: the older /api sign over the sent keys sorted, values after their keys. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestClientTest {

	@Test
	public void signCoversTheSentParamsSortedByKey() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session", "s1");
		map.put("page_size", 10);
		map.put("method", "lannevex.article.list");
		map.put("memberId", null); // RequestParams sends no null value, so the sign leaves it out
		assertEquals(Md5Utils.encode("methodlannevex.article.listpage_size10sessions1"),
				HttpRequestClient.getSignValue(map));
	}
}
