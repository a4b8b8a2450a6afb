/*
 * Application subclass that stores the application Context in a static field when the app starts,
 * so code without its own Context can reach it. It also gives the installed version name and holds
 * the profile response fetched after login for other screens to read.
 */
package com.belvotor.shanpei;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belvotor.shanpei.bean.MineResponse;

/**
 * 应用：保存全局 Context 和登录后取到的“我的”信息
 */
public class MyApplication extends Application {

    /**
     * Assigned only in onCreate, so getAppContext returns null until the Application has been
     * created.
     */
    private static Context appContext;

    /**
     * Held only in memory and lost when the process dies.
     */
    private MineResponse mineResponse;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** 当前安装包的版本名，取不到时返回空串 */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package, so this branch only covers the checked exception
            // that the API declares.
            return "";
        }
    }

    public MineResponse getMineResponse() {
        return mineResponse;
    }

    public void setMineResponse(MineResponse mineResponse) {
        this.mineResponse = mineResponse;
    }
}
