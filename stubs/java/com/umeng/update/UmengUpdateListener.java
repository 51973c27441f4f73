/* Stand-in for Umeng's update callback (see UmengUpdateAgent). */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
