package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.Backend.Request;

/**
 * Part of the backend stand-in: the gift-box trial ("嗨密盒", box.shop.example/openapi/hiboxapi/*), its photo
 * upload (box.shopapp.example/openapi/hiboxapi/save_upfile) and the web trial's appactivity/check_comment and
 * appactivity/goods_info. The activity is the data file's "giftbox" (its goods, their four rating labels, the
 * number of boxes, the invite codes handed out beforehand). What members do is kept in Backend's state
 * "giftbox": "codes" (invite code to owner and uses left), "profiles", "applies" and "reports" (by member id)
 * and "uploads" (URL to size). Envelope: status (1 ok, -1 not signed in, other codes as the app lists them),
 * msg, data.
 */
public final class Giftbox {

	/** How many friends can apply with a member's own invite code. */
	static final int INVITES = 3;
	static final int MAX_PHOTOS = 5;

	private Giftbox() {
	}

	/** hiboxapi/activity: the running activity with its rules and goods. */
	static Object activity(Request r) {
		Map<String, Object> box = box();
		List<Object> goods = new ArrayList<Object>();
		for (Map<String, Object> g : Shop.list(box.get("goods"))) {
			goods.add(Shop.obj("good_id", g.get("goods_id"), "name", g.get("name"), "img", g.get("img"), "num", "1"));
		}
		return ok(Shop.obj("act_id", box.get("act_id"), "img", box.get("img"), "description", box.get("description"),
				"goods", goods));
	}

	/** hiboxapi/apply: may the member apply? 91 asks for an invite code, 96 already applied, 97 none left. */
	static Object apply(Request r) {
		Object error = check(r);
		if (error == null && applies().containsKey(r.memberId())) {
			error = answer(96, "您已经申请过了");
		}
		return error != null ? error : answer(91, "请填写邀请码");
	}

	/** hiboxapi/verify_invite_code: 2 no such code (or the member's own), 3 no uses left. */
	static Object verifyInviteCode(Request r) {
		Object error = check(r);
		return error != null ? error : code(r);
	}

	/** hiboxapi/verify_exist_memberinfo: 1 if the member saved a profile, else 0. */
	static Object verifyExistMemberinfo(Request r) {
		if (r.memberId() == null) {
			return answer(-1, "需要登录");
		}
		return profiles().containsKey(r.memberId()) ? answer(1, "") : answer(0, "请完善个人资料");
	}

	/** hiboxapi/save_member_info: the questionnaire, each choice within its range, at least one brand. */
	static Object saveMemberInfo(Request r) {
		if (r.memberId() == null) {
			return answer(-1, "需要登录");
		}
		Object brands = parse(r.param("like_brands"));
		boolean valid = r.param("sex").matches("[01]") && r.param("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")
				&& brands instanceof List && !((List<?>) brands).isEmpty();
		for (String choice : new String[] {"skin", "consum_money", "skin_color", "hair_quality"}) {
			valid &= r.param(choice).matches("[1-5]");
		}
		if (brands instanceof List) {
			for (Object brand : (List<?>) brands) {
				valid &= brand instanceof Long && (Long) brand >= 1 && (Long) brand <= 6;
			}
		}
		if (!valid) {
			return answer(0, "参数错误");
		}
		profiles().put(r.memberId(), Shop.obj("name", r.param("name"), "sex", r.param("sex"), "birthday", r.param("birthday"),
				"skin", r.param("skin"), "consum_money", r.param("consum_money"), "like_brands", brands,
				"skin_color", r.param("skin_color"), "hair_quality", r.param("hair_quality")));
		return answer(1, "保存成功");
	}

