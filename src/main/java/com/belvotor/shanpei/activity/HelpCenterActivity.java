/*
 * Shows the help page at Constants.Url.HELP_MYWALLET in a WebView; the back view just closes the
 * screen.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;

public class HelpCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initView();
    }

    private void initView() {
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);//启用js
        // JavaScript is switched on before loading, so the page's scripts run from the first load.
        webView.loadUrl(Constants.Url.HELP_MYWALLET);
    }
}
