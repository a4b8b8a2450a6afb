package com.belvotor.shanpei.zbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.activity.ScanActivity;

/**
 * 扫描客户的付款码（"pay_type" 0 微信，1 支付宝），以 RESULT_OK 带回 "scan"
 */
public class CaptureActivity extends ScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean alipay = getIntent().getIntExtra("pay_type", 0) == 1;
        ((TextView) findViewById(R.id.tv_scan_title)).setText("扫码收款");
        ((TextView) findViewById(R.id.tv_scan_hint)).setText(alipay ? "请扫描客户的支付宝付款码" : "请扫描客户的微信付款码");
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
