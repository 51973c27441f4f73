/*
 * Holds one text box between a back text and a confirm text. The activity is the click listener
 * for both, and each click ends the screen, but only the confirm click sets a result.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;

/**
 * Text entry for ActivityAddWord: 确定 returns RESULT_OK with the text as the "content" extra.
 */
public class ActivityInWord extends Activity implements View.OnClickListener {

    private TextView tvBack, tvSure;
    private EditText etContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or Android throws because content was already
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_in_word);

        tvBack = (TextView) findViewById(R.id.tv_activity_in_word_back);
        tvSure = (TextView) findViewById(R.id.tv_activity_in_word_sure);
        etContent = (EditText) findViewById(R.id.et_activity_in_word);
        tvBack.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both texts share this listener, so the view id picks the branch; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_activity_in_word_back:
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
                break;
            case R.id.tv_activity_in_word_sure:
                Intent intent = new Intent();
                // An empty box still sends the extra, holding an empty string.
                intent.putExtra("content", etContent.getText().toString());
                // The result has to be set before finish so that the caller's onActivityResult
                // receives it.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
