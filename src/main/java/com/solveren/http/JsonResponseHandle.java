/*
 * Base response handler for the newer endpoints: the HTTP library calls parseResponse to turn the
 * raw body into T, then the subclass's onSuccess receives it and usually calls handleError or
 * handleErrorNew to check the body's status fields. handleError also keeps the global and
 * persisted session in step with the server, while transport failures are only logged here.
 */
package com.solveren.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solveren.bean.BaseReturnInfo;
import com.solveren.bean.BaseReturnInfoNew;
import com.solveren.util.GloableParams;
import com.solveren.util.SharedPreferencesUtil;
import com.solveren.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 新接口的返回处理：用 gson 把返回解析成匿名子类写明的类型 T（T 为 String 时即原文），
 * 调用方只需实现 onSuccess(int, Header[], String, T)。
 */
public abstract class JsonResponseHandle<T> extends BaseJsonHttpResponseHandler<T> {

	private static final String TAG = "JsonResponseHandle";
	/** 返回 A（result/session/msg/msg_code）成功时 result 的值 */
	public static final String RESULT_SUCCESS = "success";
	/** msg_code 为此值表示 session 已失效 */
	public static final String MSG_CODE_SESSION_INVALID = "0x006";
	/** 返回 B（code/message，/rest 接口）成功时 code 的值 */
	public static final String CODE_SUCCESS = "0";

	private static Gson gson = new Gson();

	protected Context context;

	public JsonResponseHandle(Context context) {
		this.context = context;
	}

	@Override
	protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		// T is read from the generic superclass of the runtime class, so the handler must be a
		// subclass whose direct parent is written with a concrete type argument, e.g. new
		// JsonResponseHandleWithDialog<BaseReturnInfo>(...){} yields BaseReturnInfo; a non-generic
		// direct parent makes this cast throw.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		if (type == String.class) {
			return (T) rawJsonData;
		}
		// isFailure is not checked, so error bodies go through the same parse as successful ones.
		return gson.fromJson(rawJsonData, type);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String rawJsonData, T errorResponse) {
		// Only logs; subclasses that need user feedback override this and call super, as the
		// dialog handler does.
		Log.e(TAG, "statusCode: " + statusCode + " " + rawJsonData, throwable);
	}

	/**
	 * 检查返回 A：成功时保存新的 session；session 失效（0x006）时清除登录状态；失败时提示 msg。
	 * 
	 * @return 成功时为 true，调用方再读取 info
	 */
	public boolean handleError(Context context, BaseReturnInfo result) {
		if (result == null) {
			return false;
		}
		if (RESULT_SUCCESS.equals(result.result)) {
			// Each successful reply replaces the global session and writes it to preferences, so
			// the stored session always follows the latest accepted response.
			GloableParams.session = result.session;
			SharedPreferencesUtil.getInstance().write(context, "session",
					GloableParams.session);
			return true;
		}
		if (result.msg_code != null
				&& result.msg_code.trim().equals(MSG_CODE_SESSION_INVALID)) {// session异常
			GloableParams.member = null;
			GloableParams.loginType = "";
			GloableParams.session = "";
			GloableParams.memberId = "";
			SharedPreferencesUtil.getInstance().write(context, "memberId", "");
			SharedPreferencesUtil.getInstance().write(context, "loginType", "");
			SharedPreferencesUtil.getInstance().write(context, "session", "");
		}
		if (!TextUtils.isEmpty(result.msg)) {
			ToastUtil.show(result.msg);
		}
		return false;
	}

	/**
	 * 检查返回 B（/rest 接口）：失败时提示 message。
	 * 
	 * @return 成功时为 true，调用方再读取 data
	 */
	public boolean handleErrorNew(Context context, BaseReturnInfoNew result) {
		if (result == null) {
			return false;
		}
		// A null or any non-"0" code counts as failure, and a missing message shows no toast.
		if (CODE_SUCCESS.equals(result.code)) {
			return true;
		}
		if (!TextUtils.isEmpty(result.message)) {
			ToastUtil.show(result.message);
		}
		return false;
	}
}
