/*
 * Shows two paged lists, news and notices, under a two-tab header, with one list visible at a
 * time. On creation it requests page 1 of both lists, and ApiService answers each request through
 * callback, tagged "news" or "notify". The field flag records the visible tab, and it alone
 * decides which list the pull-to-reload and load-more gestures act on. Each list keeps its own
 * page counter. Clearing a list's adapter makes the next answer build a fresh adapter and register
 * this activity as that view's reload and load-more listener.
 */
package com.valsavik.HouseInspection.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.HouseInspection.R;
import com.valsavik.HouseInspection.adapter.AdapterNews;
import com.valsavik.HouseInspection.adapter.AdapterNotify;
import com.valsavik.HouseInspection.entity.EntityNews;
import com.valsavik.HouseInspection.entity.EntityNotify;
import com.valsavik.HouseInspection.interfaces.InterfaceObjectFlag;
import com.valsavik.HouseInspection.interfaces.LoadMore;
import com.valsavik.HouseInspection.interfaces.ReLoad;
import com.valsavik.HouseInspection.service.ApiService;
import com.valsavik.HouseInspection.util.Methord;
import com.valsavik.HouseInspection.view.ListViewReload;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻类
 */

public class ActivityNews extends Activity implements View.OnClickListener, ReLoad, LoadMore, InterfaceObjectFlag {
    private LinearLayout
            llTab,
            llTab1,
            llTab2;

    private TextView
            tvTab1,
            tvTab2;

    private ListViewReload
            lvNews,
            lvNotify;

    private List<EntityNews> listNews = new ArrayList<>();

    private List<EntityNotify> listNotify = new ArrayList<>();

    /**
     * Names the visible tab as "news" or "notify". It is set by the tab clicks and read by
     * loadmore and reLoad.
     */
    private String flag = "news";

    private AdapterNews adapterNews;

    private AdapterNotify adapterNotify;

    /**
     * These are one-based page numbers, sent to ApiService as strings. For example, newsPage 2 is
     * sent as "2".
     */
    private int
            newsPage = 1,
            notifyPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The status bar is made translucent here, which is why initView pushes the tab bar
            // down by the status bar's height.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_news);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_activity_news_tab_1:
                llTab1.setBackground(getResources().getDrawable(R.drawable.news_tab_1));
                llTab2.setBackground(getResources().getDrawable(R.drawable.news_tab_4));
                tvTab1.setTextColor(getResources().getColor(R.color.blue));
                tvTab2.setTextColor(getResources().getColor(android.R.color.white));
                lvNotify.setVisibility(View.GONE);
                lvNews.setVisibility(View.VISIBLE);
                // Switching tabs only swaps visibility and styling; neither list is fetched again.
                flag = "news";
                break;
            case R.id.ll_activity_news_tab_2:
                llTab1.setBackground(getResources().getDrawable(R.drawable.news_tab_3));
                llTab2.setBackground(getResources().getDrawable(R.drawable.news_tab_2));
                tvTab1.setTextColor(getResources().getColor(android.R.color.white));
                tvTab2.setTextColor(getResources().getColor(R.color.blue));
                lvNotify.setVisibility(View.VISIBLE);
                lvNews.setVisibility(View.GONE);
                flag = "notify";
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callback(Object object, int type, String flag) {
        if (type == 0) { //正常结果
            if ("news".equals(flag)) {
                listNews = (List<EntityNews>) object;
            } else if ("notify".equals(flag)) {
                listNotify = (List<EntityNotify>) object;
            }
        } else if (type == 1) {
            Toast.makeText(this, "已无更多数据！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取数据失败，请重新尝试！", Toast.LENGTH_SHORT).show();
        }
        // The news view has both of its loading states closed. The notice view closes only the
        // state that matches its page.
        if ("news".equals(flag)) {
            showNewsListView(listNews);
            lvNews.loadmoreComplete();
            lvNews.reloadComplete();
        } else if ("notify".equals(flag)) {
            showNotifyListView(listNotify);
            // Page 1 means the request came from the first load or a reload. A higher page means
            // it came from load-more.
            if (notifyPage != 1) {
                lvNotify.loadmoreComplete();
            } else if (notifyPage == 1) {
                lvNotify.reloadComplete();
            }
        }

    }

