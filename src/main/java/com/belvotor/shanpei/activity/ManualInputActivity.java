/*
 * Lets the user type a bill code by hand and checks it with the server before passing it back.
 * Pressing Done on the keyboard or tapping the complete button calls validateInput. That method
 * sends a signed GET carrying the code and the saved phone number, and the reply arrives in hcb.
 * If the code exists, an "inputText" broadcast carries it along with the index from the starting
 * intent, and the screen closes; otherwise the server's reason is shown and the text stays for
 * editing.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.ExistResponse;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.LogUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ManualInputActivity extends Activity {
    private EditText mEditText;
    private String mManualInputText;
    /**
     * Marks the existence-check reply when it reaches hcb.
     */
    private static int EXIST_TAG = 1;
    /**
     * Taken from the starting intent, or -1 if absent, and echoed unchanged in the result
     * broadcast.
     */
    private int index;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_input);
        index = getIntent().getIntExtra("index", -1);
        mEditText = (EditText) findViewById(R.id.et_scan_input);
        ImageView clear = (ImageView) findViewById(R.id.iv_scan_clear_input);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; other editor actions go to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateInput();
                    return true;
                }
                return false;
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mEditText.getText() == null) {
                    return;
                }
                mEditText.setText(null);
            }
        });
        findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                validateInput();
            }
        });
        findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Stores the typed text in mManualInputText so hcb can put that exact value in the broadcast
     * once the server confirms it.
     */
    private void validateInput() {
        Editable text = mEditText.getText();
        // A null text closes the screen without a request, while an empty string is still sent to
        // the server.
        if (text == null) {
            finish();
            return;
        }
        mManualInputText = text.toString();
        LogUtil.d("input:" + mManualInputText);

        // The Sign is the MD5 of the MD5 of billcode then username, with a constant appended,
        // matching the login scheme; Authorization reuses the stored token type and token.
        String sign= MD5Util.encrypt(MD5Util.encrypt("billcode=" + mManualInputText + "&username=" + SPUtil.getString(ManualInputActivity.this, "phonenumber")) + "SIGN_KEY_PLACEHOLDER");
        LogUtil.i(sign);
        Map<String,String> map = new HashMap<>();
        map.put("Sign", sign);
        map.put("Authorization", SPUtil.getString(this, "token_type") + " " + SPUtil.getString(this, "token"));
        HttpUtil.getInstance().getAndReceive(Constants.Url.ExistsOrder+ "?billcode=" + mManualInputText + "&username=" + SPUtil.getString(ManualInputActivity.this, "phonenumber"), hcb, EXIST_TAG,map);
        LogUtil.i(Constants.Url.ExistsOrder+ "?billcode=" + mManualInputText + "&username=" + SPUtil.getString(ManualInputActivity.this, "phonenumber"));
    }

    private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
        @Override public void onSuccess(String body, int tag) {
            if (EXIST_TAG == tag) {
                LogUtil.i(body);
                Gson gson = new Gson();
                ExistResponse response = gson.fromJson(body, ExistResponse.class);
                // A result of "true" with exists false shows errreason; any other result shows
                // reason, and the screen stays open in both cases.
                if ("true".equals(response.getResult())) {
                    if (response.isExists()) {
                        Intent intent = new Intent();
                        // Receivers match on the action "inputText"; the code travels under the
                        // extra of the same name, alongside index.
                        intent.setAction("inputText");
                        intent.putExtra("index", index);
                        intent.putExtra("inputText", mManualInputText);
                        sendBroadcast(intent);
                        finish();
                    }else {
                        ToastUtil.toast(getApplicationContext(), response.getErrreason());
                    }
                } else {
                    ToastUtil.toast(getApplicationContext(), response.getReason());
                }
            }
        }

        // Network failures and wrong replies are ignored: no message is shown and the screen stays
        // as it is.
        @Override public void onFailed(String body, int tag) {

        }

        @Override public void onWrong(String body, int tag) {

        }
    };
}
