package stubs.server;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Backend.Request;

/**
 * Part of the backend stand-in: the calls of the newer home (com.solveren.ui.MainActivity, its tabs and side
 * menu): flash sales and their reminders (appflash/*), the brand hall (appflash/recommend_list), brands,
 * categories and their goods (emc_4112_goods/*), the cart with its selected lines (emc_4112_cart/*), the
 * member's info (emc_4112_member/info), the show feed (/rest lannevex.article.*) and the pages the shopping tab
 * and the product screen show (app_h5/Shopping_index.html, app_h5/details.html).
 *
 * State besides Backend's: "cart_off" (owner to the product ids of cart lines left out of the order),
 * "flash_reminders" (owner to flash sale ids), "article_follows" (member id to article ids); follow and
 * comment counts change on the catalogue's articles themselves.
 */
final class Tabs {

	/** A flash sale ending within this many seconds is in its last hours (status 1). */
	private static final long LAST_HOURS = 24 * 3600;
	/** Promotion tag names to the tag ids the app draws a badge for. */
	private static final Map<String, String> TAG_IDS = Shop.cast(Shop.obj("包邮", "6", "赠品", "3", "立减", "8"));

	private Tabs() {
	}

	// ---- appflash

	/** appflash/flash_act_list: running and coming sales; status 0 not started, 1 last hours, 2 on. */
	static Object flashActList(Request r) {
		long now = System.currentTimeMillis() / 1000;
		Map<String, Object> reminded = Backend.map(Backend.map(Backend.state(), "flash_reminders"), r.owner());
		List<Object> info = new ArrayList<Object>();
		for (Map<String, Object> sale : Shop.list(Backend.catalog("flash_sales"))) {
			long start = Catalog.start(sale, now), end = Catalog.end(sale, now);
			if (end <= now) {
				continue;
			}
			int status = start > now ? 0 : end - now <= LAST_HOURS ? 1 : 2;
			info.add(Shop.obj("id", sale.get("id"), "title", sale.get("title"), "img", sale.get("img"),
					"content", sale.get("content"), "type", sale.get("type"), "discount", sale.get("discount"),
					"panicnum", Long.valueOf(sale.get("panicnum").toString()), "status", status,
					"rss", reminded.containsKey(sale.get("id")) ? 1 : 0, "starttime", start, "endtime", end,
					"currenttime", now));
		}
		return Backend.ok(r.sessionId, info);
	}

	/** appflash/member_flash: remind the owner of the session "token" when the sale flashid starts. */
	static Object memberFlash(Request r) {
		if (Backend.find(Shop.list(Backend.catalog("flash_sales")), "id", r.param("flashid")) == null) {
			return Backend.fail(r, "活动不存在");
		}
		String owner = Backend.owner(r.param("token").isEmpty() ? Backend.GUEST : r.param("token"));
		Backend.map(Backend.map(Backend.state(), "flash_reminders"), owner).put(r.param("flashid"), Boolean.TRUE);
		return Backend.ok(r.sessionId, null);
	}

