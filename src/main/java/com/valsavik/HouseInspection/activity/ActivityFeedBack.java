/*
 * Collects free-text feedback of up to 200 characters and submits it with the current user's phone
 * number. A TextWatcher keeps the "(n/200)" counter current and trims anything past 200
 * characters. On submit, whitespace-only input is rejected; otherwise a progress dialog is shown
 * and ApiService.serviceFeedBack is called with this activity as the InterfaceCode listener.
 * callback closes the dialog. Code 0 closes the screen with a success toast, and any other code
 * asks the user to retry.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.interfaces.InterfaceCode;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.view.DialogProcess;

public class ActivityFeedBack extends Activity implements View.OnClickListener, InterfaceCode {

    private ImageView ivBack;
    private EditText etContent;
    private TextView tvWordCount;
    private LinearLayout llSubmit;
    /**
     * Non-null only while a submission is in flight; callback dismisses the dialog and clears the
     * field.
     */
    private DialogProcess process = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_feed_back);

        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_feed_back_back:
                finish();
                break;
            case R.id.ll_activity_feed_back_submit:
                // The text is trimmed before the check, so input made only of spaces counts as
                // empty, and the trimmed text is what gets sent.
                if (etContent.getText().toString().trim().length() <= 0) {
                    Toast.makeText(ActivityFeedBack.this, "请输入内容！", Toast.LENGTH_SHORT).show();
                } else {
                    process = new DialogProcess(ActivityFeedBack.this);
                    process.show();
                    ((TextView) process.findViewById(R.id.tv_dialog_process_tip)).setText("正在反馈...");
                    ApiService.serviceFeedBack(Entity.user.getPhone(), etContent.getText().toString().trim(), ActivityFeedBack.this);
                }
                break;
        }

    }

    @Override
    public void callback(int code) {
        if (process != null) {
            process.dismiss();
            process = null;
        }
        if (code == 0) {
            Toast.makeText(ActivityFeedBack.this, "反馈成功！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(ActivityFeedBack.this, "反馈失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_activity_feed_back_back);
        etContent = (EditText) findViewById(R.id.et_activity_feed_back);
        tvWordCount = (TextView) findViewById(R.id.tv_activity_feed_back);
        llSubmit = (LinearLayout) findViewById(R.id.ll_activity_feed_back_submit);
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
        llSubmit.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is read from the field, not from s. Pasting 205 characters makes
                // delete(200, 205) cut the excess, and that edit runs this watcher again with
                // length 200, which updates the counter.
                int length = etContent.getText().length();
                if (length <= 200) {
                    tvWordCount.setText("(" + length + "/200)");
                } else {
                    etContent.getText().delete(200, length);
                }
            }
        });

    }
}
