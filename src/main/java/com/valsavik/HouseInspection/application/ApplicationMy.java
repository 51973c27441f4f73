/*
 * Sets up process-wide state when the app starts, before any activity runs. onCreate stores this
 * object in the static instance, creates the Volley request queue in ServiceApi.queue, restores a
 * saved user into Entity.user, copies the display size into UtilDisplay and starts Bugly crash
 * reporting. Activities register through addActivity, and exit finishes each one before ending the
 * process.
 */
package com.valsavik.HouseInspection.application;

import android.app.Activity;
import android.app.Application;

import com.android.volley.toolbox.Volley;
import com.valsavik.HouseInspection.entity.EntityUser;
import com.valsavik.HouseInspection.service.ServiceApi;
import com.valsavik.HouseInspection.util.Entity;
import com.valsavik.HouseInspection.util.L;
import com.valsavik.HouseInspection.util.UtilDisplay;
import com.valsavik.HouseInspection.util.UtilMethord;
import com.valsavik.HouseInspection.util.UtilSP;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedList;
import java.util.List;

public class ApplicationMy extends Application {


    /*************************************************************************************************************************************************************
     * ---------------------------------------------------------------------------成员变量Begin-----------------------------------------------------------------------------------
     ************************************************************************************************************************************************************* */


    private List<Activity> mList = new LinkedList<>();
    /**
     * Set in onCreate; filled lazily by getInstance before that.
     */
    private static ApplicationMy instance;



    /**
     * Public no-argument constructor used by the system to create the application object;
     * getInstance also calls it while instance is still null.
     */
    public ApplicationMy() {
    }




    /*************************************************************************************************************************************************************
     * ----------------------------------------------------------------------------Override---------------------------------------------------------------------------------
     ************************************************************************************************************************************************************* */


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other init steps, so anything they reach through getInstance gets
        // this system-created object rather than a new one.
        instance = this;
        initRequestQueue();
        initLogin();
        getScreenSize();
        initTencentBugly();

    }


    /**
     * Reads the display's pixel width and height once at startup, so UtilDisplay holds the size in
     * the orientation the device had at launch; nothing here refreshes it.
     */
    private void getScreenSize(){
        UtilDisplay.screenWidth = getResources().getDisplayMetrics().widthPixels;
        UtilDisplay.screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    // 初始化请求队列
    private void initRequestQueue() {
        // Application.onCreate runs before any activity is created, so ServiceApi.queue is in
        // place before the first screen can send a request.
        ServiceApi.queue = Volley.newRequestQueue(getApplicationContext());
        L.e("initrequestqueue");
    }

    // 初始化登录状态
    private void initLogin() {
        // Looks up the "user" key with "" as the default; an empty result means no saved login and
        // leaves Entity.user as it was. Otherwise the decoded object is cast, so a stored object
        // of another type throws ClassCastException during startup.
        String userStr = (String) UtilSP.get(getApplicationContext(), "user", "");
        if (!"".equals(userStr))
            Entity.user = (EntityUser) UtilMethord.base64Str2Object(userStr);
    }

    // 单例模式中获取唯一的ApplicationMy实例
    public static synchronized ApplicationMy getInstance() {
        // synchronized keeps two callers from each passing this check and building separate
        // objects here.
        if (instance == null) {
            instance = new ApplicationMy();
        }
        return instance;
    }


    /*************************************************************************************************************************************************************
     * --------------------------------------------------------------------------方法区域--------------------------------------------------------------------------------
     ************************************************************************************************************************************************************* */



    // 添加Activity到容器中
    public void addActivity(Activity activity) {

        // No duplicate check and no removal, so the list keeps every Activity passed in until
        // exit, and one added twice is finished twice.
        mList.add(activity);
    }



    /**
     * An exception inside the loop stops it and is printed, but the finally block still calls
     * System.exit(0), so the process ends either way.
     */
    public void exit() {
        try {
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    // 初始化Bugly
    public void initTencentBugly(){

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

    }

}
