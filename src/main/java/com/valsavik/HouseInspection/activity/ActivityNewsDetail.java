package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.entity.EntityNews;
import com.valsavik.HouseInspection.interfaces.InterfaceObject;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.CacheUtil;
import com.valsavik.HouseInspection.util.Variable;
import com.valsavik.HouseInspection.view.DialogProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新闻详情类
 */

public class ActivityNewsDetail extends Activity implements View.OnClickListener, InterfaceObject {
    private ImageView
            ivBack,
            ivTest;

    private TextView
            tvTitle,
            tvDate,
            tvViewCount,
            textView;

    private DialogProcess process;

    private NetworkImageGetter mImageGetter;

    /**
     * These defaults stay until initData reads the extras and the detail response arrives.
     */
    EntityNews news = new EntityNews();
    String
            title = "",
            date = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_news_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_activity_news_detail_back:
                ActivityNewsDetail.this.finish();
                break;
        }
    }

    @Override
    public void callback(Object object, int type) {
        // The dialog opened in initData is dismissed once and then nulled, so later callbacks skip
        // it.
        if (process != null) {
            process.dismiss();
            process = null;
        }
        if (type == 0) {
            news = (EntityNews) object;
            tvTitle.setText(title);
            tvDate.setText(date);
            tvViewCount.setText("已浏览" + news.getViewCount() + "次");
            mImageGetter = new NetworkImageGetter();
            // fromHtml asks the getter for each image. An image not yet on disk renders as a
            // placeholder while its download starts, and the text is re-rendered when the download
            // has written the image's file.
            textView.setText(Html.fromHtml(news.getContent(), mImageGetter, null));
        } else {
            // On failure the screen closes, because there is nothing to show.
            Toast.makeText(this, "数据获取失败，请检测网络重试！", Toast.LENGTH_SHORT).show();
            ActivityNewsDetail.this.finish();
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_activity_news_detail_back);
        textView = (TextView) findViewById(R.id.tv_activity_news_detail);
        tvTitle = (TextView) findViewById(R.id.tv_activity_news_detail_title);
        tvDate = (TextView) findViewById(R.id.tv_activity_news_detail_date);
        tvViewCount = (TextView) findViewById(R.id.tv_activity_news_detail_view_count);
        ivTest = (ImageView) findViewById(R.id.iv_activity_news_detail_test);
    }

    private void initData() {
        process = new DialogProcess(this);
        process.show();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // This expects the extras "id", "title" and "date" that ActivityNews puts in.
        String id = bundle.getString("id");
        title = bundle.getString("title");
        date = bundle.getString("date");
        ApiService.serviceGetNewsDestail(id, this);
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
    }

    /** The cache file of one image source, named after the source's hash. */
    private static File cacheFile(String source) {
        return new File(CacheUtil.cacheUri, "news" + source.hashCode() + ".jpg");
    }

    /**
     * Each image source has its own cache file, named after the source's hash. Only sources
     * starting with "http" are handled, and all others get null.
     */
    private final class NetworkImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            File file = cacheFile(source);
            if (source.startsWith("http")) {
                if (file.exists()) {
                    drawable = Drawable.createFromPath(file.getAbsolutePath());
                    // A file that does not decode gives null, which fromHtml shows as its
                    // placeholder. The image is drawn at the maximum width, its height scaled alike.
                    if (drawable != null) {
                        drawable.setBounds(0,
                                0,
                                Variable.IMAGE_MAX_WIDTH,
                                drawable.getIntrinsicHeight() * Variable.IMAGE_MAX_WIDTH
                                        / drawable.getIntrinsicWidth());
                    }
                } else {
                    // Each uncached http image starts its own download.
                    new AsyncLoadNetworkPic().execute(source);
                }
            }
            return drawable;
        }
    }

    private final class AsyncLoadNetworkPic extends AsyncTask<String, Integer, File> {

        @Override
        protected File doInBackground(String... params) {
            String remoteUrl = params[0];
            loadNetPic(remoteUrl);
            return cacheFile(remoteUrl);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // The text is re-rendered only when the download wrote its file, and the file stays as
            // the image's cache, so a failed download starts no new round of downloads.
            if (file.exists()) {
                textView.setText(Html.fromHtml(news.getContent(), mImageGetter, null));
            }
        }

        /**
         * 加载网络图片
         */
        private void loadNetPic(String remoteUrl) {
            File imageFile = cacheFile(remoteUrl);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(remoteUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only the connect time is limited, to 5 seconds. Reads have no limit set here.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Only a 200 response writes the file. Any other code is logged and no file is
                // created.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    fos = new FileOutputStream(imageFile);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // The response is copied in 1024-byte chunks until read returns -1 at the end
                    // of the stream.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } else {
                    Log.i("log--->", conn.getResponseCode() + "");
                }

            } catch (Exception e) {
                // Any exception is printed and the partly written file removed, so onPostExecute
                // finds no file and the next opening downloads the image again.
                e.printStackTrace();
                imageFile.delete();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
