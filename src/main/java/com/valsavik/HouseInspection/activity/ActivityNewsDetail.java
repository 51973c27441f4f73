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
            // fromHtml asks the getter for each image. An image not yet on disk renders as nothing
            // while its download starts, and the text is re-rendered when the download finishes.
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

    /**
     * Every image shares the single cache file news.jpg. Only sources starting with "http" are
     * handled, and all others get null.
     */
    private final class NetworkImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            File file = new File(CacheUtil.cacheUri, "news.jpg");
            if (source.startsWith("http")) {
                if (file.exists()) {
                    drawable = Drawable.createFromPath(file.getAbsolutePath());
                    // This is integer division. For example, with a limit of 720 and an image 300
                    // wide the result is 2, so the height is drawn at 3 times its intrinsic size.
                    // An image wider than the limit gives 0 and keeps its own height.
                    int gcd_scaling = Variable.IMAGE_MAX_WIDTH / drawable.getIntrinsicWidth();
                    drawable.setBounds(0,
                            0,
                            Variable.IMAGE_MAX_WIDTH,
                            drawable.getIntrinsicHeight() * (gcd_scaling + 1));
                } else {
                    // Each uncached http image starts its own download.
                    AsyncLoadNetworkPic asyncLoadNetworkPic = new AsyncLoadNetworkPic();
                    asyncLoadNetworkPic.execute(source);
                }
            }
            return drawable;
        }
    }

    private final class AsyncLoadNetworkPic extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String remoteUrl = params[0];
            loadNetPic(remoteUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // fromHtml calls the getter synchronously, so the downloaded file is read here before
            // it is deleted below. Deleting it lets the next image reuse the name.
            textView.setText(Html.fromHtml(news.getContent(), mImageGetter, null));
            File file = new File(CacheUtil.cacheUri, "news.jpg");
            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * 加载网络图片
         */
        private void loadNetPic(String remoteUrl) {
            File imageScc = new File(CacheUtil.cacheUri, "news.jpg");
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
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    fos = new FileOutputStream(imageScc);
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
                // Any exception is only printed, and onPostExecute still runs afterwards.
                e.printStackTrace();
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
