package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Backend.Request;

/**
 * Part of the backend stand-in: the newer app's member centre under /openapi: addresses (emc_4112_member/
 * address_*), regions (emc_4112_tools/regions), coupons (member/coupon_list, cart/add_coupon, remove_coupon),
 * the order confirmation (emc_4112_cart/checkout), orders (emc_4112_order/create, member/order_list,
 * order_detail, order_delivery_info) and their payment page, favourites (member/fav_list), the member's
 * nickname, password and phone (member/change_nick_name, change_pwd, memberverify/bindPhone).
 *
 * All of it belongs to the session's member (Passport's "member_id"); a session without one is answered with
 * msg_code 0x006. The data file's member_addresses, member_coupons, member_favorites and member_orders are a
 * member's first state (copied into Backend's "addresses", "coupons", "favorites", "orders" on first use);
 * coupons applied to a cart are kept in "cart_coupons". Times are in seconds.
 */
final class MemberCenter {

	private MemberCenter() {
	}

	// ---- addresses and regions ----

	/** emc_4112_member/address_list: the member's addresses, the default one first. */
	static Object addressList(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> address : addresses(r)) {
			items.add(Boolean.TRUE.equals(address.get("isDefault")) ? 0 : items.size(), address);
		}
		return ok(r, Shop.obj("items", items));
	}

	/** emc_4112_member/address_save: a new address, or (with id) the member's address changed. */
	static Object addressSave(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		String[] area = r.param("areaValue").split(":");
		List<String> names = area.length == 3 ? regionNames(area[2]) : null;
		if (r.param("name").isEmpty() || r.param("address").isEmpty() || !r.param("mobile").matches("1[0-9]{10}")
				|| names == null || names.size() != 3) {
			return fail(r, "收货地址不完整");
		}
		List<Map<String, Object>> addresses = addresses(r);
		Map<String, Object> address = r.param("id").isEmpty() ? null : find(addresses, "id", r.param("id"));
		if (address == null) {
			if (!r.param("id").isEmpty()) {
				return fail(r, "地址不存在");
			}
			address = Shop.obj("id", String.valueOf(nextId(addresses, "id")), "isDefault", addresses.isEmpty());
			addresses.add(address);
		}
		address.put("name", r.param("name"));
		address.put("mobile", r.param("mobile"));
		address.put("zip", r.param("zip"));
		address.put("address", r.param("address"));
		address.put("areaValue", "mainland:" + String.join("/", names) + ":" + area[2]);
		address.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		return ok(r, null);
	}

	/** emc_4112_member/address_default: this address becomes the default one. */
	static Object addressDefault(Request r) {
		List<Map<String, Object>> addresses = member(r) == null ? null : addresses(r);
		if (addresses == null) {
			return noSession(r);
		}
		if (find(addresses, "id", r.param("id")) == null) {
			return fail(r, "地址不存在");
		}
		for (Map<String, Object> address : addresses) {
			address.put("isDefault", address.get("id").equals(r.param("id")));
		}
		return ok(r, null);
	}

	/** emc_4112_member/address_delete. */
	static Object addressDelete(Request r) {
		List<Map<String, Object>> addresses = member(r) == null ? null : addresses(r);
		if (addresses == null) {
			return noSession(r);
		}
		Map<String, Object> address = find(addresses, "id", r.param("id"));
		if (address == null) {
			return fail(r, "地址不存在");
		}
		addresses.remove(address);
		if (Boolean.TRUE.equals(address.get("isDefault")) && !addresses.isEmpty()) {
			addresses.get(0).put("isDefault", true);
		}
		return ok(r, null);
	}

	/** emc_4112_tools/regions: the regions below parentRegionId ("" for the provinces). */
	static Object regions(Request r) {
		String parent = r.param("parentRegionId").isEmpty() ? "0" : r.param("parentRegionId");
		List<Object> regions = new ArrayList<Object>();
		for (Map<String, Object> region : Shop.list(Backend.catalog("regions"))) {
			if (region.get("pid").equals(parent)) {
				regions.add(Shop.obj("id", region.get("id"), "localName", region.get("name"),
						"isLeaf", find(Shop.list(Backend.catalog("regions")), "pid", region.get("id")) == null));
			}
		}
		return ok(r, Shop.obj("regions", regions));
	}

	/** Province, city and county names of a county id, or null when it is no region. */
	private static List<String> regionNames(String id) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> region; !"0".equals(id); id = region.get("pid").toString()) {
			region = find(Shop.list(Backend.catalog("regions")), "id", id);
			if (region == null) {
				return null;
			}
			names.add(0, region.get("name").toString());
		}
		return names;
	}

	/** The member's addresses as the app reads them (area and areaFormat from areaValue). */
	private static List<Map<String, Object>> addresses(Request r) {
		List<Map<String, Object>> addresses = owned(r, "addresses", "member_addresses");
		for (Map<String, Object> address : addresses) {
			String area = address.get("areaValue").toString().split(":")[1].replace("/", "");
			address.put("area", area);
			address.put("areaFormat", area);
		}
		return addresses;
	}

	// ---- coupons ----

	/** emc_4112_member/coupon_list: the member's coupons; statusCode 0 usable, 1 used, 2 expired. */
	static Object couponList(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		List<Object> items = new ArrayList<Object>();
		long now = System.currentTimeMillis() / 1000;
		for (Map<String, Object> coupon : owned(r, "coupons", "member_coupons")) {
			int status = Boolean.TRUE.equals(coupon.get("used")) ? 1 : Long.parseLong(coupon.get("timeT").toString()) < now ? 2 : 0;
			Map<String, Object> item = new LinkedHashMap<String, Object>(coupon);
			item.remove("member_id");
			item.put("statusCode", status);
			item.put("status", new String[] {"可使用", "已使用", "已失效"}[status]);
			item.put("active", String.valueOf(status == 0));
			items.add(item);
		}
		return ok(r, Shop.obj("items", items));
	}

	/** emc_4112_cart/add_coupon: a usable coupon of the member whose threshold the cart reaches. */
	static Object addCoupon(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		Map<String, Object> coupon = find(owned(r, "coupons", "member_coupons"), "memcCode", r.param("coupon"));
		if (coupon == null || Boolean.TRUE.equals(coupon.get("used"))
				|| Long.parseLong(coupon.get("timeT").toString()) < System.currentTimeMillis() / 1000) {
			return fail(r, "优惠券不可用");
		}
		List<String> used = cartCoupons(r, "true".equals(r.param("isFastbuy")));
		if (used.contains(coupon.get("memcCode"))) {
			return fail(r, "该优惠券已使用");
		}
		if (goodsAmount(lines(r, "true".equals(r.param("isFastbuy")))).compareTo(Shop.money(coupon.get("threshold"))) < 0) {
			return fail(r, "未达到优惠券的使用金额");
		}
		used.add(coupon.get("memcCode").toString());
		return ok(r, null);
	}

	/** emc_4112_cart/remove_coupon: couponIdent is "coupon_" and the coupon's code. */
	static Object removeCoupon(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		if (!cartCoupons(r, "true".equals(r.param("isFastbuy"))).remove(r.param("couponIdent").replaceFirst("^coupon_", ""))) {
			return fail(r, "该优惠券未使用");
		}
		return ok(r, null);
	}

	/** The memcCodes of the coupons applied to the member's cart (or buy-now cart). */
	private static List<String> cartCoupons(Request r, boolean fastbuy) {
		return Shop.cast(Backend.map(Backend.state(), "cart_coupons").computeIfAbsent(r.owner() + (fastbuy ? "/fastbuy" : ""),
				k -> new ArrayList<String>()));
	}

	// ---- order confirmation and orders ----

	/** emc_4112_cart/checkout: the cart's goods, the chosen (or default) address, delivery, payment, invoice, the total. */
	static Object checkout(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		Map<String, Object> info = checkoutInfo(r, "true".equals(r.param("fastbuy")));
		info.remove("lines");
		return ok(r, info);
	}

	private static Map<String, Object> checkoutInfo(Request r, boolean fastbuy) {
		Map<String, Integer> lines = lines(r, fastbuy);
		List<Object> products = new ArrayList<Object>();
		for (Map.Entry<String, Integer> line : lines.entrySet()) {
			products.add(Shop.obj("id", line.getKey(), "disabled", false,
					"main", Shop.obj("quantity", line.getValue(), "product", product(line.getKey()))));
		}
		List<Map<String, Object>> addresses = addresses(r);
		Map<String, Object> address = find(addresses, "id", r.param("shippingAddressId"));
		if (address == null) {
			address = find(addresses, "isDefault", Boolean.TRUE);
		}
		Map<String, Object> delivery = choice("delivery_channels", r.param("deliveryTypeId"));
		Map<String, Object> payment = choice("payment_channels", r.param("paymentTypeId"));
		String invoice = r.param("invoiceType").equals("company") ? "company" : "personal";
		List<Object> usedCoupons = new ArrayList<Object>();
		BigDecimal goods = goodsAmount(lines), discount = BigDecimal.ZERO;
		for (String code : cartCoupons(r, fastbuy)) {
			Map<String, Object> coupon = find(owned(r, "coupons", "member_coupons"), "memcCode", code);
			discount = discount.add(Shop.money(coupon.get("discount")));
			usedCoupons.add(Shop.obj("memcCode", code, "couponIdent", "coupon_" + code, "name", coupon.get("name")));
		}
		BigDecimal freight = lines.isEmpty() ? BigDecimal.ZERO : Shop.money(delivery.get("money"));
		BigDecimal pay = goods.subtract(discount).max(BigDecimal.ZERO).add(freight);
		Map<String, Object> info = Shop.obj("products", products, "optionalShippingAddress", address,
				"optionalDeliveryChannels", channels("delivery_channels", delivery),
				"optionalPaymentChannels", channels("payment_channels", payment),
				"optionalInvoiceTypes", List.of(Shop.obj("taxType", "personal", "taxName", "个人", "isSelect", invoice.equals("personal")),
						Shop.obj("taxType", "company", "taxName", "公司", "isSelect", invoice.equals("company"))),
				"orderAmount", Shop.obj("productAmount", Shop.text(goods), "orderDiscountAmount", Shop.text(discount),
						"costFreight", Shop.text(freight), "paymentAmount", Shop.text(pay)),
				"usedCouponsInfo", usedCoupons,
				"shippingAddressId", address == null ? "" : address.get("id"),
				"deliveryTypeId", delivery.get("id"), "paymentTypeId", payment.get("id"), "invoiceType", invoice,
				"promotions", new ArrayList<Object>());
		info.put("md5", md5(lines + "|" + cartCoupons(r, fastbuy) + "|" + Json.write(info.get("orderAmount"))));
		info.put("lines", lines);
		return info;
	}

	/** emc_4112_order/create: the order of the confirmed cart (md5 of the last checkout); the cart is emptied. */
	static Object createOrder(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		boolean fastbuy = "true".equals(r.param("fastbuy"));
		Map<String, Object> info = checkoutInfo(r, fastbuy);
		Map<String, Integer> lines = Shop.cast(info.get("lines"));
		if (lines.isEmpty()) {
			return fail(r, "购物车是空的");
		}
		if (!info.get("md5").equals(r.param("md5"))) {
			return fail(r, "购物车已变化，请重新确认订单");
		}
		if (find(addresses(r), "id", r.param("shippingAddressId")) == null) {
			return fail(r, "请添加收货地址");
		}
		List<Map<String, Object>> orders = owned(r, "orders", "member_orders");
		String id = String.valueOf(Math.max(nextId(orders, "orderId"), 150301000001L));
		long now = System.currentTimeMillis() / 1000;
		boolean cod = Boolean.TRUE.equals(choice("delivery_channels", r.param("deliveryTypeId")).get("isCod"));
		List<Object> items = new ArrayList<Object>();
		for (Map.Entry<String, Integer> line : lines.entrySet()) {
			items.add(Shop.obj("product_id", line.getKey(), "quantity", line.getValue()));
		}
		Map<String, Object> amount = Shop.cast(info.get("orderAmount"));
		orders.add(0, Shop.obj("orderId", id, "status", cod ? "3" : "2", "createTime", String.valueOf(now), "isComments", false,
				"shippingAddressId", r.param("shippingAddressId"), "deliveryTypeId", r.param("deliveryTypeId"),
				"paymentTypeId", r.param("paymentTypeId"), "taxType", r.param("taxType"), "taxCompany", r.param("taxCompany"),
				"orderRemark", r.param("orderRemark"), "items", items, "coupons", new ArrayList<Object>(cartCoupons(r, fastbuy)),
				"discount", amount.get("orderDiscountAmount"),
				"logs", new ArrayList<Object>(List.of(Shop.obj("time", String.valueOf(now), "text", "订单已提交")))));
		for (String code : cartCoupons(r, fastbuy)) {
			find(owned(r, "coupons", "member_coupons"), "memcCode", code).put("used", true);
		}
		cartCoupons(r, fastbuy).clear();
		if (fastbuy) {
			Backend.map(Backend.state(), "fastbuy").remove(r.owner());
		} else {
			Backend.cart(r.owner()).keySet().removeAll(lines.keySet());
		}
		return ok(r, Shop.obj("orderId", id, "paymentUrl", paymentUrl(id)));
	}

	/** emc_4112_member/order_list: status "" all, S1 to receive (3, 4), S2 to pay (2), S3 to review (1 not reviewed). */
	static Object orderList(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> order : owned(r, "orders", "member_orders")) {
			String status = order.get("status").toString();
			boolean wanted;
			switch (r.param("status")) {
			case "S1":
				wanted = status.equals("3") || status.equals("4");
				break;
			case "S2":
				wanted = status.equals("2");
				break;
			case "S3":
				wanted = status.equals("1") && Boolean.TRUE.equals(order.get("isComments"));
				break;
			default:
				wanted = true;
			}
			if (wanted) {
				items.add(order(r, order));
			}
		}
		return ok(r, Shop.obj("items", items, "pageInfo", Shop.obj("currentPageIndex", 1, "currentPageSize", items.size(), "totalPageCount", 1)));
	}

	/** emc_4112_member/order_detail: one order of the member with its address, items, amounts and log. */
	static Object orderDetail(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		Map<String, Object> order = find(owned(r, "orders", "member_orders"), "orderId", r.param("orderId"));
		return order == null ? fail(r, "订单不存在") : ok(r, order(r, order));
	}

	/** emc_4112_member/order_delivery_info: the shipment of a sent order, latest step first. */
	static Object deliveryInfo(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		Map<String, Object> order = find(owned(r, "orders", "member_orders"), "orderId", r.param("orderId"));
		if (order == null || order.get("delivery") == null) {
			return fail(r, "暂无物流信息");
		}
		Map<String, Object> delivery = new LinkedHashMap<String, Object>(Shop.cast(order.get("delivery")));
		List<Object> steps = new ArrayList<Object>(Shop.list(delivery.get("content")));
		Collections.reverse(steps);
		delivery.put("content", steps);
		return ok(r, delivery);
	}

	/** The payment page of an order (paymentUrl): the payment service stand-in, which takes no payment. */
	static Object payment(Request r) {
		for (Object o : Backend.map(Backend.state(), "orders").values()) {
			Map<String, Object> order = find(Shop.cast(o), "orderId", r.param("order_id"));
			if (order != null) {
				return "<html><body><p>订单号：" + order.get("orderId") + "</p><p>支付服务（演示）：未支付</p></body></html>";
			}
		}
		return "<html><body><p>订单不存在</p></body></html>";
	}

	private static String paymentUrl(Object orderId) {
		return "https://www.shop.example/wap/paycenter-order_app.html?order_id=" + orderId;
	}

	/** An order as OrderInfo / OrderDetail: items, address, amounts (recomputed from the catalogue), log. */
	private static Map<String, Object> order(Request r, Map<String, Object> order) {
		List<Object> items = new ArrayList<Object>();
		BigDecimal goods = BigDecimal.ZERO;
		int count = 0;
		for (Map<String, Object> item : Shop.list(order.get("items"))) {
			Map<String, Object> product = product(item.get("product_id").toString());
			int quantity = ((Number) item.get("quantity")).intValue();
			count += quantity;
			goods = goods.add(Shop.money(product.get("salePrice")).multiply(new BigDecimal(quantity)));
			items.add(Shop.obj("productId", product.get("productId"), "title", product.get("title"), "logoUrl", product.get("logoUrl"),
					"quantity", String.valueOf(quantity), "salePrice", product.get("salePrice"), "specInfo", product.get("specInfo"),
					"itemType", "goods"));
		}
		BigDecimal freight = Shop.money(choice("delivery_channels", order.get("deliveryTypeId").toString()).get("money"));
		BigDecimal discount = order.get("discount") == null ? BigDecimal.ZERO : Shop.money(order.get("discount"));
		String amount = Shop.text(goods.subtract(discount).max(BigDecimal.ZERO).add(freight));
		String status = order.get("status").toString();
		List<Object> coupons = new ArrayList<Object>();
		if (discount.signum() > 0) {
			coupons.add(Shop.obj("pmtMemo", "优惠券", "pmtAmount", Shop.text(discount)));
		}
		return Shop.obj("orderId", order.get("orderId"), "status", status, "createTime", order.get("createTime"),
				"isComments", order.get("isComments"), "totalCount", String.valueOf(count), "orderItems", items,
				"shippingAddress", find(addresses(r), "id", order.get("shippingAddressId")),
				"costItem", Shop.text(goods), "costFreight", Shop.text(freight), "orderAmount", amount,
				"payedAmount", status.equals("2") ? "0.00" : amount, "orderCouponsInfo", coupons,
				"orderRemark", order.get("orderRemark"), "orderLogs", order.get("logs"),
				"paymentUrl", status.equals("2") ? paymentUrl(order.get("orderId")) : "");
	}

	/** The lines of the member's cart (or buy-now cart) in the order: product id to quantity. */
	private static Map<String, Integer> lines(Request r, boolean fastbuy) {
		Map<String, Integer> cart = fastbuy ? Shop.cast(Backend.map(Backend.state(), "fastbuy").get(r.owner())) : Backend.cart(r.owner());
		Map<String, Integer> lines = cart == null ? new LinkedHashMap<String, Integer>() : new LinkedHashMap<String, Integer>(cart);
		if (!fastbuy) {
			// lines the cart leaves out of the order (emc_4112_cart/disabled)
			lines.keySet().removeAll(Tabs.off(r.owner()).keySet());
		}
		return lines;
	}

	private static BigDecimal goodsAmount(Map<String, Integer> lines) {
		BigDecimal amount = BigDecimal.ZERO;
		for (Map.Entry<String, Integer> line : lines.entrySet()) {
			amount = amount.add(Shop.money(product(line.getKey()).get("salePrice")).multiply(new BigDecimal(line.getValue())));
		}
		return amount;
	}

	/** A product as the newer app's Product bean: productId, title, logoUrl, salePrice (after the goods' cuts), ... */
	private static Map<String, Object> product(String productId) {
		Map<String, Object> goods = Shop.goodsOf(productId), product = Shop.product(goods, productId);
		BigDecimal price = Shop.money(product.get("price"));
		for (Map<String, Object> promotion : Shop.list(goods.get("promotions"))) {
			if (promotion.get("minus") != null) {
				price = price.subtract(Shop.money(promotion.get("minus"))).max(BigDecimal.ZERO);
			}
		}
		return Shop.obj("productId", productId, "goodsId", goods.get("goods_id"), "title", goods.get("name"),
				"logoUrl", goods.get("image"), "salePrice", Shop.text(price), "marketPrice", goods.get("mktprice"),
				"specInfo", Shop.specInfo(product), "marketable", true, "storeRest", product.get("store"));
	}

	/** The channel of the data file's list with that id, else its first. */
	private static Map<String, Object> choice(String list, String id) {
		Map<String, Object> channel = find(Shop.list(Backend.catalog(list)), "id", id);
		return channel != null ? channel : Shop.list(Backend.catalog(list)).get(0);
	}

	private static List<Object> channels(String list, Map<String, Object> chosen) {
		List<Object> channels = new ArrayList<Object>();
		for (Map<String, Object> channel : Shop.list(Backend.catalog(list))) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(channel);
			copy.put("isSelect", channel == chosen);
			channels.add(copy);
		}
		return channels;
	}

	// ---- favourites and the member ----

	/** emc_4112_member/fav_list: the member's favourite goods. */
	static Object favList(Request r) {
		if (member(r) == null) {
			return noSession(r);
		}
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> favorite : owned(r, "favorites", "member_favorites")) {
			Map<String, Object> product = product(favorite.get("product_id").toString());
			BigDecimal sale = Shop.money(product.get("salePrice")), market = Shop.money(product.get("marketPrice"));
			items.add(Shop.obj("goodsId", product.get("goodsId"), "productId", product.get("productId"), "title", product.get("title"),
					"logoUrl", product.get("logoUrl"), "marketPrice", product.get("marketPrice"), "salePrice", product.get("salePrice"),
					"discount", sale.multiply(BigDecimal.TEN).divide(market, 1, RoundingMode.HALF_UP).toPlainString()));
		}
		return ok(r, Shop.obj("items", items));
	}

	/** emc_4112_member/change_nick_name. */
	static Object changeNickName(Request r) {
		Map<String, Object> member = member(r);
		if (member == null) {
			return noSession(r);
		}
		if (r.param("nickName").trim().isEmpty()) {
			return fail(r, "请输入昵称");
		}
		member.put("nickName", r.param("nickName").trim());
		return ok(r, null);
	}

	/** emc_4112_member/change_pwd: the old password must be the member's; the new one 6 to 16 letters and digits. */
	static Object changePwd(Request r) {
		Map<String, Object> member = member(r);
		if (member == null) {
			return noSession(r);
		}
		if (!r.param("oldPassword").equals(member.get("password"))) {
			return fail(r, "旧密码错误");
		}
		if (!r.param("password").matches("[A-Za-z0-9]{6,16}") || !r.param("password").equals(r.param("repeatPassword"))) {
			return fail(r, "新密码不符合要求");
		}
		member.put("password", r.param("password"));
		return ok(r, null);
	}

	/** memberverify/bindPhone: the code memberverify/smsCode sent to that phone binds it to the member. */
	static Object bindPhone(Request r) {
		Map<String, Object> member = member(r);
		if (member == null) {
			return noSession(r);
		}
		Map<String, Object> sms = Backend.map(Backend.state(), "sms");
		if (r.param("smscode").isEmpty() || !r.param("smscode").equals(sms.get(r.param("phone")))) {
			return fail(r, "验证码错误");
		}
		Map<String, Object> other = Passport.find(r.param("phone"));
		if (other != null && other != member) {
			return fail(r, "该手机号已绑定其他帐号");
		}
		sms.remove(r.param("phone"));
		member.put("mobile", r.param("phone"));
		return ok(r, null);
	}

	// ---- common ----

	/** The session's member, or null. */
	private static Map<String, Object> member(Request r) {
		Object id = r.session.get("member_id");
		return id == null ? null : Shop.cast(Backend.map(Backend.state(), "members").get(id.toString()));
	}

	/** The member's list under name in Backend's state, first filled from the data file's list of that kind. */
	private static List<Map<String, Object>> owned(Request r, String name, String catalogList) {
		Map<String, Object> all = Backend.map(Backend.state(), name);
		return Shop.cast(all.computeIfAbsent(r.owner(), owner -> {
			List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> item : Shop.list(Backend.catalog(catalogList))) {
				if (owner.equals(item.get("member_id"))) {
					own.add(Shop.cast(Json.parse(Json.write(item))));
				}
			}
			return own;
		}));
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
		for (Map<String, Object> item : list) {
			if (value != null && value.toString().equals(String.valueOf(item.get(key)))) {
				return item;
			}
		}
		return null;
	}

	private static long nextId(List<Map<String, Object>> list, String key) {
		long id = 0;
		for (Map<String, Object> item : list) {
			id = Math.max(id, Long.parseLong(item.get(key).toString()));
		}
		return id + 1;
	}

	private static String md5(String text) {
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

	private static Map<String, Object> ok(Request r, Object info) {
		Map<String, Object> answer = Shop.obj("result", "success", "session", r.sessionId, "msg", "");
		if (info != null) {
			answer.put("info", info);
		}
		return answer;
	}

	private static Map<String, Object> fail(Request r, String msg) {
		return Shop.obj("result", "fail", "session", r.sessionId, "msg", msg);
	}

	private static Map<String, Object> noSession(Request r) {
		return Shop.obj("result", "fail", "session", r.sessionId, "msg", "请先登录", "msg_code", "0x006");
	}
}
