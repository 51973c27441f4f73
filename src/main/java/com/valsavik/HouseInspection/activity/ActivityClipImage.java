/*
 * Lets the user crop an image whose file path arrives in the "clip_image" extra, then uploads the
 * crop and hands the compressed bytes back to the caller. The submit click JPEG-encodes the
 * cropped bitmap at quality 50 and keeps the bytes in datas. It then sends a Base64 copy through
 * ApiService.serviceChangeUserImage, with this activity as the InterfaceCode listener, while a
 * progress dialog is shown. callback closes that dialog. On code 0 it saves Entity.user to UtilSP
 * and returns datas as the result; on any other code it stays open with a retry toast.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.interfaces.InterfaceCode;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;
import com.valsavik.HouseInspection.view.DialogProcess;
import com.valsavik.HouseInspection.view.ImageLayoutClip;

import java.io.ByteArrayOutputStream;

public class ActivityClipImage extends Activity implements InterfaceCode {
    private ImageLayoutClip imageLayoutClip;
    private ImageView ivBack;
    private Button btnSubmit;

    /**
     * Non-null only while an upload is in flight; callback dismisses the dialog and clears the
     * field.
     */
    private DialogProcess process = null;

    /**
     * Bytes of the last submitted crop, set before the upload request so that callback can return
     * exactly what was sent.
     */
    byte[] datas = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(com.valsavik.HouseInspection.R.layout.activity_clip_image);

        initView();
        initEvent();
        initData();
    }

    /**
     * Result handler for the upload started by the submit button; 0 means success, anything else
     * keeps the screen open so the user can submit again.
     */
    @Override
    public void callback(int code) {
        if (process != null) {
            process.dismiss();
            process = null;
        }
        if (code == 0) {
            // Stores the current Entity.user, serialized as a Base64 string, under the "user" key
            // before leaving.
            UtilSP.put(getApplicationContext(), "user", UtilMethord.object2Base64Str(Entity.user));
            Intent intent_back = new Intent();
            // The key that carried the source path in now carries the compressed JPEG bytes back
            // out.
            intent_back.putExtra("clip_image", datas);
            // 设置结果，并进行传送
            setResult(RESULT_OK, intent_back);
            finish();
        } else {
            Toast.makeText(ActivityClipImage.this, "上传失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        imageLayoutClip = (ImageLayoutClip) findViewById(R.id.clip_image_layout);
        ivBack = (ImageView) findViewById(R.id.iv_activity_clip_image_back);
        btnSubmit = (Button) findViewById(R.id.btn_activity_clip_image_submit);
    }

    private void initEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = imageLayoutClip.clip();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 50 keeps the upload small; Base64.DEFAULT on the next line also inserts
                // line breaks into the encoded string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                datas = baos.toByteArray();
                String imageStr = Base64.encodeToString(datas, Base64.DEFAULT);
                process = new DialogProcess(ActivityClipImage.this);
                process.show();
                ((TextView) process.findViewById(R.id.tv_dialog_process_tip)).setText("正在上传...");
                ApiService.serviceChangeUserImage(imageStr, Entity.user.getId(), ActivityClipImage.this);

            }
        });

    }
    private void initData(){
        String imagePath = getIntent().getStringExtra("clip_image");
        // The path comes in under "clip_image", the same key used for the byte array returned in
        // callback.
        imageLayoutClip.setmZoomImageView(imagePath);
    }
}
