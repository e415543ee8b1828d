package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubs.server.Backend.Request;

/**
 * Part of the backend stand-in: the older app's catalogue (categories, the home page, product details),
 * its brand flash sales, the pages it opens in a WebView and the images its pages name, answered from the
 * catalogue of Backend's state.
 */
final class Catalog {

	private Catalog() {
	}

	/** gallery-cat.html: every category with its parent ("0" for the top level). */
	static Object categories(Request r) {
		List<Object> datas = new ArrayList<Object>();
		for (Map<String, Object> cat : Shop.list(Backend.catalog("categories"))) {
			datas.add(Shop.obj("cat_id", cat.get("cat_id"), "cat_name", cat.get("cat_name"), "pid", cat.get("pid")));
		}
		return Shop.obj("datas", datas);
	}

	/** index.php?ctl=default&act=index: slides, the five tiles, banners and the three goods rows of the home. */
	static Object home(Request r) {
		Map<String, Object> home = Backend.catalog("home");
		Map<String, Object> answer = Shop.obj("slide", byId(home.get("slides")), "five", home.get("five"),
				"banner", byId(home.get("banners")));
		for (String row : new String[] {"pm", "new", "hot"}) {
			Map<String, Object> goodsRow = new LinkedHashMap<String, Object>();
			for (Object goodsId : (List<?>) home.get(row)) {
				Map<String, Object> goods = Shop.goods(goodsId);
				Map<String, Object> first = Shop.products(goods).get(0);
				goodsRow.put(first.get("product_id").toString(), Shop.obj("price", first.get("price"),
						"name", goods.get("name"), "link", goods.get("image"), "type", "product"));
			}
			answer.put(row, goodsRow);
		}
		return answer;
	}

