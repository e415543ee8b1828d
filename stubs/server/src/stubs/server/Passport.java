package stubs.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Backend.Request;

/**
 * Part of the backend stand-in: the newer app's passport calls (emc_4112_passport/login, signup, reset_pwd,
 * oauth_list, loginout), the SMS code they rest on (memberverify/smsCode), the older registration
 * (passport-get_sms_vcode, passport-create, on the same codes), the callback oauth_list's pages lead back to
 * ({taobao,qq,sina}_oauth_callback/login/), and plain answers of graph.qq.com for the QQ web login.
 * Members are Backend's state "members" (id to member, with its password; the data file's "members" are there
 * after each reset), a session's member is its "member_id", codes sent by SMS are kept in "sms" (phone to code)
 * for the tests to read.
 */
public final class Passport {

	/** The shop's own application ids at the sign-in services (the shop stand-in's configuration). */
	private static final String QQ_APP_ID = "100000001";
	private static final String CALLBACK = "http://www.shop.example/openapi/%s_oauth_callback/login/";

	private Passport() {
	}

	/** The code last sent by SMS to phone and not used yet, else null. */
	public static String smsCode(String phone) {
		return (String) Backend.map(Backend.state(), "sms").get(phone);
	}

	/** memberverify/smsCode: "sends" a 6-digit code to phone. */
	static Object smsSend(Request r) {
		if (!send(r.param("phone"))) {
			return Backend.fail(r, "手机号格式错误");
		}
		return Backend.ok(r.sessionId, null);
	}

	/** passport-get_sms_vcode.html (the older registration): "sends" a code to user, a mobile not registered yet. */
	static Object registerSms(Request r) {
		String msg = find(r.param("user")) != null ? "该手机号已注册" : send(r.param("user")) ? "" : "手机号格式错误";
		return Shop.obj("status", msg.isEmpty() ? "success" : "fail", "msg", msg);
	}

	/**
	 * passport-create.html (the older registration): a new member of contact[phone] (mobile_reg=1, with the SMS
	 * code signupverifycode) or of contact[email]; not signed in (the app then logs in).
	 */
	static Object create(Request r) {
		boolean phone = "1".equals(r.param("mobile_reg"));
		String name = r.param(phone ? "contact[phone]" : "contact[email]"), pwd = r.param("pam_account[login_password]");
		String msg = !phone && !name.matches("[^@\\s]+@[^@\\s]+\\.[a-z]+") ? "邮箱格式错误" : find(name) != null ? "该帐号已注册"
				: pwd.isEmpty() || !pwd.equals(r.param("pam_account[psw_confirm]")) ? "两次输入的密码不一致"
				: phone && !useCode(name, r.param("signupverifycode")) ? "验证码错误" : "";
		if (msg.isEmpty()) {
			add(Shop.obj("id", "", "uname", name, phone ? "mobile" : "email", name, "nickName", name, "name", name, "password", pwd));
		}
		return Shop.obj("status", msg.isEmpty() ? "success" : "fail", "msg", msg);
	}

	/** emc_4112_passport/login: uname is the mobile, e-mail or user name; the session gets the member. */
	static Object login(Request r) {
		Map<String, Object> member = find(r.param("uname"));
		if (member == null) {
			return Backend.fail(r, "该帐号不存在");
		}
		if (!member.get("password").equals(r.param("password"))) {
			return Backend.fail(r, "密码错误");
		}
		return signIn(r, member);
	}

	/** emc_4112_passport/signup: a new member with the mobile the SMS code was sent to; signed in. */
	static Object signup(Request r) {
		String mobile = r.param("mobile");
		if (!useCode(mobile, r.param("vcode"))) {
			return Backend.fail(r, "验证码错误");
		}
		if (find(mobile) != null) {
			return Backend.fail(r, "该手机号已注册");
		}
		Map<String, Object> member = Shop.obj("id", "", "uname", mobile, "mobile", mobile,
				"nickName", r.param("nickName"), "name", r.param("nickName"), "password", r.param("password"));
		add(member);
		return signIn(r, member);
	}

	/** emc_4112_passport/reset_pwd: a new password for the member of the mobile, with the SMS code. */
	static Object resetPwd(Request r) {
		Map<String, Object> member = find(r.param("mobile"));
		if (!r.param("password").equals(r.param("repeatPassword"))) {
			return Backend.fail(r, "两次输入的密码不一致");
		}
		if (!useCode(r.param("mobile"), r.param("vcode"))) {
			return Backend.fail(r, "验证码错误");
		}
		if (member == null) {
			return Backend.fail(r, "该手机号未注册");
		}
		member.put("password", r.param("password"));
		return Backend.ok(r.sessionId, null);
	}

	/** emc_4112_passport/loginout: the session no longer has a member. */
	static Object loginout(Request r) {
		r.session.remove("member_id");
		return Backend.ok(r.sessionId, null);
	}

	/** emc_4112_passport/oauth_list: the sign-in services, each with its authorization page. */
	static Object oauthList(Request r) {
		List<Object> list = new ArrayList<Object>();
		list.add(Shop.obj("title", "淘宝帐号登录", "name", "taobao", "authUrl",
				"https://oauth.taobao.com/authorize?response_type=code&view=wap&client_id=21000001&redirect_uri=" + callback("taobao")));
		list.add(Shop.obj("title", "QQ帐号登录", "name", "qq", "authUrl",
				"https://graph.qq.com/oauth2.0/authorize?response_type=code&display=mobile&client_id=" + QQ_APP_ID + "&redirect_uri=" + callback("qq")));
		list.add(Shop.obj("title", "新浪微博登录", "name", "sina", "authUrl",
				"https://api.weibo.com/oauth2/authorize?display=mobile&client_id=3000000001&redirect_uri=" + callback("sina")));
		return Backend.ok(r.sessionId, list);
	}

