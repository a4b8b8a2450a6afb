/*
 * Home screen for accounts that are not yet fully opened, holding only an explanation and a logout
 * button. Logout stores the flag that stops automatic login and finishes this screen to return to
 * the screen underneath.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.util.SPUtil;

/**
 * 账号尚未完全开通（登录状态 2、4）时的首页：只有说明和退出登录
 */
public class MainSubActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sub);
        findViewById(R.id.bt_sub_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the logout button is registered with this listener, so it is the only case.
        switch (v.getId()) {
            case R.id.bt_sub_logout:
                // 不再自动登录；登录页还在下面，关掉本页就回到登录页
                SPUtil.put(this, "login", true);
                finish();
                break;
        }
    }
}
