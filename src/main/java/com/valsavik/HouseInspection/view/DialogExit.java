package com.valsavik.HouseInspection.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.valsavik.HouseInspection.R;

/**
 * Asks to confirm logging out; the caller sets the listeners of ll_dialog_exit_cancel and
 * ll_dialog_exit_sure.
 */
public class DialogExit extends Dialog {

	public DialogExit(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);
	}
}
