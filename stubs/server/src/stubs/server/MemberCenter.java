package stubs.server;

import java.math.BigDecimal;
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
 * order_detail, order_delivery_info, order_comment) and their payment page, favourites (member/fav_list), the
 * member's nickname, password and phone (member/change_nick_name, change_pwd, memberverify/bindPhone).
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
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> address : addresses(r)) {
			items.add(Boolean.TRUE.equals(address.get("isDefault")) ? 0 : items.size(), address);
		}
		return Backend.ok(r.sessionId, Shop.obj("items", items));
	}

	/** emc_4112_member/address_save: a new address, or (with id) the member's address changed. */
	static Object addressSave(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		String[] area = r.param("areaValue").split(":");
		List<String> names = area.length == 3 ? Backend.regionNames(area[2]) : null;
		if (r.param("name").isEmpty() || r.param("address").isEmpty() || !r.param("mobile").matches("1[0-9]{10}")
				|| names == null || names.size() != 3) {
			return Backend.fail(r, "收货地址不完整");
		}
		List<Map<String, Object>> addresses = addresses(r);
		Map<String, Object> address = r.param("id").isEmpty() ? null : Backend.find(addresses, "id", r.param("id"));
		if (address == null && !r.param("id").isEmpty()) {
			return Backend.fail(r, "地址不存在");
		}
		save(addresses, address, r, "address", area[2], names);
		return Backend.ok(r.sessionId, null);
	}

	/**
	 * The form's name, mobile, zip, street (the parameter street) and area (county id and the names of its
	 * regions) into address, or into a new one added to the list (the default if it is the first); the address.
	 */
	static Map<String, Object> save(List<Map<String, Object>> addresses, Map<String, Object> address, Request r, String street,
			String county, List<String> names) {
		if (address == null) {
			address = Shop.obj("id", String.valueOf(Backend.nextId(addresses, "id", 1)), "isDefault", addresses.isEmpty());
			addresses.add(address);
		}
		address.put("name", r.param("name"));
		address.put("mobile", r.param("mobile"));
		address.put("zip", r.param("zip"));
		address.put("address", r.param(street));
		address.put("areaValue", "mainland:" + String.join("/", names) + ":" + county);
		address.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		return address;
	}

	/** Removes address from the list; the first one left becomes the default if it was. */
	static void delete(List<Map<String, Object>> addresses, Map<String, Object> address) {
		addresses.remove(address);
		if (Boolean.TRUE.equals(address.get("isDefault")) && !addresses.isEmpty()) {
			addresses.get(0).put("isDefault", true);
		}
	}

	/** emc_4112_member/address_default: this address becomes the default one. */
	static Object addressDefault(Request r) {
		List<Map<String, Object>> addresses = r.memberId() == null ? null : addresses(r);
		if (addresses == null) {
			return Backend.noSession(r);
		}
		if (Backend.find(addresses, "id", r.param("id")) == null) {
			return Backend.fail(r, "地址不存在");
		}
		for (Map<String, Object> address : addresses) {
			address.put("isDefault", address.get("id").equals(r.param("id")));
		}
		return Backend.ok(r.sessionId, null);
	}

	/** emc_4112_member/address_delete. */
	static Object addressDelete(Request r) {
		List<Map<String, Object>> addresses = r.memberId() == null ? null : addresses(r);
		if (addresses == null) {
			return Backend.noSession(r);
		}
		Map<String, Object> address = Backend.find(addresses, "id", r.param("id"));
		if (address == null) {
			return Backend.fail(r, "地址不存在");
		}
		delete(addresses, address);
		return Backend.ok(r.sessionId, null);
	}

	/** emc_4112_tools/regions: the regions below parentRegionId ("" for the provinces). */
	static Object regions(Request r) {
		String parent = r.param("parentRegionId").isEmpty() ? "0" : r.param("parentRegionId");
		List<Object> regions = new ArrayList<Object>();
		for (Map<String, Object> region : Shop.list(Backend.catalog("regions"))) {
			if (region.get("pid").equals(parent)) {
				regions.add(Shop.obj("id", region.get("id"), "localName", region.get("name"),
						"isLeaf", Backend.find(Shop.list(Backend.catalog("regions")), "pid", region.get("id")) == null));
			}
		}
		return Backend.ok(r.sessionId, Shop.obj("regions", regions));
	}

	/** The member's addresses as the app reads them (area and areaFormat from areaValue). */
	private static List<Map<String, Object>> addresses(Request r) {
		List<Map<String, Object>> addresses = Backend.owned(r.owner(), "addresses", "member_addresses");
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
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> coupon : Backend.owned(r.owner(), "coupons", "member_coupons")) {
			int status = Backend.couponStatus(coupon);
			Map<String, Object> item = new LinkedHashMap<String, Object>(coupon);
			item.remove("member_id");
			item.put("statusCode", status);
			item.put("status", new String[] {"可使用", "已使用", "已失效"}[status]);
			item.put("active", String.valueOf(status == 0));
			items.add(item);
		}
		return Backend.ok(r.sessionId, Shop.obj("items", items));
	}

	/** emc_4112_cart/add_coupon: a usable coupon of the member whose threshold the cart reaches. */
	static Object addCoupon(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		Map<String, Object> coupon = Backend.find(Backend.owned(r.owner(), "coupons", "member_coupons"), "memcCode", r.param("coupon"));
		if (coupon == null || Backend.couponStatus(coupon) != 0) {
			return Backend.fail(r, "优惠券不可用");
		}
		List<String> used = Backend.cartCoupons(r.owner(), "true".equals(r.param("isFastbuy")));
		if (used.contains(coupon.get("memcCode"))) {
			return Backend.fail(r, "该优惠券已使用");
		}
		if (Shop.goodsAmount(lines(r, "true".equals(r.param("isFastbuy")))).compareTo(Shop.money(coupon.get("threshold"))) < 0) {
			return Backend.fail(r, "未达到优惠券的使用金额");
		}
		used.add(coupon.get("memcCode").toString());
		return Backend.ok(r.sessionId, null);
	}

	/** emc_4112_cart/remove_coupon: couponIdent is "coupon_" and the coupon's code. */
	static Object removeCoupon(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		if (!Backend.cartCoupons(r.owner(), "true".equals(r.param("isFastbuy"))).remove(r.param("couponIdent").replaceFirst("^coupon_", ""))) {
			return Backend.fail(r, "该优惠券未使用");
		}
		return Backend.ok(r.sessionId, null);
	}

	// ---- order confirmation and orders ----

	/** emc_4112_cart/checkout: the cart's goods, the chosen (or default) address, delivery, payment, invoice, the total. */
	static Object checkout(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		Map<String, Object> info = checkoutInfo(r, "true".equals(r.param("fastbuy")));
		info.remove("lines");
		return Backend.ok(r.sessionId, info);
	}

	private static Map<String, Object> checkoutInfo(Request r, boolean fastbuy) {
		Map<String, Integer> lines = lines(r, fastbuy);
		List<Object> products = new ArrayList<Object>();
		for (Map.Entry<String, Integer> line : lines.entrySet()) {
			products.add(Shop.obj("id", line.getKey(), "disabled", false,
					"main", Shop.obj("quantity", line.getValue(), "product", product(line.getKey()))));
		}
		List<Map<String, Object>> addresses = addresses(r);
		Map<String, Object> address = Backend.find(addresses, "id", r.param("shippingAddressId"));
		if (address == null) {
			address = Backend.find(addresses, "isDefault", Boolean.TRUE);
		}
		Map<String, Object> delivery = choice("delivery_channels", r.param("deliveryTypeId"));
		Map<String, Object> payment = choice("payment_channels", r.param("paymentTypeId"));
		String invoice = r.param("invoiceType").equals("company") ? "company" : "personal";
		List<Object> usedCoupons = new ArrayList<Object>();
		BigDecimal goods = Shop.goodsAmount(lines), discount = BigDecimal.ZERO;
		for (String code : Backend.cartCoupons(r.owner(), fastbuy)) {
			Map<String, Object> coupon = Backend.find(Backend.owned(r.owner(), "coupons", "member_coupons"), "memcCode", code);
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
		info.put("md5", Backend.md5(lines + "|" + Backend.cartCoupons(r.owner(), fastbuy) + "|" + Json.write(info.get("orderAmount"))));
		info.put("lines", lines);
		return info;
	}

	/** emc_4112_order/create: the order of the confirmed cart (md5 of the last checkout); the cart is emptied. */
	static Object createOrder(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		boolean fastbuy = "true".equals(r.param("fastbuy"));
		Map<String, Object> info = checkoutInfo(r, fastbuy);
		Map<String, Integer> lines = Shop.cast(info.get("lines"));
		if (lines.isEmpty()) {
			return Backend.fail(r, "购物车是空的");
		}
		if (!info.get("md5").equals(r.param("md5"))) {
			return Backend.fail(r, "购物车已变化，请重新确认订单");
		}
		if (Backend.find(addresses(r), "id", r.param("shippingAddressId")) == null) {
			return Backend.fail(r, "请添加收货地址");
		}
		List<Map<String, Object>> orders = Backend.owned(r.owner(), "orders", "member_orders");
		String id = String.valueOf(Backend.nextId(orders, "orderId", 150301000001L));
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
				"orderRemark", r.param("orderRemark"), "items", items, "coupons", new ArrayList<Object>(Backend.cartCoupons(r.owner(), fastbuy)),
				"discount", amount.get("orderDiscountAmount"),
				"logs", new ArrayList<Object>(List.of(Shop.obj("time", String.valueOf(now), "text", "订单已提交")))));
		for (String code : Backend.cartCoupons(r.owner(), fastbuy)) {
			Backend.find(Backend.owned(r.owner(), "coupons", "member_coupons"), "memcCode", code).put("used", true);
		}
		Backend.cartCoupons(r.owner(), fastbuy).clear();
		if (fastbuy) {
			Backend.map(Backend.state(), "fastbuy").remove(r.owner());
		} else {
			Backend.cart(r.owner()).keySet().removeAll(lines.keySet());
		}
		return Backend.ok(r.sessionId, Shop.obj("orderId", id, "paymentUrl", paymentUrl(id)));
	}

	/** emc_4112_member/order_list: status "" all, S1 to receive (3, 4), S2 to pay (2), S3 to review (1 not reviewed). */
	static Object orderList(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> order : Backend.owned(r.owner(), "orders", "member_orders")) {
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
		return Backend.ok(r.sessionId, Backend.onePage(items));
	}

	/** emc_4112_member/order_detail: one order of the member with its address, items, amounts and log. */
	static Object orderDetail(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		Map<String, Object> order = Backend.find(Backend.owned(r.owner(), "orders", "member_orders"), "orderId", r.param("orderId"));
		return order == null ? Backend.fail(r, "订单不存在") : Backend.ok(r.sessionId, order(r, order));
	}

	/** emc_4112_member/order_delivery_info: the shipment of a sent order, latest step first. */
	static Object deliveryInfo(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		Map<String, Object> order = Backend.find(Backend.owned(r.owner(), "orders", "member_orders"), "orderId", r.param("orderId"));
		if (order == null || order.get("delivery") == null) {
			return Backend.fail(r, "暂无物流信息");
		}
		Map<String, Object> delivery = new LinkedHashMap<String, Object>(Shop.cast(order.get("delivery")));
		List<Object> steps = new ArrayList<Object>(Shop.list(delivery.get("content")));
		Collections.reverse(steps);
		delivery.put("content", steps);
		return Backend.ok(r.sessionId, delivery);
	}

	/**
	 * emc_4112_member/order_comment: the review of an order waiting for one (multipart): comments, the app's
	 * CommentInfo list as JSON, a rating of 1 to 5 and a text for each of its goods, picList naming the file parts
	 * of its pictures. The review is kept on the order ("comments"), which then no longer waits (isComments false).
	 */
	static Object orderComment(Request r) {
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		Map<String, Object> order = Backend.find(Backend.owned(r.owner(), "orders", "member_orders"), "orderId", r.param("orderId"));
		if (order == null || !"1".equals(order.get("status")) || !Boolean.TRUE.equals(order.get("isComments"))) {
			return Backend.fail(r, "该订单不能评论");
		}
		List<Map<String, Object>> comments = Shop.list(Json.parse(r.param("comments").isEmpty() ? "[]" : r.param("comments")));
		List<Object> review = new ArrayList<Object>();
		for (Map<String, Object> item : Shop.list(order.get("items"))) {
			Map<String, Object> comment = Backend.find(comments, "productId", item.get("product_id"));
			Object start = comment == null ? null : comment.get("start");
			Object text = comment == null ? null : comment.get("commentContent");
			if (!(start instanceof Long) || (Long) start < 1 || (Long) start > 5 || text == null || text.toString().isBlank()) {
				return Backend.fail(r, "请给每件商品打分并写评论");
			}
			List<byte[]> pictures = new ArrayList<byte[]>();
			for (Object name : comment.get("picList") == null ? List.of() : (List<?>) comment.get("picList")) {
				if (r.files.get(name.toString()) == null) {
					return Backend.fail(r, "图片未上传");
				}
				pictures.add(r.files.get(name.toString()));
			}
			review.add(Shop.obj("productId", item.get("product_id"), "start", start, "content", text, "pictures", pictures));
		}
		order.put("comments", review);
		order.put("isComments", false);
		return Backend.ok(r.sessionId, null);
	}

	/**
	 * The payment page of an order (paymentUrl; the older app adds the payment_id of Checkout.doPayment): the
	 * payment service stand-in, which takes no payment.
	 */
	static Object payment(Request r) {
		Map<String, Object> payment = Shop.cast(Backend.map(Backend.state(), "payments").get(r.param("payment_id")));
		for (Object o : Backend.map(Backend.state(), "orders").values()) {
			Map<String, Object> order = Backend.find(Shop.cast(o), "orderId", r.param("order_id"));
			if (order != null) {
				return "<html><body><p>订单号：" + order.get("orderId") + "</p>" + (payment != null && order.get("orderId").equals(payment.get("order_id"))
						? "<p>支付单号：" + payment.get("payment_id") + "，金额：￥" + payment.get("money") + "</p>" : "")
						+ "<p>支付服务（演示）：未支付</p></body></html>";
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
		int count = 0;
		for (Map<String, Object> item : Shop.list(order.get("items"))) {
			Map<String, Object> product = product(item.get("product_id").toString());
			int quantity = ((Number) item.get("quantity")).intValue();
			count += quantity;
			items.add(Shop.obj("productId", product.get("productId"), "title", product.get("title"), "logoUrl", product.get("logoUrl"),
					"quantity", String.valueOf(quantity), "salePrice", product.get("salePrice"), "specInfo", product.get("specInfo"),
					"itemType", "goods"));
		}
		BigDecimal[] amounts = amounts(order);
		BigDecimal goods = amounts[0], freight = amounts[1], discount = amounts[2];
		String amount = Shop.text(amounts[3]);
		String status = order.get("status").toString();
		List<Object> coupons = new ArrayList<Object>();
		if (discount.signum() > 0) {
			coupons.add(Shop.obj("pmtMemo", "优惠券", "pmtAmount", Shop.text(discount)));
		}
		return Shop.obj("orderId", order.get("orderId"), "status", status, "createTime", order.get("createTime"),
				"isComments", order.get("isComments"), "totalCount", String.valueOf(count), "orderItems", items,
				"shippingAddress", Backend.find(addresses(r), "id", order.get("shippingAddressId")),
				"costItem", Shop.text(goods), "costFreight", Shop.text(freight), "orderAmount", amount,
				"payedAmount", status.equals("2") ? "0.00" : amount, "orderCouponsInfo", coupons,
				"orderRemark", order.get("orderRemark"), "orderLogs", order.get("logs"),
				"paymentUrl", status.equals("2") ? paymentUrl(order.get("orderId")) : "");
	}

	/** A stored order's goods (at their prices after the goods' cuts), freight, coupon discount and amount to pay. */
	static BigDecimal[] amounts(Map<String, Object> order) {
		Map<String, Integer> lines = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> item : Shop.list(order.get("items"))) {
			lines.merge(item.get("product_id").toString(), ((Number) item.get("quantity")).intValue(), Integer::sum);
		}
		BigDecimal goods = Shop.goodsAmount(lines);
		BigDecimal freight = Shop.money(choice("delivery_channels", order.get("deliveryTypeId").toString()).get("money"));
		BigDecimal discount = order.get("discount") == null ? BigDecimal.ZERO : Shop.money(order.get("discount"));
		return new BigDecimal[] {goods, freight, discount, goods.subtract(discount).max(BigDecimal.ZERO).add(freight)};
	}

	/** The lines of the member's cart (or buy-now cart) in the order: product id to quantity. */
	private static Map<String, Integer> lines(Request r, boolean fastbuy) {
		Map<String, Integer> lines = new LinkedHashMap<String, Integer>(fastbuy ? Backend.fastbuy(r.owner()) : Backend.cart(r.owner()));
		if (!fastbuy) {
			// lines the cart leaves out of the order (emc_4112_cart/disabled)
			lines.keySet().removeAll(Tabs.off(r.owner()).keySet());
		}
		return lines;
	}

	/** A product as the newer app's Product bean: productId, title, logoUrl, salePrice (after the goods' cuts), ... */
	private static Map<String, Object> product(String productId) {
		Map<String, Object> goods = Shop.goodsOf(productId), product = Shop.product(goods, productId);
		BigDecimal price = Shop.buyPrice(goods, product);
		return Shop.obj("productId", productId, "goodsId", goods.get("goods_id"), "title", goods.get("name"),
				"logoUrl", goods.get("image"), "salePrice", Shop.text(price), "marketPrice", goods.get("mktprice"),
				"specInfo", Shop.specInfo(product), "marketable", true, "storeRest", product.get("store"));
	}

	/** The channel of the data file's list with that id, else its first. */
	static Map<String, Object> choice(String list, String id) {
		Map<String, Object> channel = Backend.find(Shop.list(Backend.catalog(list)), "id", id);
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
		if (r.memberId() == null) {
			return Backend.noSession(r);
		}
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> favorite : Backend.owned(r.owner(), "favorites", "member_favorites")) {
			Map<String, Object> product = product(favorite.get("product_id").toString());
			BigDecimal sale = Shop.money(product.get("salePrice")), market = Shop.money(product.get("marketPrice"));
			items.add(Shop.obj("goodsId", product.get("goodsId"), "productId", product.get("productId"), "title", product.get("title"),
					"logoUrl", product.get("logoUrl"), "marketPrice", product.get("marketPrice"), "salePrice", product.get("salePrice"),
					"discount", Shop.discount(sale, market)));
		}
		return Backend.ok(r.sessionId, Shop.obj("items", items));
	}

	/** emc_4112_member/change_nick_name. */
	static Object changeNickName(Request r) {
		Map<String, Object> member = r.member();
		if (member == null) {
			return Backend.noSession(r);
		}
		if (r.param("nickName").trim().isEmpty()) {
			return Backend.fail(r, "请输入昵称");
		}
		member.put("nickName", r.param("nickName").trim());
		return Backend.ok(r.sessionId, null);
	}

	/** emc_4112_member/change_pwd: the old password must be the member's; the new one 6 to 16 letters and digits. */
	static Object changePwd(Request r) {
		Map<String, Object> member = r.member();
		if (member == null) {
			return Backend.noSession(r);
		}
		if (!r.param("oldPassword").equals(member.get("password"))) {
			return Backend.fail(r, "旧密码错误");
		}
		if (!r.param("password").matches("[A-Za-z0-9]{6,16}") || !r.param("password").equals(r.param("repeatPassword"))) {
			return Backend.fail(r, "新密码不符合要求");
		}
		member.put("password", r.param("password"));
		return Backend.ok(r.sessionId, null);
	}

	/** memberverify/bindPhone: the code memberverify/smsCode sent to that phone binds it to the member. */
	static Object bindPhone(Request r) {
		Map<String, Object> member = r.member();
		if (member == null) {
			return Backend.noSession(r);
		}
		Map<String, Object> sms = Backend.map(Backend.state(), "sms");
		if (r.param("smscode").isEmpty() || !r.param("smscode").equals(sms.get(r.param("phone")))) {
			return Backend.fail(r, "验证码错误");
		}
		Map<String, Object> other = Passport.find(r.param("phone"));
		if (other != null && other != member) {
			return Backend.fail(r, "该手机号已绑定其他帐号");
		}
		sms.remove(r.param("phone"));
		member.put("mobile", r.param("phone"));
		return Backend.ok(r.sessionId, null);
	}
}
