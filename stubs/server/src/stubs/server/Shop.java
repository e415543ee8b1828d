package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubs.server.Backend.Request;

/**
 * Part of the backend stand-in: the older app's catalogue and cart pages (wap/*.html), answered from the
 * catalogue and the carts of Backend's state.
 */
final class Shop {

	static final int PAGE_SIZE = 10;
	/** Goods per page of the product list. */
	static final int LIST_PAGE_SIZE = 3;

	private Shop() {
	}

	/** gallery-appGroup.html: type=info gives the slides and group-buy categories, type=page a page of deals. */
	static Object groupon(Request r) {
		Map<String, Object> groupon = Backend.catalog("groupon");
		if ("info".equals(r.param("type"))) {
			List<Object> cats = new ArrayList<Object>();
			for (Map<String, Object> cat : list(groupon.get("cats"))) {
				cats.add(obj("cat_id", cat.get("cat_id"), "cat_name", cat.get("cat_name")));
			}
			return obj("slide", groupon.get("slides"), "cats", cats);
		}
		// catId "" is the tab of all deals
		List<Map<String, Object>> deals = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> cat : list(groupon.get("cats"))) {
			if (r.param("catId").isEmpty() || r.param("catId").equals(cat.get("cat_id"))) {
				for (Object id : list(cat.get("goods"))) {
					if (!deals.contains(goods(id))) {
						deals.add(goods(id));
					}
				}
			}
		}
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> goods : page(deals, r.param("page"))) {
			Map<String, Object> first = products(goods).get(0);
			BigDecimal price = money(first.get("price")), mktprice = money(goods.get("mktprice"));
			data.add(obj("goods_id", goods.get("goods_id"), "product_id", first.get("product_id"),
					"itemName", goods.get("name"), "price", text(price), "itemPrice", text(mktprice),
					"pic", goods.get("image"),
					"discount", discount(price, mktprice), "selllogNum", String.valueOf(goods.get("sold")),
					"all_product", allProducts(goods)));
		}
		return obj("data", data, "total", deals.size());
	}

	/** gallery-index_app.html: goods of a category (and those below it), a brand or a search, sorted, by page. */
	static Object productList(Request r) {
		String cat = r.param("cat_id"), brand = r.param("brand_id"), word = r.param("scontent");
		if (word.startsWith("n,")) {
			word = word.substring(2);
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> goods : list(Backend.catalog("goods"))) {
			if ((cat.isEmpty() || inCategory(goods.get("cat_id"), cat))
					&& (brand.isEmpty() || brand.equals(goods.get("brand_id")))
					&& goods.get("name").toString().contains(word)) {
				found.add(goods);
			}
		}
		String[] order = r.param("orderBy").split(" ");
		Comparator<Map<String, Object>> by = null;
		if (order[0].equals("price")) {
			by = Comparator.comparing(g -> money(products(g).get(0).get("price")));
		} else if (order[0].equals("buy_w_count")) {
			by = Comparator.comparing(g -> ((Number) g.get("sold")).longValue());
		}
		if (by != null) {
			found.sort(order.length > 1 && order[1].equals("desc") ? by.reversed() : by);
		}
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> goods : page(found, r.param("page"), LIST_PAGE_SIZE)) {
			Map<String, Object> first = products(goods).get(0);
			List<Object> tags = new ArrayList<Object>();
			for (Map<String, Object> promotion : list(goods.get("promotions"))) {
				tags.add(obj("tag_name", promotion.get("tag_name")));
			}
			data.add(obj("goods_id", goods.get("goods_id"), "name", goods.get("name"), "price", first.get("price"),
					"salse_price", first.get("price"), "mktprice", goods.get("mktprice"),
					"image_default_url", goods.get("image"), "promotion_tags", tags,
					"products", obj("product_id", first.get("product_id"), "price", first.get("price"), "store", first.get("store"))));
		}
		// a page past the last is an empty list: every caller of the app takes the size of what it gets
		return obj("data", data);
	}

	/** cart-add-goods.html: adds goods[num] of goods[product_id] to the cart (btype=is_fastbuy: a buy-now cart of it alone). */
	static Object cartAdd(Request r) {
		String id = r.param("goods[product_id]");
		Map<String, Object> goods = goodsOf(id);
		int num = r.param("goods[num]").matches("\\d+") ? Integer.parseInt(r.param("goods[num]")) : 0;
		if (goods == null || num < 1) {
			return obj("status", "error", "msg", "商品不存在");
		}
		boolean fastbuy = "is_fastbuy".equals(r.param("btype"));
		Map<String, Object> carts = Backend.map(Backend.state(), fastbuy ? "fastbuy" : "carts");
		Map<String, Integer> cart = fastbuy ? new LinkedHashMap<String, Integer>() : cast(Backend.map(carts, r.owner()));
		int quantity = cart.getOrDefault(id, 0) + num;
		if (quantity > store(id)) {
			return obj("status", "error", "msg", "库存不足");
		}
		cart.put(id, quantity);
		carts.put(r.owner(), cart);
		return obj("status", "success", "msg", "加入购物车成功");
	}

	/** cart.html: the cart's lines with prices after the goods' price cuts, gifts, and the total. */
	static Object cart(Request r) {
		return cart(Backend.cart(r.owner()));
	}

	/** The answer of cart.html for these lines (product id to quantity); checkout pages show the same. */
	static Map<String, Object> cart(Map<String, Integer> cart) {
		List<Object> lines = new ArrayList<Object>();
		BigDecimal total = BigDecimal.ZERO;
		for (Map.Entry<String, Integer> e : cart.entrySet()) {
			Map<String, Object> goods = goodsOf(e.getKey()), product = product(goods, e.getKey());
			BigDecimal quantity = new BigDecimal(e.getValue()), price = money(product.get("price")), buyPrice = buyPrice(goods, product);
			BigDecimal subtotal = buyPrice.multiply(quantity);
			total = total.add(subtotal);
			Map<String, Object> line = obj("quantity", e.getValue(), "store", obj("store", product.get("store")),
					"subtotal_prefilter_after", text(subtotal),
					"discount_amount_prefilter", text(price.multiply(quantity).subtract(subtotal)),
					"obj_items", obj("products", List.of(obj("product_id", e.getKey(), "goods_id", goods.get("goods_id"),
							"name", goods.get("name"), "spec_info", specInfo(product),
							"price", obj("price", text(price), "buy_price", text(buyPrice)),
							"thumbnail_url", goods.get("image")))));
			if (goods.get("gift") != null) {
				Map<String, Object> gift = new LinkedHashMap<String, Object>(cast(goods.get("gift")));
				gift.put("quantity", e.getValue());
				line.put("gift", List.of(gift));
			}
			lines.add(line);
		}
		List<Object> orderGifts = new ArrayList<Object>();
		for (Map<String, Object> gift : list(Backend.catalog("order_gifts"))) {
			if (!lines.isEmpty() && total.compareTo(money(gift.get("threshold"))) >= 0) {
				orderGifts.add(obj("name", gift.get("name"), "quantity", 1, "spec_info", gift.get("spec_info"),
						"thumbnail", gift.get("thumbnail")));
			}
		}
		return obj("data", obj("items_count", lines.size(), "subtotal_prefilter_after", text(total),
				"object", obj("gift", orderGifts.isEmpty() ? orderGifts : obj("order", orderGifts), "goods", lines)));
	}

	static Map<String, Object> goods(Object goodsId) {
		for (Map<String, Object> goods : list(Backend.catalog("goods"))) {
			if (goods.get("goods_id").equals(goodsId)) {
				return goods;
			}
		}
		return null;
	}

	/** The goods a product belongs to, or null. */
	static Map<String, Object> goodsOf(String productId) {
		for (Map<String, Object> goods : list(Backend.catalog("goods"))) {
			if (product(goods, productId) != null) {
				return goods;
			}
		}
		return null;
	}

	static Map<String, Object> product(Map<String, Object> goods, String productId) {
		for (Map<String, Object> product : products(goods)) {
			if (product.get("product_id").equals(productId)) {
				return product;
			}
		}
		return null;
	}

	static List<Map<String, Object>> products(Map<String, Object> goods) {
		return list(goods.get("products"));
	}

	/** The stock of a product. */
	static int store(String productId) {
		return ((Number) product(goodsOf(productId), productId).get("store")).intValue();
	}

	/** Every product of the goods with its stock and spec values, as the spec pickers read them. */
	static List<Object> allProducts(Map<String, Object> goods) {
		List<Object> all = new ArrayList<Object>();
		for (Map<String, Object> p : products(goods)) {
			all.add(obj("product_id", p.get("product_id"), "store", p.get("store"), "spec_desc", obj("spec_value", p.get("spec_value"))));
		}
		return all;
	}

	/** The price cut per piece of the goods' promotions. */
	static BigDecimal minus(Map<String, Object> goods) {
		BigDecimal minus = BigDecimal.ZERO;
		for (Map<String, Object> promotion : list(goods.get("promotions"))) {
			if (promotion.get("minus") != null) {
				minus = minus.add(money(promotion.get("minus")));
			}
		}
		return minus;
	}

	/** A product's price after its goods' price cuts. */
	static BigDecimal buyPrice(Map<String, Object> goods, Map<String, Object> product) {
		return money(product.get("price")).subtract(minus(goods)).max(BigDecimal.ZERO);
	}

	/** Goods of the lines (product id to quantity) at their prices after the goods' price cuts. */
	static BigDecimal goodsAmount(Map<String, Integer> lines) {
		BigDecimal amount = BigDecimal.ZERO;
		for (Map.Entry<String, Integer> line : lines.entrySet()) {
			Map<String, Object> goods = goodsOf(line.getKey());
			amount = amount.add(buyPrice(goods, product(goods, line.getKey())).multiply(new BigDecimal(line.getValue())));
		}
		return amount;
	}

	/** The discount in tenths ("折") of price against the market price, e.g. "7.5". */
	static String discount(BigDecimal price, BigDecimal mktprice) {
		return price.multiply(BigDecimal.TEN).divide(mktprice, 1, RoundingMode.HALF_UP).toPlainString();
	}

	/** The spec value names of a product in the order of their ids, e.g. "正红". */
	static String specInfo(Map<String, Object> product) {
		Map<Long, Object> sorted = new TreeMap<Long, Object>();
		for (Map.Entry<String, Object> e : Shop.<Map<String, Object>> cast(product.get("spec_value")).entrySet()) {
			sorted.put(Long.valueOf(e.getKey()), e.getValue());
		}
		StringBuilder sb = new StringBuilder();
		for (Object name : sorted.values()) {
			sb.append(sb.length() > 0 ? " " : "").append(name);
		}
		return sb.toString();
	}

	/** Whether category id is the category cat or one below it. */
	static boolean inCategory(Object id, String cat) {
		while (id != null && !"0".equals(id)) {
			if (cat.equals(id)) {
				return true;
			}
			Object parent = null;
			for (Map<String, Object> c : list(Backend.catalog("categories"))) {
				if (c.get("cat_id").equals(id)) {
					parent = c.get("pid");
				}
			}
			id = parent;
		}
		return false;
	}

	/** Page n (from 1) of PAGE_SIZE items. */
	static <T> List<T> page(List<T> items, String n) {
		return page(items, n, PAGE_SIZE);
	}

	/** Page n (from 1) of size items. */
	static <T> List<T> page(List<T> items, String n, int size) {
		int page = n.matches("\\d+") ? Math.max(1, Integer.parseInt(n)) : 1;
		int from = Math.min(items.size(), (page - 1) * size);
		return items.subList(from, Math.min(items.size(), from + size));
	}

	static BigDecimal money(Object value) {
		return new BigDecimal(value.toString());
	}

	static String text(BigDecimal money) {
		return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A JSON object of key, value, key, value ... */
	static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	static List<Map<String, Object>> list(Object value) {
		return value == null ? new ArrayList<Map<String, Object>>() : Shop.<List<Map<String, Object>>> cast(value);
	}

	@SuppressWarnings("unchecked")
	static <T> T cast(Object o) {
		return (T) o;
	}
}