    private void initView() {
        llTab = (LinearLayout) findViewById(R.id.ll_activity_news_tab);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = Methord.getStatusHeight(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llTab.getLayoutParams();
        // The top margin equals the status bar height, so the tab bar sits below the translucent
        // status bar.
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        llTab.setLayoutParams(layoutParams);
        llTab1 = (LinearLayout) findViewById(R.id.ll_activity_news_tab_1);
        llTab2 = (LinearLayout) findViewById(R.id.ll_activity_news_tab_2);
        tvTab1 = (TextView) findViewById(R.id.tv_activity_news_tab_1);
        tvTab2 = (TextView) findViewById(R.id.tv_activity_news_tab_2);
        lvNews = (ListViewReload) findViewById(R.id.lv_activity_news);
        lvNotify = (ListViewReload) findViewById(R.id.lv_activity_notify);
    }

    /**
     * Both lists are requested at once, so each of their answers arrives separately through
     * callback.
     */
    private void initData() {
        getNewsData();
        getNotifyData();
    }

    private void initEvent() {
        llTab1.setOnClickListener(this);
        llTab2.setOnClickListener(this);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(ActivityNews.this, ActivityNewsDetail.class);
                Bundle bundle = new Bundle();
                // Positions in this view are offset by one from listNews. For example, the first
                // news row, at position 1, reads listNews index 0.
                bundle.putString("id", listNews.get(position - 1).getId());
                bundle.putString("title", listNews.get(position - 1).getTitle());
                bundle.putString("date", listNews.get(position - 1).getDate());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lvNotify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
    }

    private void getNewsData() {
        // Dropping the adapter makes showNewsListView build a new one, which also attaches the
        // reload and load-more listeners to the view.
        adapterNews = null;
        listNews.clear();
        ApiService.serviceGetNews(newsPage + "", listNews, this);
    }

    private void showNewsListView(List<EntityNews> listNews) {
        // When no adapter exists, one is created and bound along with the listeners. Otherwise the
        // existing adapter is handed the new list.
        if (adapterNews == null) {
            adapterNews = new AdapterNews(this, listNews);
            lvNews.setReLoad(this);
            lvNews.setLoadMore(this);
            lvNews.setAdapter(adapterNews);
        } else {
            adapterNews.onDataChange(listNews);
        }
    }

    private void getNotifyData() {
        adapterNotify = null;
        listNotify.clear();
        ApiService.serviceGetNotify(notifyPage + "", listNotify, this);
    }

    private void showNotifyListView(List<EntityNotify> listNotify) {
        if (adapterNotify == null) {
            adapterNotify = new AdapterNotify(this, listNotify);
            lvNotify.setReLoad(this);
            lvNotify.setLoadMore(this);
            lvNotify.setAdapter(adapterNotify);
        } else {
            adapterNotify.onDataChange(listNotify);
        }
    }

    /**
     * Only the visible tab's counter advances. For example, a second load-more on the news tab
     * requests page "3". Unlike reLoad, the current list is passed without being cleared.
     */
    @Override
    public void loadmore() {
        if ("news".equals(flag)) {
            newsPage++;
            ApiService.serviceGetNews(newsPage + "", listNews, this);
        } else if ("notify".equals(flag)) {
            notifyPage++;
            ApiService.serviceGetNotify(notifyPage + "", listNotify, this);
        }
    }

    /**
     * A reload resets the visible tab to page 1 and empties its list. It also drops the adapter,
     * so callback rebuilds it and then calls reloadComplete.
     */
    @Override
    public void reLoad() {
        if ("news".equals(flag)) {
            newsPage = 1;
            adapterNews = null;
            listNews.clear();
            ApiService.serviceGetNews(newsPage + "", listNews, this);
        } else if ("notify".equals(flag)) {
            notifyPage = 1;
            adapterNotify = null;
            listNotify.clear();
            ApiService.serviceGetNotify(notifyPage + "", listNotify, this);
        }
    }

}
