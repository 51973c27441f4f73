package com.valsavik.HouseInspection.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.valsavik.HouseInspection.R;

/**
 * Asks to confirm a submit; the caller sets the listeners of ll_dialog_submit_cancel and
 * ll_dialog_submit_sure.
 */
public class DialogSubmit extends Dialog {

	public DialogSubmit(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_submit);
	}
}
