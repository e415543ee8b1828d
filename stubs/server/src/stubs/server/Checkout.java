package stubs.server;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Backend.Request;

/**
 * Part of the backend stand-in: the older app's cart editing, checkout, coupons and orders (wap/cart-update,
 * cart-remove, cart-checkout, cart-checkout-true, cart-delivery_change_app, cart-total, cart-add-coupon,
 * cart-removeCartCoupon-coupon, order-create, member-orders, member-orderdetail, member-app_coupon,
 * paycenter-dopayment-order), its /api address methods
 * (b2c.order.shipping_list, shipping_save, shipping_delete), its sign-in (pam_callback login and
 * {taobao,qq,sina}_oauth_callback/login_app, which put the member on the session of the sess_id cookie they
 * set), and plain answers of the sign-in services the app calls itself: oauth.taobao.com/authorize,
 * api.weibo.com/oauth2/authorize and api.weibo.com/2/users/show.json.
 *
 * The member's addresses, coupons, orders and the coupons applied to the cart are the state the newer app's
 * calls keep too (MemberCenter: "addresses", "coupons", "orders", "cart_coupons"), read here under the older
 * field names. The users of the sign-in services' stand-ins: the Taobao user below, the QQ and Weibo users of
 * the SDK stand-ins in stubs/src, and the QQ users graph.qq.com's token call gave out (Passport).
 */
final class Checkout {

	private static final String TAOBAO_USER_ID = "3000000001";
	private static final String TAOBAO_USER_NICK = "淘宝买家";
	/** Users of the SDK stand-ins (com.tencent.tauth.Tencent, com.sina.weibo.sdk.auth.sso.SsoHandler) by token. */
	private static final Map<String, String> SDK_USERS = Map.of("qq:qq-standin-token", "QQSTANDIN000001",
			"sina:weibo-standin-token", "2000000001");

	private Checkout() {
	}

	// ---- cart ----

	/** cart-update.html: the quantity of the line goods_ident (goods_<goods id>_<product id>), within the stock. */
	static Object cartUpdate(Request r) {
		String ident = r.param("goods_ident"), productId = ident.substring(ident.lastIndexOf('_') + 1);
		String quantity = r.param("modify_quantity[" + ident + "][quantity]");
		Map<String, Integer> cart = Backend.carts().get(r.owner());
		if (cart == null || !cart.containsKey(productId) || !quantity.matches("[1-9][0-9]*")) {
			return fail("购物车中没有该商品");
		}
		if (Integer.parseInt(quantity) > Shop.store(productId)) {
			return fail("库存不足");
		}
		cart.put(productId, Integer.parseInt(quantity));
		return Shop.obj("status", "success", "msg", "");
	}

	/** cart-remove.html: the line goods_ident leaves the cart. */
	static Object cartRemove(Request r) {
		String ident = r.param("goods_ident");
		Map<String, Integer> cart = Backend.carts().get(r.owner());
		if (cart == null || cart.remove(ident.substring(ident.lastIndexOf('_') + 1)) == null) {
			return fail("购物车中没有该商品");
		}
		return Shop.obj("status", "success", "msg", "");
	}

	/** cart-checkout.html: the cart's token (md5_cart_info), the coupons applied to it and the member's usable ones. */
	static Object checkout(Request r) {
		return checkout(r, Backend.cart(r.owner()));
	}

	/** cart-checkout-true.html: the same for the buy-now cart, with its goods and gifts. */
	static Object checkoutFastbuy(Request r) {
		return checkout(r, Backend.fastbuy(r.owner()));
	}

	private static Object checkout(Request r, Map<String, Integer> lines) {
		if (r.memberId() == null) {
			return fail("请先登录");
		}
		Map<String, Object> object = Shop.cast(Shop.<Map<String, Object>> cast(Shop.cart(lines).get("data")).get("object"));
		List<Object> applied = new ArrayList<Object>(), usable = new ArrayList<Object>();
		for (Map<String, Object> coupon : coupons(r.owner())) {
			if (cartCoupons(r).contains(coupon.get("memcCode"))) {
				applied.add(Shop.obj("coupon", coupon.get("memcCode"), "name", coupon.get("name"), "used", true));
			} else if (Backend.couponStatus(coupon) == 0) {
				usable.add(Shop.obj("memc_code", coupon.get("memcCode"), "coupons_info", Shop.obj("cpns_name", coupon.get("name"))));
			}
		}
		object.put("coupon", applied);
		return Shop.obj("status", "success", "data", Shop.obj("md5_cart_info", Backend.md5(lines.toString()),
				"aCart", Shop.obj("object", object), "coupon_lists", usable));
	}

