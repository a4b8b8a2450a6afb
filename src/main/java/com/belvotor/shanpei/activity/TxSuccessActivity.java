/*
 * Confirmation screen shown after a successful withdrawal; its only action is closing itself.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvotor.shanpei.R;

public class TxSuccessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_success);

        // The button and the back arrow both just finish; TxCashActivity closed itself before
        // starting this screen, so this goes back past the withdrawal form.
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //点击返回键
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
