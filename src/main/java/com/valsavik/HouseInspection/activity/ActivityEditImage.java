/*
 * Shows an image from the "path" extra in an ImageLayoutClip, where the user can retake it with
 * the camera, add text through ActivityAddWord, pick a pen colour and save. Saving puts the
 * clipped bitmap into Variable.cache under the current path and returns only that path in the
 * "path" result. Camera results (request 1) switch path to the captured temp file and reload the
 * view. Add-word results (request 101) reload the same path. The touch handler drags the textView
 * field within the screen bounds measured in onCreate, and only while that field is set.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.util.FileUtil;
import com.valsavik.HouseInspection.util.Variable;
import com.valsavik.HouseInspection.view.ImageLayoutClip;

import java.io.File;
import java.io.IOException;

public class ActivityEditImage extends Activity implements View.OnClickListener, View.OnTouchListener {

    private ImageView ivBack, ivRetake, ivImage, ivRed, ivYellow, ivGreen;
    private TextView tvSave, tvCancel, tvWord;
    private RelativeLayout relativeLayout;
    private Bitmap bitmap, alterBitmap;
    private Paint paint;
    private Canvas canvas;
    /**
     * Index of the chosen pen colour: 0 red, 1 yellow, 2 green, kept in step with the highlighted
     * swatch and paint's colour.
     */
    private int color = 0;
    private float downX = 0, downY = 0, upX = 0, upY = 0;
    /**
     * Current image path: starts as the intent's "path" extra, is replaced by a captured photo,
     * and serves both as the cache key and as the returned result.
     */
    private String path = "";
    private ImageLayoutClip imageLayoutClip;
    /**
     * Drag bounds for the text view; the height has 50 pixels taken off the display height in
     * onCreate.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Raw screen coordinates of the previous touch event, so each move applies only the delta
     * since the last one.
     */
    int lastX;
    int lastY;
    /**
     * Request code for ActivityAddWord; the camera uses request code 1.
     */
    private final int to_add_word = 101;
    private boolean isFirst = true;
    private TextView textView = null;

    /**
     * Kept between launching the camera and its result, so onActivityResult can either load the
     * file or delete it.
     */
    private File mTmpFile;// 拍摄临时图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_edit_image);
        initView();
        initDate();
        initEvent();
        // Measured after the views are set up; only the drag clamping in onTouch reads these
        // values.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_edit_image_cancel:
            case R.id.iv_activity_edit_image_back:
                finish();
                finish();
                break;
            case R.id.iv_activity_edit_image_retake: {

                Intent getCameraImage = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                // 有可用的相机时，拍摄结果保存到临时文件
                if (getCameraImage.resolveActivity(getPackageManager()) != null) {
                    // The file is created before the launch because EXTRA_OUTPUT tells the camera
                    // to write the full-size photo there, instead of returning a thumbnail in the
                    // result intent.
                    mTmpFile = FileUtil.createTmpFile(this);
                    getCameraImage.putExtra(
                            MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                    startActivityForResult(getCameraImage, 1);
                } else {
                    Toast.makeText(this, "没有系统相机", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.tv_activity_edit_image_save:
                // Only the path travels back in the intent; the clipped bitmap itself goes into
                // Variable.cache under that same key.
                Variable.cache.put(path, imageLayoutClip.clip());
                Intent intent_back = new Intent();
                intent_back.putExtra("path", path);
                // 设置结果，并进行传送
                setResult(RESULT_OK, intent_back);
                finish();
                break;


            case R.id.iv_activity_edit_image_red:
                // Each swatch case shows the "_w" drawable on the chosen swatch and the plain
                // drawable on the other two, then sets the index and the paint colour to match.
                color = 0;
                ivRed.setImageDrawable(getResources().getDrawable(R.drawable.red_w));
                ivYellow.setImageDrawable(getResources().getDrawable(R.drawable.yellow));
                ivGreen.setImageDrawable(getResources().getDrawable(R.drawable.green));
                paint.setColor(Color.RED);
                break;

            case R.id.iv_activity_edit_image_yellow:
                ivRed.setImageDrawable(getResources().getDrawable(R.drawable.red));
                ivYellow.setImageDrawable(getResources().getDrawable(R.drawable.yellow_w));
                ivGreen.setImageDrawable(getResources().getDrawable(R.drawable.green));
                color = 1;
                paint.setColor(Color.YELLOW);
                break;

            case R.id.iv_activity_edit_image_green:
                ivRed.setImageDrawable(getResources().getDrawable(R.drawable.red));
                ivYellow.setImageDrawable(getResources().getDrawable(R.drawable.yellow));
                ivGreen.setImageDrawable(getResources().getDrawable(R.drawable.green_w));
                color = 2;
                paint.setColor(Color.GREEN);
                break;

            case R.id.tv_activity_edit_image_word: {
                Intent intent = new Intent(ActivityEditImage.this, ActivityAddWord.class);
                // ActivityAddWord gets the same path; on RESULT_OK the view is reloaded from it in
                // onActivityResult.
                intent.putExtra("path", path);
                startActivityForResult(intent, to_add_word);
            }
            break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //requestCode标示请求的标示   resultCode表示有数据
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (mTmpFile != null) {
                    path = mTmpFile.getAbsolutePath();
                    imageLayoutClip.setmZoomImageView(path);
                }
            } else {
                // The capture was cancelled or failed, so the unused temp file is removed and path
                // still points at the previous image.
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }

        } else if (requestCode == to_add_word) {
            if (resultCode == RESULT_OK) {
                imageLayoutClip.setmZoomImageView(path);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Without a text view there is nothing to drag, yet the method still returns true, so the
        // touched view consumes every event.
        if (textView != null) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The offset since the previous event; for example, lastX 100 and a raw x of
                    // 130 give dx 30, which moves the view 30 pixels right.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    int left = textView.getLeft() + dx;
                    int top = textView.getTop() + dy;
                    int right = textView.getRight() + dx;
                    int bottom = textView.getBottom() + dy;

                    // Each edge clamp keeps the view's size by recomputing the opposite edge; with
                    // screenWidth 1080 and width 200, a right edge of 1100 becomes right 1080,
                    // left 880.
                    if (left < 0) {
                        left = 0;
                        right = left + textView.getWidth();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - textView.getWidth();

                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + textView.getHeight();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - textView.getHeight();

                    }

                    textView.layout(left, top, right, bottom);

                    // Rebased after every move so that the next delta is relative to this
                    // position, not to the ACTION_DOWN point.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
            }
        }
        return true;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_activity_edit_image_back);
        tvCancel = (TextView) findViewById(R.id.tv_activity_edit_image_cancel);
        tvSave = (TextView) findViewById(R.id.tv_activity_edit_image_save);
        ivRetake = (ImageView) findViewById(R.id.iv_activity_edit_image_retake);
        ivRed = (ImageView) findViewById(R.id.iv_activity_edit_image_red);
        ivYellow = (ImageView) findViewById(R.id.iv_activity_edit_image_yellow);
        ivGreen = (ImageView) findViewById(R.id.iv_activity_edit_image_green);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_activity_edit_image);
        imageLayoutClip = (ImageLayoutClip) findViewById(R.id.cil_activity_edit_image);
        tvWord = (TextView) findViewById(R.id.tv_activity_edit_image_word);
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // The defaults match color index 0 (red), with a 5-pixel stroke width.
        paint = new Paint();
        paint.setColor(Color.RED);
        int strokeWidth = 5;
        paint.setStrokeWidth(strokeWidth);

        // getStringExtra returns null when the caller supplied no "path" extra.
        path = getIntent().getStringExtra("path");
        imageLayoutClip.setmZoomImageView(path);
    }

    /**
     * 添加事件
     */
    private void initEvent() {
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivRetake.setOnClickListener(this);
        ivRed.setOnClickListener(this);
        ivYellow.setOnClickListener(this);
        ivGreen.setOnClickListener(this);
        tvWord.setOnClickListener(this);
    }


    /**
     * Returns a new bitmap rotated by angle degrees, with filtering on; the input bitmap is left
     * as it is. A 400x300 bitmap rotated by 90 comes back as 300x400.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path) {
        // Stays 0 for a normal or unrecognised orientation tag, and also when the EXIF data cannot
        // be read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 合并Bitmap
     */
    private Bitmap mergeBitmap(Bitmap one, Bitmap two, TextView textView) {
        // Draws two onto the canvas field at the text view's current x and y, then returns the
        // bitmap field.
        canvas.drawBitmap(two, textView.getX(), textView.getY(), null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }
}
