/*
 * Countdown for a request-code button. Each tick disables the button row and shows the remaining
 * whole seconds; finishing re-enables the row and restores its label.
 */
package com.valsavik.HouseInspection.util;

import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {

	private LinearLayout llGetCode;
	private TextView tvGetCode;

	public TimeCount(long millisInFuture, long countDownInterval, LinearLayout ll, TextView tv){
		super(millisInFuture, countDownInterval);
		this.llGetCode=ll;
		this.tvGetCode=tv;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		tvGetCode.setText("获取验证码");
		llGetCode.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished){// 计时过程显示
		llGetCode.setClickable(false);
		// Integer division drops the fraction, so 59400 ms left shows 59秒.
		tvGetCode.setText(millisUntilFinished /1000+"秒");
	}
}
