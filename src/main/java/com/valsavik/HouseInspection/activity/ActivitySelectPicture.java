/*
 * Builds a grid of local pictures from the media store and a shallow scan of external storage. The
 * user can pick one or several, or take a new photo, and the chosen paths go back to the caller.
 * onCreate runs initView, initData and initEvent in that order, because the data step already
 * writes to the 完成 text and the grid found by initView. The selection lives in listSelect. The
 * click handler, the adapter's check marks, the 完成 counter and back() all share it, and back() is
 * the only place a result is set.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityImage;
import com.valsavik.HouseInspection.util.FileUtil;
import com.valsavik.HouseInspection.util.UtilBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device, or takes one with the camera. Extras: show_camera (a first tile
 * that opens the camera), max_select_count, select_count_mode (0 one picture, returned at once; 1
 * several, returned by 完成). Returns RESULT_OK with select_result, the file paths.
 */
public class ActivitySelectPicture extends Activity implements View.OnClickListener {

    private TextView tvBack, tvDone;
    private GridView gridView;
    private boolean showCamera;
    /**
     * maxCount defaults to 1 and mode to 0 when the extras are missing; in mode 0 maxCount is
     * never checked.
     */
    private int maxCount, mode;
    /**
     * Every picture found, in order: media-store entries newest first, then scan results not
     * already present.
     */
    private List<EntityImage> listImage = new ArrayList<EntityImage>();
    /**
     * Paths of the chosen pictures in the order they were chosen; this same list is put into the
     * result intent.
     */
    private ArrayList<String> listSelect = new ArrayList<String>();
    private AdapterPicture adapter;
    /**
     * Set by openCamera and read in onActivityResult, so it has to outlive the trip to the camera.
     */
    private File mTmpFile;// 拍摄临时图片
    /**
     * Request code that ties the camera's result back to this activity.
     */
    private final int to_camera = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_select_picture);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_activity_select_picture_back);
        tvDone = (TextView) findViewById(R.id.tv_activity_select_picture_done);
        gridView = (GridView) findViewById(R.id.gv_activity_select_picture);
    }

    private void initData() {
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra("show_camera", false);
        maxCount = intent.getIntExtra("max_select_count", 1);
        mode = intent.getIntExtra("select_count_mode", 0);
        // 完成 is only needed when several pictures can be chosen.
        tvDone.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // Fills the counter at once, e.g. 完成(0/9) for max_select_count 9.
        updateDone();

        // The media store first, then picture files under the external storage that it does not
        // list (a few folder levels deep).
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query may return null, and then only the folder scan fills the list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the only column asked for, DATA, the file path; rows whose file no
                // longer exists are dropped.
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    addImage(path);
                }
            }
            cursor.close();
        }
        // Depth 0 is the storage root itself.
        findImages(Environment.getExternalStorageDirectory(), 0);

        // The adapter reads listImage, listSelect and showCamera straight from the activity, so it
        // is built only after the lists are filled.
        adapter = new AdapterPicture();
        gridView.setAdapter(adapter);
    }

    private void initEvent() {
        tvBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera tile shown, grid position 0 is that tile and every picture sits
                // one place later; getItem undoes that shift.
                if (showCamera && position == 0) {
                    openCamera();
                    return;
                }
                String path = ((EntityImage) adapter.getItem(position)).pathOriginalImage;
                // Mode 0 returns the tapped picture at once.
                if (mode == 0) {
                    listSelect.add(path);
                    back();
                } else if (listSelect.contains(path)) {
                    listSelect.remove(path);
                } else if (listSelect.size() >= maxCount) {
                    Toast.makeText(ActivitySelectPicture.this, "最多选择" + maxCount + "张图片",
                            Toast.LENGTH_SHORT).show();
                } else {
                    listSelect.add(path);
                }
                // The counter and the check marks are refreshed after every tap so that they match
                // listSelect.
                updateDone();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_select_picture_back:
                finish();
                break;
            case R.id.tv_activity_select_picture_done:
                // Pressing 完成 with nothing chosen keeps the screen open instead of returning an
                // empty list.
                if (listSelect.size() == 0) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    back();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == to_camera) {
            // The photo taken is the result; a cancelled shot leaves no file behind.
            if (resultCode == RESULT_OK) {
                // The photo replaces any earlier choice, so the result holds exactly this one path
                // in either mode.
                listSelect.clear();
                listSelect.add(mTmpFile.getAbsolutePath());
                back();
            } else if (mTmpFile != null && mTmpFile.exists()) {
                mTmpFile.delete();
            }
        }
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no app handles ACTION_IMAGE_CAPTURE, and the temp file is
        // created only when one does.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = FileUtil.createTmpFile(this);
            // With EXTRA_OUTPUT the camera writes the full picture into mTmpFile instead of
            // returning a thumbnail in the result intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, to_camera);
        } else {
            Toast.makeText(this, "没有系统相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void back() {
        Intent intent = new Intent();
        // The caller reads the paths under select_result; leaving through 返回 finishes without this
        // and gives RESULT_CANCELED.
        intent.putStringArrayListExtra("select_result", listSelect);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateDone() {
        // Shows chosen over allowed, e.g. 完成(2/5).
        tvDone.setText("完成(" + listSelect.size() + "/" + maxCount + ")");
    }

    /**
     * Adds the jpg, jpeg and png files under dir, down to three folder levels below the storage
     * root; hidden folders are skipped.
     */
    private void findImages(File dir, int depth) {
        // listFiles returns null for a folder that cannot be read, which ends this branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing makes the extension test match IMG.JPG as well as img.jpg.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                // Folders at depths 0 to 3 are read. For example, /sdcard/a/b/c/x.jpg is found
                // because c is read at depth 3, but /sdcard/a/b/c/d/y.jpg is not.
                if (depth < 3 && !name.startsWith(".")) {
                    findImages(file, depth + 1);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                addImage(file.getAbsolutePath());
            }
        }
    }

    private void addImage(String path) {
        EntityImage image = new EntityImage();
        image.pathOriginalImage = path;
        // The original file is its own thumbnail; the adapter scales it when drawing.
        image.pathThumbnail = path;
        image.type = "local";
        // contains uses EntityImage.equals, which compares every value, so a path already taken
        // from the media store is not added again by the scan.
        if (!listImage.contains(image)) {
            listImage.add(image);
        }
    }

    /**
     * The camera tile (when shown) and then one tile per picture; chosen pictures are marked.
     */
    private class AdapterPicture extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra slot for the camera tile when it is shown.
            return listImage.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return listImage.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated only when none is offered, and its holder
            // rides in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ActivitySelectPicture.this)
                        .inflate(R.layout.adapter_select_picture, parent, false);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_adapter_select_picture);
                holder.tvCheck = (TextView) convertView.findViewById(R.id.tv_adapter_select_picture_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled picture row can land in the camera slot, so both branches set the image
            // and the check mark's visibility.
            if (showCamera && position == 0) {
                holder.ivImage.setImageResource(R.drawable.camre);
                holder.tvCheck.setVisibility(View.GONE);
            } else {
                EntityImage image = (EntityImage) getItem(position);
                holder.ivImage.setImageBitmap(UtilBitmap.getBitmapAfterScale(image.pathThumbnail));
                // The check mark follows listSelect by path, so it stays correct however rows are
                // recycled.
                holder.tvCheck.setVisibility(listSelect.contains(image.pathOriginalImage)
                        ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivImage;
            private TextView tvCheck;
        }
    }
}
