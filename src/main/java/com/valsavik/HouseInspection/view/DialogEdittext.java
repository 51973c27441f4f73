package com.valsavik.HouseInspection.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.valsavik.HouseInspection.R;

/**
 * One-line text input (et_dialog_edittext); the caller sets the listeners of
 * ll_dialog_edittext_cancel and ll_dialog_edittext_sure.
 */
public class DialogEdittext extends Dialog {

	public DialogEdittext(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edittext);
	}
}
