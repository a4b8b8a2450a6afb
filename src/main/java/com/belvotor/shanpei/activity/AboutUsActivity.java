/*
 * Screen that shows the installed version name, prefixed with "V", and closes when the back
 * control is tapped.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvotor.shanpei.MyApplication;
import com.belvotor.shanpei.R;

/**
 * 关于我们：应用名和版本
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // When the version name cannot be read, getVersionName returns an empty string and this
        // shows just "V".
        tv_version.setText("V" + MyApplication.getVersionName(this));
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