	/** graph.qq.com/oauth2.0/authorize: the stand-in QQ user's consent page, linking back with a new code. */
	static Object qqAuthorize(Request r) {
		String code = Backend.token();
		Backend.map(Backend.state(), "qq_codes").put(code, r.param("redirect_uri"));
		String back = r.param("redirect_uri") + (r.param("redirect_uri").contains("?") ? "&" : "?") + "code=" + code
				+ "&state=" + URLEncoder.encode(r.param("state"), StandardCharsets.UTF_8);
		return "<html><body><a href=\"" + back.replace("&", "&amp;") + "\">授权并登录</a></body></html>";
	}

	/** graph.qq.com/oauth2.0/token: a code issued for that redirect_uri, once, becomes an access token. */
	static Object qqToken(Request r) {
		String token = qqToken(r.param("code"), r.param("redirect_uri"));
		if (token == null) {
			return "callback( {\"error\":100019,\"error_description\":\"code to access token error\"} );\n";
		}
		return "access_token=" + token + "&expires_in=7776000&refresh_token=" + Backend.token();
	}

	/** A code issued for redirect, once, becomes an access token of a new QQ user; null for any other code. */
	private static String qqToken(String code, String redirect) {
		Object issued = Backend.map(Backend.state(), "qq_codes").remove(code);
		if (issued == null || !issued.equals(redirect)) {
			return null;
		}
		String token = Backend.token();
		Backend.map(Backend.state(), "qq_tokens").put(token, "openid" + token.substring(0, 8));
		return token;
	}

	/** graph.qq.com/oauth2.0/me: the openid of an access token. */
	static Object qqMe(Request r) {
		Object openid = Checkout.user("qq", r.param("access_token"));
		if (openid == null) {
			return "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );\n";
		}
		return "callback( {\"client_id\":\"" + QQ_APP_ID + "\",\"openid\":\"" + openid + "\"} );\n";
	}

	/** graph.qq.com/user/get_user_info: the stand-in QQ user's nickname. */
	static Object qqUserInfo(Request r) {
		Object openid = Checkout.user("qq", r.param("access_token"));
		if (openid == null || !openid.equals(r.param("openid"))) {
			return Shop.obj("ret", 100016, "msg", "access token check failed");
		}
		return Shop.obj("ret", 0, "msg", "", "nickname", Checkout.nick("qq", openid.toString()));
	}

	/**
	 * {taobao,qq,sina}_oauth_callback/login/, where the pages of oauth_list lead back: code is what the service's
	 * page gave (QQ: a code for this callback, turned into a token here; Taobao, Sina: the token); the member of
	 * that user (a new one the first time) signs in on the session sent, as *_oauth_callback/login_app/ does.
	 */
	static Object oauthCallback(Request r, String service) {
		String token = service.equals("qq") ? qqToken(r.param("code"), String.format(CALLBACK, "qq")) : r.param("code");
		String user = token == null ? null : Checkout.user(service, token);
		if (user == null) {
			return Backend.fail(r, "授权已失效");
		}
		Map<String, Object> member = Checkout.member(service, user, Checkout.nick(service, user));
		return signedIn(Checkout.takeOver(r, member), member);
	}

	private static String callback(String name) {
		return URLEncoder.encode(String.format(CALLBACK, name), StandardCharsets.UTF_8);
	}

	/** A new member, under the next free id (from 101). */
	static void add(Map<String, Object> member) {
		Map<String, Object> members = Backend.map(Backend.state(), "members");
		member.put("id", String.valueOf(Backend.nextId(members.values(), "id", 101)));
		members.put(member.get("id").toString(), member);
	}

	/** The member whose mobile, e-mail or user name is uname, else null. */
	static Map<String, Object> find(String uname) {
		for (Object o : Backend.map(Backend.state(), "members").values()) {
			Map<String, Object> member = Shop.cast(o);
			if (!uname.isEmpty() && (uname.equals(member.get("mobile")) || uname.equals(member.get("email"))
					|| uname.equals(member.get("uname")))) {
				return member;
			}
		}
		return null;
	}

	/** "Sends" a 6-digit code to phone, if it is a mobile number. */
	private static boolean send(String phone) {
		if (!phone.matches("1[0-9]{10}")) {
			return false;
		}
		Backend.map(Backend.state(), "sms").put(phone, String.format("%06d", Backend.RANDOM.nextInt(1000000)));
		return true;
	}

	private static boolean useCode(String phone, String code) {
		Map<String, Object> sms = Backend.map(Backend.state(), "sms");
		return !code.isEmpty() && code.equals(sms.get(phone)) && sms.remove(phone) != null;
	}

	/** The session (a new one for a client that keeps none) now belongs to member. */
	private static Object signIn(Request r, Map<String, Object> member) {
		return signedIn(Backend.signIn(r, member), member);
	}

	/** The answer to a sign-in: session id and its member. */
	private static Object signedIn(String id, Map<String, Object> member) {
		Map<String, Object> shown = new LinkedHashMap<String, Object>(member);
		shown.remove("password");
		return Backend.ok(id, Shop.obj("session", id, "member", shown));
	}
}
