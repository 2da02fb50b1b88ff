/*
 * Keeps a single process-wide list of activities so they can all be finished at once. addActivity
 * first drops entries that are finishing or destroyed and then registers the new one, and
 * finishAll calls finish on every entry that is not already finishing.
 */
package com.quasafen.dongha.util;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager extends Application {
    private List activities = new LinkedList();
    // 实例
    private static AppManager instance;

    private AppManager() {
    }

    //获得实例
    public static AppManager getInstance() {
        if (instance == null)
            instance = new AppManager();
        return instance;
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        // finished and destroyed ones are let go first
        for (Iterator it = activities.iterator(); it.hasNext(); ) {
            Activity old = (Activity) it.next();
            // Pruning here keeps the list from growing with activities that are already gone.
            if (old.isFinishing() || old.isDestroyed()) it.remove();
        }
        activities.add(activity);
    }

    // 遍历所有Activity并finish
    public void finishAll() {
        for (Object activity : activities) {
            // Entries are finished but stay in the list until a later addActivity prunes them.
            if (!((Activity) activity).isFinishing()) ((Activity) activity).finish();
        }
    }

}