	/** hiboxapi/save_apply: the application with its address; uses the invite code, gives the member one. */
	static Object saveApply(Request r) {
		Object error = check(r);
		if (error == null && applies().containsKey(r.memberId())) {
			error = answer(96, "您已经申请过了");
		}
		if (error == null) {
			error = code(r);
		}
		if (((Number) ((Map<?, ?>) error).get("status")).intValue() != 1) {
			return error;
		}
		if (r.param("addr").trim().isEmpty() || r.param("mobile_phone").trim().isEmpty()) {
			return answer(0, "参数错误");
		}
		Map<String, Object> used = Shop.cast(codes().get(r.param("inv_code")));
		used.put("left", ((Number) used.get("left")).intValue() - 1);
		String own;
		do {
			own = String.format("%06d", Backend.RANDOM.nextInt(1000000));
		} while (codes().containsKey(own));
		codes().put(own, Shop.obj("owner", r.memberId(), "left", INVITES));
		applies().put(r.memberId(), Shop.obj("act_id", r.param("act_id"), "name", r.param("name"), "addr", r.param("addr"),
				"mobile_phone", r.param("mobile_phone"), "inv_code", r.param("inv_code"), "own_code", own));
		Map<String, Object> answer = answer(1, "申请成功");
		answer.put("code", own);
		return answer;
	}

	/** hiboxapi/get_invite_code: the member's own invite code, once applied. */
	static Object getInviteCode(Request r) {
		Object error = check(r);
		if (error != null) {
			return error;
		}
		Map<String, Object> applied = Shop.cast(applies().get(r.memberId()));
		if (applied == null) {
			return answer(2, "您还没有申请嗨密盒");
		}
		return ok(Shop.obj("inv_code", applied.get("own_code")));
	}

	/** hiboxapi/verify_exist_report: 0 already reported, 1 with the goods to rate. */
	static Object verifyExistReport(Request r) {
		Object error = check(r);
		if (error == null && !applies().containsKey(r.memberId())) {
			error = answer(2, "您还没有申请嗨密盒");
		}
		if (error == null && reports().containsKey(r.memberId())) {
			error = answer(0, "您已经提交过试用报告");
		}
		if (error != null) {
			return error;
		}
		List<Object> goods = new ArrayList<Object>();
		for (Map<String, Object> g : Shop.list(box().get("goods"))) {
			Map<String, Object> option = Shop.obj("goods_id", g.get("goods_id"), "name", g.get("name"), "img", g.get("img"));
			String[] keys = {"one", "two", "three", "four"};
			List<Map<String, Object>> labels = Shop.list(g.get("labels"));
			for (int i = 0; i < keys.length && i < labels.size(); i++) {
				option.put("label_" + keys[i], labels.get(i).get("name"));
				option.put("label_" + keys[i] + "_id", labels.get(i).get("id"));
			}
			goods.add(option);
		}
		return ok(Shop.obj("act_id", box().get("act_id"), "goods", goods));
	}

