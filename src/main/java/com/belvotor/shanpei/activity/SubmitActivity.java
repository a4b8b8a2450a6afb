/*
 * Screen confirming that the registration details were submitted and await review; its single
 * button finishes it and returns to the screen below.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvotor.shanpei.R;

/**
 * 资料已提交，等待审核
 */
public class SubmitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        // 注册和认证页都已关闭，下面是登录页
        findViewById(R.id.bt_back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
