package com.valsavik.HouseInspection.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.valsavik.HouseInspection.R;

/**
 * Waiting dialog shown while a request runs; the caller sets the tip text (tv_dialog_process_tip).
 */
public class DialogProcess extends Dialog {

	public DialogProcess(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_process);
		setCanceledOnTouchOutside(false);
	}
}