	/** hiboxapi/save_test_report: one report per goods of the box, each with a comment and uploaded photos. */
	static Object saveTestReport(Request r) {
		Object error = check(r);
		if (error == null && !applies().containsKey(r.memberId())) {
			error = answer(2, "您还没有申请嗨密盒");
		}
		if (error == null && reports().containsKey(r.memberId())) {
			error = answer(0, "您已经提交过试用报告");
		}
		if (error != null) {
			return error;
		}
		Object parsed = parse(r.param("goods"));
		List<Map<String, Object>> goods = parsed instanceof List ? Shop.list(parsed) : null;
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> g : Shop.list(box().get("goods"))) {
			ids.add(g.get("goods_id"));
		}
		if (goods == null || goods.size() != ids.size()) {
			return answer(0, "参数错误");
		}
		for (Map<String, Object> report : goods) {
			if (!ids.remove(report.get("goods_id")) || report.get("comment") == null
					|| report.get("comment").toString().trim().isEmpty()) {
				return answer(0, "参数错误");
			}
			List<?> photos = report.get("probation_imgs") instanceof List ? (List<?>) report.get("probation_imgs") : List.of();
			if (photos.size() > MAX_PHOTOS) {
				return answer(0, "每件商品最多" + MAX_PHOTOS + "张图片");
			}
			for (Object photo : photos) {
				if (photo == null || !uploads().containsKey(photo.toString())) {
					return answer(0, "图片上传失败，请重试");
				}
			}
		}
		reports().put(r.memberId(), Shop.obj("username", r.param("username"), "goods", goods));
		return answer(1, "提交成功");
	}

	/** hiboxapi/save_upfile: one JPEG or PNG, multipart field "file"; answers its URL under its file name. */
	static Object saveUpfile(Request r) throws Exception {
		if (r.memberId() == null) {
			return answer(-1, "需要登录");
		}
		byte[] bytes = r.files.get("file");
		if (bytes == null || r.param("file").isEmpty()) {
			return answer(0, "参数错误");
		}
		boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
		boolean png = bytes.length > 4 && new String(bytes, 0, 4, StandardCharsets.ISO_8859_1).equals("\u0089PNG");
		if (!(jpeg || png)) {
			return answer(0, "图片格式不正确");
		}
		String fileName = r.param("file");
		String url = "http://box.shopapp.example/upload/" + (uploads().size() + 1) + "/" + fileName;
		uploads().put(url, bytes.length);
		return ok(Shop.obj("imgs_url", Shop.obj(fileName, url)));
	}

	/**
	 * appactivity/check_comment?user_id=: user_id is a sign-in service's user (the "userid" the app keeps after a
	 * QQ, Weibo or Taobao sign-in); "true" once the member that user signed in as sent the trial report, else "false".
	 */
	static Object checkComment(Request r) {
		boolean sent = false;
		for (Object o : Backend.map(Backend.state(), "members").values()) {
			Map<String, Object> member = Shop.cast(o);
			sent |= String.valueOf(member.get("oauth")).endsWith(":" + r.param("user_id")) && reports().containsKey(member.get("id"));
		}
		return Shop.obj("status", String.valueOf(sent));
	}

	/** appactivity/goods_info: the box's goods with their rating labels and a question for each. */
	static Object goodsInfo(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> g : Shop.list(box().get("goods"))) {
			List<Object> styles = new ArrayList<Object>();
			for (Map<String, Object> label : Shop.list(g.get("labels"))) {
				styles.add(Shop.obj("id", label.get("id"), "name", label.get("name"), "default_question", label.get("question")));
			}
			list.add(Shop.obj("id", g.get("goods_id"), "goods_title", g.get("name"), "style_info", styles));
		}
		return Shop.obj("goods_info", list);
	}

	/** The member's activity errors: -1 not signed in, 98 no act_id, 92 no such activity, 97 no boxes left. */
	private static Map<String, Object> check(Request r) {
		if (r.memberId() == null) {
			return answer(-1, "需要登录");
		}
		if (r.param("act_id").isEmpty()) {
			return answer(98, "活动id不能为空");
		}
		if (!r.param("act_id").equals(box().get("act_id"))) {
			return answer(92, "不存在此活动");
		}
		if (!applies().containsKey(r.memberId()) && applies().size() >= ((Number) box().get("applies")).intValue()) {
			return answer(97, "嗨密盒已经领完了");
		}
		return null;
	}

	/** Status of inv_code for the member: 1 usable, 2 no such code or the member's own, 3 used up. */
	private static Map<String, Object> code(Request r) {
		Map<String, Object> code = Shop.cast(codes().get(r.param("inv_code")));
		if (code == null || r.memberId().equals(code.get("owner"))) {
			return answer(2, "邀请码不能使用");
		}
		if (((Number) code.get("left")).intValue() <= 0) {
			return answer(3, "邀请码使用次数已用完");
		}
		return answer(1, "");
	}

	/** The JSON text of a parameter, or null if it is none. */
	private static Object parse(String text) {
		try {
			return Json.parse(text);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<String, Object> box() {
		return Backend.catalog("giftbox");
	}

	private static Map<String, Object> state(String name) {
		return Backend.map(Backend.map(Backend.state(), "giftbox"), name);
	}

	/** Invite codes; those of the data file first. */
	private static Map<String, Object> codes() {
		Map<String, Object> codes = state("codes");
		if (codes.isEmpty()) {
			for (Map<String, Object> code : Shop.list(box().get("codes"))) {
				codes.put(code.get("code").toString(), Shop.obj("owner", null, "left", code.get("left")));
			}
		}
		return codes;
	}

	private static Map<String, Object> profiles() {
		return state("profiles");
	}

	private static Map<String, Object> applies() {
		return state("applies");
	}

	private static Map<String, Object> reports() {
		return state("reports");
	}

	private static Map<String, Object> uploads() {
		return state("uploads");
	}

	private static Map<String, Object> ok(Object data) {
		Map<String, Object> answer = answer(1, "");
		answer.put("data", data);
		return answer;
	}

	private static Map<String, Object> answer(int status, String msg) {
		return Shop.obj("status", status, "msg", msg);
	}
}