	/** cart-delivery_change_app.html: the delivery ways to the address of that zip code (none without one). */
	static Object deliveries(Request r) {
		List<Object> deliveries = new ArrayList<Object>();
		if (!r.param("area").isEmpty()) {
			for (Map<String, Object> channel : Shop.list(Backend.catalog("delivery_channels"))) {
				deliveries.add(Shop.obj("id", channel.get("id"), "has_cod", String.valueOf(channel.get("isCod")),
						"dt_name", channel.get("name"), "money", channel.get("money")));
			}
		}
		return deliveries;
	}

	/** cart-total.html: goods after their price cuts, less the applied coupons, plus the chosen delivery. */
	static Object total(Request r) {
		return Shop.obj("status", "success", "data", Shop.obj("final_amount", Shop.text(amounts(r)[2])));
	}

	/** Goods, coupon discount and final amount of the cart (isfastbuy=true: the buy-now cart) with the shipping chosen. */
	private static BigDecimal[] amounts(Request r) {
		Map<String, Integer> lines = "true".equals(r.param("isfastbuy")) ? Backend.fastbuy(r.owner()) : Backend.cart(r.owner());
		BigDecimal goods = Shop.goodsAmount(lines), discount = BigDecimal.ZERO;
		for (Map<String, Object> coupon : coupons(r.owner())) {
			if (cartCoupons(r).contains(coupon.get("memcCode"))) {
				discount = discount.add(Shop.money(coupon.get("discount")));
			}
		}
		Map<String, Object> delivery = delivery(r);
		BigDecimal freight = delivery == null || lines.isEmpty() ? BigDecimal.ZERO : Shop.money(delivery.get("money"));
		return new BigDecimal[] {goods, discount.min(goods), goods.subtract(discount).max(BigDecimal.ZERO).add(freight)};
	}

	// ---- coupons ----

	/** cart-add-coupon.html: a usable coupon of the member whose threshold the cart (or buy-now cart) reaches. */
	static Object addCoupon(Request r) {
		Map<String, Object> coupon = r.memberId() == null ? null : Backend.find(coupons(r.owner()), "memcCode", r.param("coupon"));
		if (coupon == null || Backend.couponStatus(coupon) != 0 || cartCoupons(r).contains(coupon.get("memcCode"))) {
			return fail("优惠券不可用");
		}
		BigDecimal threshold = Shop.money(coupon.get("threshold"));
		if (Shop.goodsAmount(Backend.cart(r.owner())).compareTo(threshold) < 0 && Shop.goodsAmount(Backend.fastbuy(r.owner())).compareTo(threshold) < 0) {
			return fail("未达到优惠券的使用金额");
		}
		cartCoupons(r).add(coupon.get("memcCode").toString());
		return Shop.obj("status", "success", "msg", "");
	}

	/** cart-removeCartCoupon-coupon.html: cpn_ident is "coupon_" and the coupon's code. */
	static Object removeCoupon(Request r) {
		if (!cartCoupons(r).remove(r.param("cpn_ident").replaceFirst("^coupon_", ""))) {
			return fail("该优惠券未使用");
		}
		return Shop.obj("status", "success", "msg", "");
	}

	/** member-app_coupon.html: the member's coupons of coupon_status 1 unused, 2 used, 3 expired. */
	static Object myCoupons(Request r) {
		if (!Backend.map(Backend.state(), "members").containsKey(r.param("member_id"))) {
			return Shop.obj("status", false, "msg", "请先登录");
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> coupon : coupons(r.param("member_id"))) {
			if (String.valueOf(Backend.couponStatus(coupon) + 1).equals(r.param("coupon_status"))) {
				list.add(Shop.obj("memc_code", coupon.get("memcCode"), "cpns_name", coupon.get("name"),
						"from_time", day.format(new Date(Long.parseLong(coupon.get("timeF").toString()) * 1000)),
						"to_time", day.format(new Date(Long.parseLong(coupon.get("timeT").toString()) * 1000)),
						"discount_amount", coupon.get("discount"), "discount_title", coupon.get("name")));
			}
		}
		return Shop.obj("status", true, "list", list);
	}

