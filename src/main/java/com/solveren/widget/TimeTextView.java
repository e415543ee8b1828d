/*
 * A countdown label: setTimes turns a {days, hours, minutes, seconds} array into a total of
 * seconds, setStatus picks whether it counts toward a start (0) or an end, and run() posts itself
 * to the view once a second, taking one second off and redrawing until the total reaches zero.
 */
package com.solveren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本：setTimes给出{天, 时, 分, 秒}，run()开始每秒减一并显示剩余时间
 */
public class TimeTextView extends TextView implements Runnable {

	// 状态0为即将开抢，倒数到开始；其余倒数到结束
	private int status = -1;
	// 剩余秒数
	private long remain;
	private boolean run = false;

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long[] times) {
		// The array must hold at least four entries. Example: {1, 2, 3, 4} gives
		// ((1*24+2)*60+3)*60+4 = 93784 seconds.
		remain = ((times[0] * 24 + times[1]) * 60 + times[2]) * 60 + times[3];
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isRun() {
		return run;
	}

	@Override
	public void run() {
		// Any pending post is dropped first, so calling run() again restarts the single one-second
		// chain instead of adding a second one.
		removeCallbacks(this);
		// The first call shows the time as given; each later tick takes off one second.
		if (run) {
			remain--;
		}
		if (remain <= 0) {
			run = false;
			setText(status == 0 ? "已开始" : "已结束");
			return;
		}
		run = true;
		// Tracing 93784: 93784/86400 = 1 day, 93784/3600%24 = 2 hours, 93784/60%60 = 3 minutes,
		// 93784%60 = 4 seconds.
		long day = remain / (24 * 60 * 60);
		long hour = remain / (60 * 60) % 24;
		long min = remain / 60 % 60;
		long sec = remain % 60;
		setText((status == 0 ? "距开始" : "剩余") + day + "天" + hour + "时" + min + "分" + sec + "秒");
		postDelayed(this, 1000);
	}
}
