package com.valsavik.HouseInspection.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;

import java.util.ArrayList;

/**
 * A one-column picker at the bottom of the screen. 确定 passes the chosen index to the listener as
 * options1 (option2 and options3 are always 0) and closes the picker.
 */
public class OptionsPickerView<T> {

    private Dialog dialog;
    private TextView tvTitle, tvCancel, tvSure;
    private NumberPicker picker;
    private OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pickerview_options);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvTitle = (TextView) dialog.findViewById(R.id.tv_pickerview_options_title);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_pickerview_options_cancel);
        tvSure = (TextView) dialog.findViewById(R.id.tv_pickerview_options_sure);
        picker = (NumberPicker) dialog.findViewById(R.id.np_pickerview_options);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0);
                }
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Hides the 取消 button; the picker then closes by 确定 or by tapping outside it.
     */
    public void hidecancel() {
        tvCancel.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the items by their toString().
     */
    public void setPicker(ArrayList<T> optionsItems) {
        String[] values = new String[optionsItems.size()];
        for (int i = 0; i < optionsItems.size(); i++) {
            values[i] = String.valueOf(optionsItems.get(i));
        }
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    /**
     * Whether the list wraps round from the last item to the first; call after setPicker.
     */
    public void setCyclic(boolean cyclic) {
        picker.setWrapSelectorWheel(cyclic);
    }

    public void setSelectOptions(int option1) {
        picker.setValue(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
