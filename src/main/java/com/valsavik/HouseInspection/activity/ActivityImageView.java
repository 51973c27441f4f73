/*
 * Shows one EntityImage full screen, passed in by the caller under the "image" extra, and lets the
 * user send it back for deletion. onCreate binds the views, then initData picks a source by
 * image.type. For "url" it loads through a Volley ImageLoader with a BitmapCache behind a progress
 * dialog. For "uri" it reads a bitmap from Variable.cache, and for "local" it decodes a file at
 * pathThumbnail. The delete button returns the same image with result code 101, while back
 * finishes without setting a result. The request queue built in initData is stopped in onDestroy.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityImage;
import com.valsavik.HouseInspection.util.BitmapCache;
import com.valsavik.HouseInspection.util.Variable;
import com.valsavik.HouseInspection.view.DialogProcess;

import java.io.FileInputStream;
import java.io.IOException;

public class ActivityImageView extends Activity implements View.OnClickListener {
    private RequestQueue queue;
    private ImageLoader imageLoader;

    /**
     * 控件
     */
    private ImageView ivBack;
    private ImageView ivContent;
    private ImageView ivDelete;
    private DialogProcess process;


    /**
     * Read from the "image" extra in initData and handed back unchanged on delete; initData reads
     * its type with no null check, so a caller that omits the extra crashes this screen.
     */
    private EntityImage image;

    private String path;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_image_view);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_image_view_back:
                finish();
                break;

            case R.id.iv_activity_image_view_delete:
                Intent intent = new Intent();
                intent.putExtra("image", image);

                // Result code 101 with the image as payload marks a delete request; leaving by the
                // back arrow keeps the default result, RESULT_CANCELED.
                setResult(101, intent);
                finish();
                break;
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_activity_image_view_back);
        ivContent = (ImageView) findViewById(R.id.iv_activity_image_view_content_loc);
        ivDelete = (ImageView) findViewById(R.id.iv_activity_image_view_delete);
    }

    private void initData() {

        queue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(queue, new BitmapCache());

        Intent intent = getIntent();
        image = (EntityImage) intent.getSerializableExtra("image");
        // Defaults to true, so callers that omit the extra get the delete button; only an explicit
        // false hides it.
        boolean showDelete = intent.getBooleanExtra("showDelete", true);
        if (!showDelete){
            ivDelete.setVisibility(View.GONE);
        }

        // The constant-first equals means an unknown or null type matches no branch and leaves the
        // image view empty instead of throwing.
        if ("url".equals(image.type)) {
            //加载网络图片
            process = new DialogProcess(this);
            process.show();
            // Volley's ImageLoader can call onResponse at once with isImmediate true and a null
            // bitmap when nothing is cached, so the null check keeps the dialog up until the real
            // bitmap arrives in a later call.
            imageLoader.get(image.pathOriginalImage, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        ivContent.setImageBitmap(response.getBitmap());
                        if (process != null) {
                            process.dismiss();
                            process = null;
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // process is nulled after dismiss in both listeners, so whichever path runs
                    // second never dismisses the dialog again.
                    if (process != null) {
                        process.dismiss();
                        process = null;
                    }
                    Toast.makeText(ActivityImageView.this, "图片加载失败，请检测网络重试！", Toast.LENGTH_SHORT).show();
                }
            });

        } else if ("uri".equals(image.type)) {
            //加载相机图片
            Bitmap bitmap = Variable.cache.get(image.pathOriginalImage);
            // If the cache lookup yields null, setImageBitmap(null) just leaves the view blank.
            ivContent.setImageBitmap(bitmap);

        } else if ("local".equals(image.type)) {
            //加载本地图片
            ivContent.setImageBitmap(getLoacalBitmap(image.pathThumbnail));

        }
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending image requests from being dispatched after the activity
        // is gone.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Returns null when the file cannot be opened (FileNotFoundException is an IOException) or
     * when BitmapFactory cannot decode the data, which leaves the view empty.
     */
    private Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
    /*连接本地图库*/
            FileInputStream fis = new FileInputStream(url);
    /*把流解析成bitmap*/
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