	/** appflash/recommend_list (local=bigbrand): each brand's best-selling goods. */
	static Object recommendList(Request r) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> brand : Shop.list(Backend.catalog("brands"))) {
			Map<String, Object> best = null;
			for (Map<String, Object> goods : Shop.list(Backend.catalog("goods"))) {
				if (goods.get("brand_id").equals(brand.get("brand_id"))
						&& (best == null || ((Number) goods.get("sold")).longValue() > ((Number) best.get("sold")).longValue())) {
					best = goods;
				}
			}
			if (best != null) {
				items.add(product(best, Shop.products(best).get(0)));
			}
		}
		return Backend.ok(r.sessionId, Backend.onePage(items));
	}

	// ---- emc_4112_goods

	/** emc_4112_goods/goods_brand: all brands. */
	static Object goodsBrand(Request r) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> brand : Shop.list(Backend.catalog("brands"))) {
			items.add(Shop.obj("brandId", brand.get("brand_id"), "brandName", brand.get("brand_name")));
		}
		return Backend.ok(r.sessionId, Shop.obj("items", items));
	}

	/** emc_4112_goods/goods_cat: the category tree. */
	static Object goodsCat(Request r) {
		return Backend.ok(r.sessionId, Shop.obj("items", categories("0")));
	}

	/** emc_4112_goods/goods_list: the goods of a brand (brandId) or of a category and those below it (catId). */
	static Object goodsList(Request r) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> goods : Shop.list(Backend.catalog("goods"))) {
			if (r.param("brandId").isEmpty() ? Shop.inCategory(goods.get("cat_id"), r.param("catId"))
					: r.param("brandId").equals(goods.get("brand_id"))) {
				items.add(product(goods, Shop.products(goods).get(0)));
			}
		}
		return Backend.ok(r.sessionId, Backend.onePage(items));
	}

	private static List<Object> categories(String parent) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> cat : Shop.list(Backend.catalog("categories"))) {
			if (parent.equals(cat.get("pid"))) {
				items.add(Shop.obj("catId", cat.get("cat_id"), "catName", cat.get("cat_name"),
						"info", categories(cat.get("cat_id").toString())));
			}
		}
		return items;
	}

	// ---- emc_4112_cart: lines are keyed by product id; "id" is a comma list of them

	/** emc_4112_cart/index: the cart. */
	static Object cartIndex(Request r) {
		return Backend.ok(r.sessionId, cartInfo(r.owner()));
	}

	/** emc_4112_cart/enabled: the lines id are in the order again. */
	static Object cartEnabled(Request r) {
		for (String id : ids(r)) {
			off(r.owner()).remove(id);
		}
		return Backend.ok(r.sessionId, cartInfo(r.owner()));
	}

	/** emc_4112_cart/disabled: the lines id are left out of the order. */
	static Object cartDisabled(Request r) {
		for (String id : ids(r)) {
			if (Backend.cart(r.owner()).containsKey(id)) {
				off(r.owner()).put(id, Boolean.TRUE);
			}
		}
		return Backend.ok(r.sessionId, cartInfo(r.owner()));
	}

	/** emc_4112_cart/remove: the lines id leave the cart. */
	static Object cartRemove(Request r) {
		for (String id : ids(r)) {
			Backend.cart(r.owner()).remove(id);
			off(r.owner()).remove(id);
		}
		return Backend.ok(r.sessionId, cartInfo(r.owner()));
	}

	/** emc_4112_cart/update: line id gets quantity, within the stock. */
	static Object cartUpdate(Request r) {
		String id = r.param("id");
		Map<String, Object> goods = Shop.goodsOf(id);
		if (goods == null || !Backend.cart(r.owner()).containsKey(id) || !r.param("quantity").matches("[1-9]\\d*")) {
			return Backend.fail(r, "商品不存在");
		}
		int quantity = Integer.parseInt(r.param("quantity"));
		if (quantity > Shop.store(id)) {
			return Backend.fail(r, "库存不足");
		}
		Backend.cart(r.owner()).put(id, quantity);
		return Backend.ok(r.sessionId, cartInfo(r.owner()));
	}

	/** The product ids of the owner's cart lines left out of the order. */
	static Map<String, Object> off(String owner) {
		return Backend.map(Backend.map(Backend.state(), "cart_off"), owner);
	}

	private static List<String> ids(Request r) {
		return Arrays.asList(r.param("id").split(","));
	}

	/** The lines (none: no "products", the app's empty cart), the total of the lines in the order and their cuts. */
	private static Map<String, Object> cartInfo(String owner) {
		List<Object> products = new ArrayList<Object>();
		BigDecimal amount = BigDecimal.ZERO, cut = BigDecimal.ZERO;
		for (Map.Entry<String, Integer> line : Backend.cart(owner).entrySet()) {
			Map<String, Object> goods = Shop.goodsOf(line.getKey());
			Map<String, Object> product = product(goods, Shop.product(goods, line.getKey()));
			boolean disabled = off(owner).containsKey(line.getKey());
			if (!disabled) {
				BigDecimal quantity = new BigDecimal(line.getValue());
				amount = amount.add(new BigDecimal(product.get("salePrice").toString()).multiply(quantity));
				cut = cut.add(Shop.minus(goods).multiply(quantity));
			}
			products.add(Shop.obj("id", line.getKey(), "disabled", disabled,
					"main", Shop.obj("quantity", line.getValue(), "product", product)));
		}
		Map<String, Object> info = Shop.obj("productAmount", Shop.text(amount), "orderDiscountAmount", Shop.text(cut));
		if (!products.isEmpty()) {
			info.put("products", products);
		}
		return info;
	}

	// ---- emc_4112_member/info

	/** emc_4112_member/info: the session's member with its cart count and unpaid orders (noPay), or 0x006 without one. */
	static Object memberInfo(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		Map<String, Object> member = new LinkedHashMap<String, Object>(r.member());
		member.remove("password");
		int count = 0;
		for (int quantity : Backend.cart(r.memberId()).values()) {
			count += quantity;
		}
		member.put("quantityOfCartItems", count);
		int noPay = 0;
		for (Map<String, Object> order : Backend.owned(r.memberId(), "orders", "member_orders")) {
			noPay += "2".equals(order.get("status")) ? 1 : 0;
		}
		member.put("noPay", noPay);
		return Backend.ok(r.sessionId, Shop.obj("session", r.sessionId, "member", member));
	}

	// ---- app_h5 pages

	/**
	 * app_h5/Shopping_index.html: the shopping tab's home, with the links its WebView opens natively: goods
	 * (h5type 10002, the product page), brand shops (10004), categories (10007 results screen, 10008 their goods'
	 * page) and brand names as search words (10009).
	 */
	static Object shoppingIndex(Request r) {
		String link = "http://www.shop-portal.example/app_h5/Shopping_index.html?h5type=";
		StringBuilder goodsLinks = new StringBuilder(), brands = new StringBuilder(), cats = new StringBuilder(),
				words = new StringBuilder();
		for (Map<String, Object> goods : Shop.list(Backend.catalog("goods"))) {
			Map<String, Object> first = Shop.products(goods).get(0);
			goodsLinks.append(item("http://www.shop.example/app_h5/details.html?h5type=10002&product_id=" + first.get("product_id"),
					goods.get("name") + " ¥" + Shop.text(Shop.buyPrice(goods, first))));
		}
		for (Map<String, Object> brand : Shop.list(Backend.catalog("brands"))) {
			String name = brand.get("brand_name").toString();
			brands.append(item(link + "10004&dm_type=1&content=n," + brand.get("brand_id") + "&title=" + encode(name), name));
			words.append(item(link + "10009&dm_type=1&content=" + encode(name) + "&title=" + encode(name), name));
		}
		for (Map<String, Object> cat : Shop.list(Backend.catalog("categories"))) {
			String name = cat.get("cat_name").toString();
			if ("0".equals(cat.get("pid"))) {
				cats.append(item(link + "10007&category_id=" + cat.get("cat_id") + "&title=" + encode(name), name));
				continue;
			}
			List<String> ids = new ArrayList<String>();
			for (Map<String, Object> goods : Shop.list(Backend.catalog("goods"))) {
				if (Shop.inCategory(goods.get("cat_id"), cat.get("cat_id").toString())) {
					ids.add(Shop.products(goods).get(0).get("product_id").toString());
				}
			}
			if (!ids.isEmpty() && Backend.find(Shop.list(Backend.catalog("categories")), "cat_id", cat.get("pid")).get("pid").equals("0")) {
				cats.append(item(link + "10008&dm_type=3&content=" + String.join(",", ids) + "&title=" + encode(name), name));
			}
		}
		return Catalog.page("示例商城", "<h2>品牌店铺</h2>" + brands + "<h2>分类</h2>" + cats + "<h2>热搜</h2>" + words
				+ "<h2>推荐</h2>" + goodsLinks);
	}

	/**
	 * app_h5/details.html: a product's name, prices and specs, for the session session_id; its 加入购物车 link
	 * (add=1) puts one into that session's cart, the one emc_4112_cart/index shows; without a member it is the
	 * shop's login page.
	 */
	static Object details(Request r) {
		String id = r.param("product_id"), session = r.param("session_id");
		Map<String, Object> goods = Shop.goodsOf(id);
		if (goods == null) {
			return Catalog.page("宝贝详情", "<p>商品不存在</p>");
		}
		String key = session.isEmpty() ? Backend.GUEST : session, owner = Backend.owner(key), said = "";
		boolean member = !owner.equals(key);
		if (member && "1".equals(r.param("add"))) {
			Map<String, Integer> cart = Shop.cast(Backend.map(Shop.cast(Backend.carts()), owner));
			boolean inStock = cart.getOrDefault(id, 0) < Shop.store(id);
			if (inStock) {
				cart.merge(id, 1, Integer::sum);
			}
			said = inStock ? "已加入购物车" : "库存不足";
		}
		String page = "http://www.shop.example/app_h5/details.html?session_id=" + session + "&product_id=";
		Object specName = goods.get("spec_name");
		StringBuilder specs = new StringBuilder();
		for (Map<String, Object> product : Shop.products(goods)) {
			String value = Shop.specInfo(product).isEmpty() ? "默认" : Shop.specInfo(product);
			specs.append(product.get("product_id").equals(id) ? "<p>" + value + "（已选）</p>" : item(page + product.get("product_id"), value));
		}
		Map<String, Object> product = Shop.product(goods, id);
		return Catalog.page(goods.get("name").toString(), "<p>¥" + Shop.text(Shop.buyPrice(goods, product)) + " 市场价 ¥"
				+ goods.get("mktprice") + "</p><p>" + goods.get("brief") + "</p><p>" + (specName == null ? "规格" : specName)
				+ "</p>" + specs + "<p>" + said + "</p>"
				+ item(member ? page + id + "&add=1" : "http://www.shop.example/wap/passport-login.html", "加入购物车"));
	}

	private static String item(String href, String text) {
		return "<p><a href=\"" + href.replace("&", "&amp;") + "\">" + text + "</a></p>";
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	// ---- /rest lannevex.article.*: envelope code ("0" ok) / message / data

	static Object rest(Request r) {
		String method = r.param("method");
		Map<String, Object> article = article(r.param("aid"));
		String member = r.memberId();
		List<Object> follows = member == null ? new ArrayList<Object>()
				: Shop.cast(Backend.map(Backend.state(), "article_follows").computeIfAbsent(member, k -> new ArrayList<Object>()));
		if (method.equals("lannevex.article.list")) {
			return list(r, "article_list", Shop.list(Backend.catalog("articles")), follows);
		} else if (method.equals("lannevex.article.membermslist")) {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : Shop.list(Backend.catalog("articles"))) {
				if (a.get("memberid").equals(r.param("uid"))) {
					mine.add(a);
				}
			}
			return list(r, "article_membermslist", mine, follows);
		} else if (method.equals("lannevex.article.followlist")) {
			List<Map<String, Object>> followed = new ArrayList<Map<String, Object>>();
			for (Object aid : follows) {
				followed.add(article(aid.toString()));
			}
			return list(r, "article_followlist", followed, follows);
		} else if (method.equals("lannevex.article.information")) {
			Map<String, Object> author = author(r.param("uid"));
			return author == null ? restFail("用户不存在") : restOk(Shop.obj("member", author));
		} else if (article == null) {
			return restFail("文章不存在");
		} else if (method.equals("lannevex.article.status")) {
			return restOk(Shop.obj("articleid", article.get("articleid"), "follownum", article.get("follownum"),
					"commentnum", article.get("commentnum"), "isfollow", follows.contains(article.get("articleid")) ? "1" : "0"));
		} else if (method.equals("lannevex.article.share")) {
			return restOk(Shop.obj("headimage", Shop.<Map<String, Object>> cast(article.get("video")).get("headimage"),
					"title", article.get("title")));
		} else if (member == null) {
			return restFail("请先登录");
		} else if (method.equals("lannevex.article.follow")) {
			if (!follows.contains(article.get("articleid"))) {
				follows.add(article.get("articleid"));
				count(article, "follownum", 1);
			}
			return restOk(null);
		} else if (method.equals("lannevex.article.delfollow")) {
			if (follows.remove(article.get("articleid"))) {
				count(article, "follownum", -1);
			}
			return restOk(null);
		} else if (method.equals("lannevex.article.comment")) {
			if (r.param("content").trim().isEmpty()) {
				return restFail("请输入评论内容");
			}
			Shop.<List<Object>> cast(article.computeIfAbsent("comments", k -> new ArrayList<Object>()))
					.add(Shop.obj("memberid", member, "content", r.param("content")));
			count(article, "commentnum", 1);
			return restOk(null);
		}
		return restFail("未知方法");
	}

	/** A page (page, page_size) of articles with their authors and the member's follows, and the total. */
	private static Object list(Request r, String key, List<Map<String, Object>> articles, List<Object> follows) {
		int size = r.param("page_size").matches("[1-9]\\d*") ? Integer.parseInt(r.param("page_size")) : Shop.PAGE_SIZE;
		List<Object> shown = new ArrayList<Object>();
		for (Map<String, Object> a : Shop.page(articles, r.param("page"), size)) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(a);
			item.remove("comments");
			Map<String, Object> author = author(a.get("memberid").toString());
			item.put("membername", author.get("membername"));
			item.put("memberheader", author.get("memberheader"));
			item.put("isdaren", author.get("isdaren"));
			item.put("isfollow", follows.contains(a.get("articleid")) ? "1" : "0");
			shown.add(item);
		}
		return restOk(Shop.obj("total", String.valueOf(articles.size()), key, shown));
	}

	private static void count(Map<String, Object> article, String key, int add) {
		article.put(key, String.valueOf(Integer.parseInt(article.get(key).toString()) + add));
	}

	private static Map<String, Object> article(String aid) {
		return Backend.find(Shop.list(Backend.catalog("articles")), "articleid", aid);
	}

	private static Map<String, Object> author(String uid) {
		return Backend.find(Shop.list(Backend.catalog("authors")), "memberid", uid);
	}

	// ---- shapes

	/** A product as the newer app reads it (bean Product), sale price after the goods' price cuts. */
	private static Map<String, Object> product(Map<String, Object> goods, Map<String, Object> product) {
		BigDecimal mktprice = Shop.money(goods.get("mktprice"));
		BigDecimal price = Shop.buyPrice(goods, product);
		List<Object> promotions = new ArrayList<Object>();
		for (Map<String, Object> promotion : Shop.list(goods.get("promotions"))) {
			Object tagId = TAG_IDS.get(promotion.get("tag_name"));
			promotions.add(Shop.obj("title", promotion.get("name"), "tag", promotion.get("tag_name"),
					"tagId", tagId == null ? "0" : tagId));
		}
		return Shop.obj("productId", product.get("product_id"), "title", goods.get("name"),
				"marketPrice", mktprice.doubleValue(), "salePrice", price.doubleValue(), "marketable", true,
				"specInfo", Shop.specInfo(product), "storeRest", product.get("store"), "logoUrl", goods.get("image"),
				"discount", Shop.discount(price, mktprice),
				"promotions", promotions, "promotionTag", promotions);
	}

	private static Map<String, Object> restOk(Object data) {
		Map<String, Object> answer = Shop.obj("code", "0", "message", "");
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}

	private static Map<String, Object> restFail(String message) {
		return Shop.obj("code", "1", "message", message);
	}
}
