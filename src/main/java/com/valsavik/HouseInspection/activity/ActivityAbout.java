/*
 * Shows the app's label and version name in a window without a title bar, and its back text closes
 * the screen.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsavik.HouseInspection.R;

/**
 * About page: the app's name and version.
 */
public class ActivityAbout extends Activity {

    private TextView tvBack, tvName, tvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content was
        // already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent status bar flag exists from KitKat (API 19) on, so older versions skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_about);

        tvBack = (TextView) findViewById(R.id.tv_activity_about_back);
        tvName = (TextView) findViewById(R.id.tv_activity_about_name);
        tvVersion = (TextView) findViewById(R.id.tv_activity_about_version);

        tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // Flags 0 asks only for basic package info; a versionName of 1.2 is shown as 版本 v1.2.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText("版本 v" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