	// ---- orders ----

	/** order-create.html: the order of the checked-out cart (isfastbuy=true: the buy-now cart), which is emptied. */
	static Object createOrder(Request r) {
		if (r.memberId() == null) {
			return fail("请先登录");
		}
		boolean fastbuy = "true".equals(r.param("isfastbuy"));
		Map<String, Integer> lines = fastbuy ? Backend.fastbuy(r.owner()) : Backend.cart(r.owner());
		Map<String, Object> address = Shop.cast(Json.parse(r.param("address").isEmpty() ? "{}" : r.param("address")));
		Map<String, Object> payment = Shop.cast(Json.parse(r.param("payment[pay_app_id]").isEmpty() ? "{}" : r.param("payment[pay_app_id]")));
		Map<String, Object> delivery = delivery(r);
		if (lines.isEmpty()) {
			return fail("购物车是空的");
		}
		if (!Backend.md5(lines.toString()).equals(r.param("md5_cart_info"))) {
			return fail("购物车已变化，请重新确认订单");
		}
		if (Backend.find(addresses(r.owner()), "id", address.get("addr_id")) == null) {
			return fail("请选择收货地址");
		}
		if (delivery == null || payment.get("pay_app_id") == null) {
			return fail("请选择配送方式");
		}
		BigDecimal[] amounts = amounts(r);
		List<Map<String, Object>> orders = Backend.owned(r.owner(), "orders", "member_orders");
		long id = Backend.nextId(orders, "orderId", 150301000001L);
		List<Object> items = new ArrayList<Object>();
		for (Map.Entry<String, Integer> line : lines.entrySet()) {
			items.add(Shop.obj("product_id", line.getKey(), "quantity", line.getValue()));
		}
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		boolean cod = Boolean.TRUE.equals(delivery.get("isCod")) || "-1".equals(payment.get("pay_app_id"));
		orders.add(0, Shop.obj("orderId", String.valueOf(id), "status", cod ? "3" : "2", "createTime", now, "isComments", false,
				"shippingAddressId", address.get("addr_id"), "deliveryTypeId", delivery.get("id"),
				"paymentTypeId", payment.get("pay_app_id"), "taxType", "", "taxCompany", "", "orderRemark", r.param("memo"),
				"items", items, "coupons", new ArrayList<Object>(cartCoupons(r)), "discount", Shop.text(amounts[1]),
				"logs", new ArrayList<Object>(List.of(Shop.obj("time", now, "text", "订单已提交")))));
		for (String code : cartCoupons(r)) {
			Backend.find(coupons(r.owner()), "memcCode", code).put("used", true);
		}
		cartCoupons(r).clear();
		lines.clear();
		return Shop.obj("status", "success", "data", Shop.obj("order_id", String.valueOf(id), "total_amount", Shop.text(amounts[2])));
	}

