/*
 * Stand-in for the client of Umeng's app-update service, which no registry serves. There is no
 * update service here: every check answers the listener "no update" (status 1) on the main thread,
 * as the service does when the installed version is the newest.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
        final UmengUpdateListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onUpdateReturned(1, null);
            }
        });
    }

    public static void forceUpdate(Context context) {
    }
}