	private static Map<String, Object> byId(Object items) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map<String, Object> item : Shop.list(items)) {
			map.put(item.get("id").toString(), item);
		}
		return map;
	}

	/** product-index_app.html: one product with its goods' images, prices, stock, brand, promotions, specs and props. */
	static Object product(Request r) {
		String id = r.param("product_id");
		Map<String, Object> goods = Shop.goodsOf(id);
		if (goods == null) {
			return Shop.obj("data", Boolean.FALSE);
		}
		Map<String, Object> product = Shop.product(goods, id);
		Map<String, Object> brand = Backend.find(Shop.list(Backend.catalog("brands")), "brand_id", goods.get("brand_id"));
		// promotions: the goods' own, its gift, and the order gifts every order can reach
		Map<String, Object> promotion = new LinkedHashMap<String, Object>();
		Map<String, Object> goodsPromotions = new LinkedHashMap<String, Object>();
		int n = 0;
		for (Map<String, Object> p : Shop.list(goods.get("promotions"))) {
			goodsPromotions.put(String.valueOf(++n), Shop.obj("name", p.get("name"), "tag", p.get("tag_name")));
		}
		if (!goodsPromotions.isEmpty()) {
			promotion.put("goods", goodsPromotions);
		}
		Map<String, Object> orderPromotions = new LinkedHashMap<String, Object>();
		for (Map<String, Object> gift : Shop.list(Backend.catalog("order_gifts"))) {
			orderPromotions.put(String.valueOf(++n), Shop.obj("name", "满" + gift.get("threshold") + "元赠" + gift.get("name"), "tag", "满赠"));
		}
		if (!orderPromotions.isEmpty()) {
			promotion.put("order", orderPromotions);
		}
		if (goods.get("gift") != null) {
			promotion.put("gift", List.of(Shop.obj("name", Shop.<Map<String, Object>> cast(goods.get("gift")).get("name"))));
		}
		// specs: every product of the goods, and the goods' spec with the value of this product
		String specValue = Shop.specInfo(product);
		Object specName = goods.get("spec_name");
		Map<String, Object> spec = Shop.obj("all_product", Shop.allProducts(goods),
				"specification", Shop.obj("spec_name", Shop.obj("1", specName == null ? "规格" : specName)),
				"product", Shop.obj("product_id", id),
				"goods", Shop.obj("1", Shop.obj("1", Shop.obj("spec_value", specValue.isEmpty() ? "默认" : specValue))));
		Map<String, Object> props = new LinkedHashMap<String, Object>();
		n = 0;
		if (goods.get("props") != null) {
			for (Map.Entry<String, Object> e : Shop.<Map<String, Object>> cast(goods.get("props")).entrySet()) {
				props.put(String.valueOf(++n), Shop.obj("name", e.getKey(), "value", e.getValue()));
			}
		}
		List<Object> images = new ArrayList<Object>();
		images.add(goods.get("image"));
		images.add(goods.get("image").toString().replace(".jpg", "-2.jpg"));
		Map<String, Object> basic = Shop.obj("product_marketable", Boolean.TRUE, "goods_marketable", Boolean.TRUE,
				"brief", goods.get("brief"), "price", product.get("price"), "title", goods.get("name"),
				"goods_id", goods.get("goods_id"), "brand", Shop.obj("brand_id", goods.get("brand_id"), "brand_name", brand == null ? "" : brand.get("brand_name")),
				"promotion", promotion, "images_arr", images, "spec", spec,
				"props", props.isEmpty() ? new ArrayList<Object>() : props, "intro_url", List.of());
		return Shop.obj("data", Shop.obj("product_price", Shop.obj("mktprice", goods.get("mktprice"), "sale_price", product.get("price")),
				"product_store", Shop.obj("store", product.get("store")), "page_product_basic", basic));
	}

	/**
	 * gallery-get_flash_act_list.html: the brand flash sales not yet over, times in seconds; content is the
	 * sale's page, its goods by keyword (type 1), by ids (type 3) or a page of its own (type 2).
	 */
	static Object flashSales(Request r) {
		long now = System.currentTimeMillis() / 1000;
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> sale : Shop.list(Backend.catalog("flash_sales"))) {
			long start = start(sale, now), end = end(sale, now);
			if (end <= now) {
				continue;
			}
			String content = sale.get("content").toString();
			String times = "starttime=" + start + "&endtime=" + end;
			if ("1".equals(sale.get("type"))) {
				// &endtime= straight after the keyword: the share sheet takes the keyword from "n," to "&endtime"
				content = "http://www.shop.example/app_h5/list.html?flag=shangou&keyword=n," + content + "&endtime=" + end
						+ "&starttime=" + start;
			} else if ("3".equals(sale.get("type"))) {
				content = "http://www.shop.example/app_h5/list.html?flag=shangou&Ids=" + content + "&" + times;
			}
			String status = start > now ? "2" : end - now < 24 * 3600 ? "1" : "0";
			data.add(Shop.obj("id", sale.get("id"), "title", sale.get("title"), "img", sale.get("img"), "content", content,
					"type", sale.get("type"), "discount", sale.get("discount"), "panicnum", sale.get("panicnum"),
					"status", status, "rss", "0", "starttime", start, "endtime", end, "currenttime", now));
		}
		return Shop.obj("status", 1, "msg", "", "data", data);
	}

	/** When a flash sale of the data file starts and ends, in seconds, its hours counted from now. */
	static long start(Map<String, Object> sale, long now) {
		return now + ((Number) sale.get("from_hours")).longValue() * 3600;
	}

	static long end(Map<String, Object> sale, long now) {
		return now + ((Number) sale.get("to_hours")).longValue() * 3600;
	}

	/** passport-login.html: the shop's login page (the in-app browser loads it first for its cookie). */
	static Object loginPage(Request r) {
		return page("会员登录", "<form action=\"passport-post_login.html\" method=\"post\"><input name=\"uname\"/>"
				+ "<input name=\"password\" type=\"password\"/><button>登录</button></form>");
	}

	/** product-app_intro.html: the product's intro page. */
	static Object introPage(Request r) {
		Map<String, Object> goods = Shop.goodsOf(r.param("product_id"));
		if (goods == null) {
			return page("宝贝详情", "<p>商品不存在</p>");
		}
		return page(goods.get("name").toString(), "<img src=\"" + goods.get("image") + "\"/><p>" + goods.get("brief") + "</p>");
	}

	/** app_h5/list.html: the goods of a keyword (brand or name) or of ids, each linking to its product page. */
	static Object listPage(Request r) {
		String word = r.param("keyword").startsWith("n,") ? r.param("keyword").substring(2) : r.param("keyword");
		List<String> ids = List.of(r.param("Ids").split(","));
		StringBuilder items = new StringBuilder();
		for (Map<String, Object> goods : Shop.list(Backend.catalog("goods"))) {
			Map<String, Object> first = Shop.products(goods).get(0);
			if (ids.contains(first.get("product_id")) || !word.isEmpty()
					&& (goods.get("name").toString().contains(word) || word.equals(goods.get("brand_id")))) {
				items.append("<li><a href=\"http://www.shop.example/wap/product-").append(first.get("product_id"))
						.append(".html\">").append(goods.get("name")).append(" ¥").append(first.get("price")).append("</a></li>");
			}
		}
		return page("闪购", "<ul>" + items + "</ul>");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}

	/** /images/...: a small one-colour PNG, its colour taken from the path, so that each image tells apart. */
	static Object image(Request r) throws IOException {
		int rgb = r.exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF;
		int size = 16;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buffer = new byte[4096];
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		while (!deflater.finished()) {
			zipped.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] {8, 2, 0, 0, 0});
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", zipped.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

}
