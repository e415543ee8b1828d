/*
 * Maps a numeric state code to a fixed toast message. Codes without a case, such as 1 or anything
 * from 4 to 91, show a generic "try again" message.
 */
package com.lannevex.view.gifbox;

import com.lannevex.utils.ToastUtils;

public class GiftBoxStateCodeToastUtil {
	public static void toastCodeMsg(int stateCode) {
		switch (stateCode) {
		// -1 is the same status that GiftBoxAsyncTask treats as a redirect to login.
		case -1:
			ToastUtils.show("需要登录");
			break;
		case 0:
			ToastUtils.show("参数错误");
			break;

		case 2:
			ToastUtils.show("不能使用");
			break;
		case 3:
			ToastUtils.show("使用次数已用完");
			break;
		case 92:
			ToastUtils.show("不存在此活动");
			break;
		case 93:
			ToastUtils.show("活动未开启");
			break;
		case 94:
			ToastUtils.show("活动未开始");
			break;
		case 95:
			ToastUtils.show("活动已结束");
			break;
		case 96:
			ToastUtils.show("已申请过");
			break;
		case 97:
			ToastUtils.show("申领次数已用完");
			break;
		case 98:
			ToastUtils.show("活动id不为空");
			break;
		case 99:
			ToastUtils.show("不存在此用户");
			break;
		case 100:
			ToastUtils.show("会员id许为空");
			break;
		default:
			ToastUtils.show("未知错误，请重试");
			break;
		}
	}
}