	/** member-orders.html: the member's orders, the newest first, each with its goods, delivery and payment. */
	static Object orders(Request r) {
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> order : r.memberId() == null ? new ArrayList<Map<String, Object>>() : Backend.owned(r.owner(), "orders", "member_orders")) {
			data.add(order(r, order));
		}
		return Shop.obj("status", "success", "data", Shop.page(data, r.param("page")));
	}

	/** member-orderdetail.html: the member's order order_id as member-orders lists it, with its consignee. */
	static Object orderDetail(Request r) {
		Map<String, Object> order = memberOrder(r, r.param("order_id"));
		if (order == null) {
			return fail("订单不存在");
		}
		Map<String, Object> data = order(r, order), address = Backend.find(addresses(r.owner()), "id", order.get("shippingAddressId"));
		data.put("consignee", address == null ? Shop.obj() : Shop.obj("name", address.get("name"), "area", address.get("areaValue"),
				"addr", address.get("address"), "zip", address.get("zip"), "mobile", address.get("mobile")));
		return Shop.obj("status", "success", "data", data);
	}

	/**
	 * paycenter-dopayment-order.html: a payment (kept in "payments") of the member's unpaid order payment[order_id]
	 * for its total, to hand to the payment service, whose stand-in (MemberCenter.payment) takes no payment.
	 */
	static Object doPayment(Request r) {
		Map<String, Object> order = memberOrder(r, r.param("payment[order_id]"));
		Map<String, Object> shown = order == null ? null : order(r, order);
		if (shown == null || !"0".equals(shown.get("pay_status"))) {
			return fail(order == null ? "订单不存在" : "订单已支付");
		}
		Map<String, Object> payments = Backend.map(Backend.state(), "payments");
		String id = String.valueOf(Backend.nextId(payments.values(), "payment_id", 1425000000001L));
		payments.put(id, Shop.obj("payment_id", id, "order_id", order.get("orderId"), "money", shown.get("total_amount")));
		return Shop.obj("status", "success", "data", payments.get(id));
	}

	/** The signed-in member's order of that id, or null. */
	private static Map<String, Object> memberOrder(Request r, String id) {
		return r.memberId() == null ? null : Backend.find(Backend.owned(r.owner(), "orders", "member_orders"), "orderId", id);
	}

	/** An order under the older field names: its goods, delivery, payment and amounts. */
	private static Map<String, Object> order(Request r, Map<String, Object> order) {
		Map<String, Object> goodsItems = new LinkedHashMap<String, Object>();
		String title = "";
		int count = 0;
		for (Map<String, Object> item : Shop.list(order.get("items"))) {
			String productId = item.get("product_id").toString();
			Map<String, Object> goods = Shop.goodsOf(productId), product = Shop.product(goods, productId);
			count += ((Number) item.get("quantity")).intValue();
			title = title.isEmpty() ? goods.get("name").toString() : title;
			goodsItems.put(productId, Shop.obj("product", Shop.obj("order_id", order.get("orderId"), "product_id", productId,
					"name", goods.get("name"), "spec_info", Shop.specInfo(product), "price", product.get("price"),
					"quantity", item.get("quantity"), "thumbnail_url", goods.get("image"))));
		}
		Map<String, Object> delivery = MemberCenter.choice("delivery_channels", order.get("deliveryTypeId").toString());
		BigDecimal[] amounts = MemberCenter.amounts(order);
		String total = Shop.text(amounts[3]), status = order.get("status").toString();
		return Shop.obj("order_id", order.get("orderId"), "total_amount", total, "cur_amount", total,
				"pay_status", status.equals("2") || "-1".equals(order.get("paymentTypeId")) && !status.equals("1") ? "0" : "1",
				"ship_status", status.equals("1") || order.get("delivery") != null ? "1" : "0",
				"createtime", order.get("createTime"), "member_id", r.owner(), "status", status.equals("1") ? "finish" : "active",
				"title", title, "itemnum", String.valueOf(count), "cost_item", Shop.text(amounts[0]), "pmt_order", Shop.text(amounts[2]),
				"memo", order.get("orderRemark"),
				"shipping", Shop.obj("shipping_id", delivery.get("id"), "shipping_name", delivery.get("name"),
						"is_protect", "false", "cost_protect", "0.00", "cost_shipping", Shop.text(amounts[1])),
				"payinfo", Shop.obj("pay_app_id", order.get("paymentTypeId"), "cost_payment", "0.00"),
				"goods_items", goodsItems);
	}

	// ---- addresses (/api) ----

	/** /api: the methods b2c.order.shipping_list, shipping_save and shipping_delete of the member member_id. */
	static Object api(Request r) {
		String member = r.param("member_id");
		if (!Backend.map(Backend.state(), "members").containsKey(member)) {
			return Shop.obj("rsp", "fail", "res", "会员不存在", "data", new ArrayList<Object>());
		}
		List<Map<String, Object>> addresses = addresses(member);
		switch (r.param("method")) {
		case "b2c.order.shipping_list":
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> address : addresses) {
				data.add(Shop.obj("addr_id", address.get("id"), "name", address.get("name"), "area", address.get("areaValue"),
						"addr", address.get("address"), "zip", address.get("zip"), "tel", address.get("mobile"),
						"mobile", address.get("mobile"), "def_addr", Boolean.TRUE.equals(address.get("isDefault")) ? "1" : "0"));
			}
			return Shop.obj("rsp", "succ", "data", data);
		case "b2c.order.shipping_save":
			String[] area = r.param("area").split(":");
			List<String> names = area.length == 3 ? Backend.regionNames(area[2]) : null;
			Map<String, Object> address = r.param("addr_id").isEmpty() ? null : Backend.find(addresses, "id", r.param("addr_id"));
			if (r.param("name").isEmpty() || r.param("addr").isEmpty() || !r.param("mobile").matches("1[0-9]{10}")
					|| !r.param("zip").matches("[0-9]{6}") || names == null || names.size() != 3
					|| address == null && !r.param("addr_id").isEmpty()) {
				return Shop.obj("rsp", "fail", "res", "收货地址不完整", "data", Shop.obj("msg", "收货地址不完整"));
			}
			address = MemberCenter.save(addresses, address, r, "addr", area[2], names);
			if ("1".equals(r.param("def_addr"))) {
				for (Map<String, Object> other : addresses) {
					other.put("isDefault", other == address);
				}
			}
			// "succsee" is the word the app takes for a saved address
			return Shop.obj("rsp", "succ", "data", Shop.obj("msg", "succsee"));
		case "b2c.order.shipping_delete":
			Map<String, Object> deleted = Backend.find(addresses, "id", r.param("addr_id"));
			if (deleted == null) {
				return Shop.obj("rsp", "fail", "res", "地址不存在", "data", Shop.obj("msg", "地址不存在"));
			}
			MemberCenter.delete(addresses, deleted);
			return Shop.obj("rsp", "succ", "data", Shop.obj("msg", "success"));
		default:
			return Shop.obj("rsp", "fail", "res", "method not exist", "data", new ArrayList<Object>());
		}
	}

	// ---- sign-in ----

	/** pam_callback/login/...: a member's user name (or mobile, e-mail) and password. */
	static Object login(Request r) {
		Map<String, Object> member = Passport.find(r.param("uname"));
		if (member == null || !member.get("password").equals(r.param("password"))) {
			return Shop.obj("status", false, "msg", member == null ? "该帐号不存在" : "密码错误");
		}
		signIn(r, member);
		return Shop.obj("status", true, "member_info", Shop.obj("member_id", member.get("id"), "uname", member.get("uname")));
	}

	static Object taobaoLogin(Request r) {
		return oauthLogin(r, "taobao");
	}

	static Object qqLogin(Request r) {
		return oauthLogin(r, "qq");
	}

	static Object sinaLogin(Request r) {
		return oauthLogin(r, "sina");
	}

	/** *_oauth_callback/login_app/: code is the service's access token of user id; that user's member signs in. */
	private static Object oauthLogin(Request r, String service) {
		if (r.param("id").isEmpty() || !r.param("id").equals(user(service, r.param("code")))) {
			signIn(r, null);
			return Shop.obj("status", "fail", "msg", "授权已失效");
		}
		// Taobao's nick comes as the app cut it from the page's address, still URL-encoded
		String nick = service.equals("taobao") ? URLDecoder.decode(r.param("nickname"), StandardCharsets.UTF_8) : r.param("nickname");
		Map<String, Object> member = member(service, r.param("id"), nick);
		signIn(r, member);
		return Shop.obj("status", "success", "member_id", member.get("id"));
	}

	/** The member of a sign-in service's user, a new one named nick the first time. */
	static Map<String, Object> member(String service, String user, String nick) {
		Map<String, Object> member = Backend.find(Shop.list(new ArrayList<Object>(Backend.map(Backend.state(), "members").values())),
				"oauth", service + ":" + user);
		if (member == null) {
			member = Shop.obj("id", "", "uname", service + "_" + user, "nickName", nick,
					"name", nick, "password", Backend.token(), "oauth", service + ":" + user);
			Passport.add(member);
		}
		return member;
	}

	/** The name a sign-in service's stand-in gives its user. */
	static String nick(String service, String user) {
		return service.equals("taobao") ? TAOBAO_USER_NICK
				: service.equals("qq") ? "QQ用户" + user.substring(6, 10) : "微博用户" + user.substring(user.length() - 4);
	}

	/** The user of a sign-in service's access token, or null. */
	static String user(String service, String token) {
		Object user = SDK_USERS.get(service + ":" + token);
		if (user == null) {
			user = Backend.map(Backend.state(), service + "_tokens").get(token);
		}
		return user == null ? null : user.toString();
	}

	/**
	 * The session of the request (a new one for a client that keeps none) gets member, if any, and the sess_id
	 * cookie; the cart filled before signing in becomes the member's.
	 */
	private static void signIn(Request r, Map<String, Object> member) {
		r.exchange.getResponseHeaders().add("Set-Cookie", Backend.COOKIE + "=" + takeOver(r, member) + "; path=/");
	}

	/** The same without the cookie, for the newer calls, which send their session: the session's id. */
	static String takeOver(Request r, Map<String, Object> member) {
		Map<String, Integer> before = member == null ? null : Backend.carts().remove(r.owner());
		String session = Backend.signIn(r, member);
		if (before != null) {
			Map<String, Integer> cart = Shop.cast(Backend.map(Shop.cast(Backend.carts()), member.get("id").toString()));
			before.forEach((product, quantity) -> cart.merge(product, quantity, Integer::sum));
		}
		return session;
	}

	/**
	 * oauth.taobao.com/authorize: the stand-in Taobao user's consent page, linking to the shop with a new token
	 * (response_type=code: to redirect_uri with the token as its code).
	 */
	static Object taobaoAuthorize(Request r) {
		String token = Backend.token();
		Backend.map(Backend.state(), "taobao_tokens").put(token, TAOBAO_USER_ID);
		if (r.param("response_type").equals("code")) {
			return consentPage(r.param("redirect_uri") + "?code=" + token);
		}
		String back = "http://www.shop.example/openapi/taobao_oauth_callback/login/#access_token=" + token
				+ "&token_type=Bearer&expires_in=86400&taobao_user_id=" + TAOBAO_USER_ID + "&taobao_user_nick="
				+ URLEncoder.encode(TAOBAO_USER_NICK, StandardCharsets.UTF_8) + "&re_expires_in=0";
		return consentPage(back);
	}

	/** api.weibo.com/oauth2/authorize: the consent page of the Weibo user of the SDK stand-in, a new token as the code. */
	static Object weiboAuthorize(Request r) {
		String token = Backend.token();
		Backend.map(Backend.state(), "sina_tokens").put(token, SDK_USERS.get("sina:weibo-standin-token"));
		return consentPage(r.param("redirect_uri") + "?code=" + token);
	}

	private static String consentPage(String back) {
		return "<html><body><a href=\"" + back.replace("&", "&amp;") + "\">授权并登录</a></body></html>";
	}

	/** api.weibo.com/2/users/show.json: the user uid, for a token of that user. */
	static Object weiboUser(Request r) {
		if (r.param("uid").isEmpty() || !r.param("uid").equals(user("sina", r.param("access_token")))) {
			return Shop.obj("error", "invalid_access_token", "error_code", 21332, "request", "/2/users/show.json");
		}
		String name = nick("sina", r.param("uid"));
		return Shop.obj("id", Long.valueOf(r.param("uid")), "idstr", r.param("uid"), "screen_name", name, "name", name);
	}

	// ---- common ----

	/** The delivery channel of the shipping parameter (JSON with the channel's id), or null. */
	private static Map<String, Object> delivery(Request r) {
		if (r.param("shipping").isEmpty()) {
			return null;
		}
		Map<String, Object> shipping = Shop.cast(Json.parse(r.param("shipping")));
		return Backend.find(Shop.list(Backend.catalog("delivery_channels")), "id", shipping.get("id"));
	}

	/** The codes of the coupons applied to the owner's cart (the newer app's key for its cart). */
	private static List<String> cartCoupons(Request r) {
		return Backend.cartCoupons(r.owner(), false);
	}

	private static List<Map<String, Object>> coupons(String member) {
		return Backend.owned(member, "coupons", "member_coupons");
	}

	private static List<Map<String, Object>> addresses(String member) {
		return Backend.owned(member, "addresses", "member_addresses");
	}

	private static Map<String, Object> fail(String msg) {
		return Shop.obj("status", "fail", "msg", msg);
	}
}
