/*
 * ScanActivity subclass that hides the manual-entry button and finishes with the first code passed
 * to onScanned.
 */
package com.belvotor.shanpei.zbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.activity.ScanActivity;

/**
 * 扫描客户的付款码，以 RESULT_OK 带回 "scan"
 */
public class CaptureActivity extends ScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById only finds the button once a content view exists, so the lookup comes after
        // this call.
        super.onCreate(savedInstanceState);
        // 付款码只能扫
        findViewById(R.id.bt_manual_input).setVisibility(View.GONE);
    }

    @Override
    protected void onScanned(String code) {
        Intent data = new Intent();
        data.putExtra("scan", code);
        setResult(RESULT_OK, data);
        finish();
    }
}
