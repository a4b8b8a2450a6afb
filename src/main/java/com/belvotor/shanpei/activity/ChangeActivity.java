/*
 * Lets the user point every URL in Constants.Url at another server while the app runs. onCreate
 * shows the current BASEURL. Each button picks a ServerType value, or button4 takes the typed
 * address, and onClick passes it to changeurl. changeurl rewrites each declared field of
 * Constants.Url through reflection, and then the label is refreshed and the screen closes.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.ServerType;
import com.belvotor.shanpei.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Every button shares this activity as its click listener, so onClick tells them apart by view id.
 */
public class ChangeActivity extends Activity implements View.OnClickListener {

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button_zhibing;
    private EditText edit;

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        initView();

        textView.setText(Constants.Url.BASEURL);

    }

    private void initView() {
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button_zhibing = (Button) findViewById(R.id.button_zhibing);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        edit = (EditText) findViewById(R.id.edittext);


        textView = (TextView) findViewById(R.id.textView);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button_zhibing.setOnClickListener(this);
        button4.setOnClickListener(this);
    }

    /**
     * 开始修改URL地址
     * @param newUrl
     */
    public void changeurl(String newUrl) {
        // 获取 Constants.Url 常量类中的所有字段
        LogUtil.d("NEW-->"+newUrl);
        Field[] urlFields = Constants.Url.class.getDeclaredFields();
        // The old base is read once before the loop because BASEURL is itself one of the fields
        // and gets rewritten inside the loop; every field must be matched against the same old
        // value.
        String oldUrl = Constants.Url.BASEURL;
        for (Field field : urlFields) {
            String fieldString;
            try {
                // 1.修改url
                fieldString = (String) field.get(Constants.Url.class);
                String newFieldString = fieldString.replaceAll(oldUrl, newUrl);

                // 2.修改访问修饰符（accessFlags 只有 ART 有；没有时字段本就不是 final，照常设置）
                try {
                    Field fieldFlag = Field.class.getDeclaredField("accessFlags");
                    fieldFlag.setAccessible(true);
                    // Clearing FINAL in ART's accessFlags lets the following set succeed on a
                    // static final field; if the flag field is absent, the failure is only logged
                    // and the set still runs.
                    fieldFlag.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                } catch (Exception e) {
                    LogUtil.d("accessFlags: " + e);
                }

                // 3.应用修改地址
                field.setAccessible(true);
                field.set(null, newFieldString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                changeurl(ServerType.INTERNET_ORG.getValue());
                textView.setText(Constants.Url.BASEURL);
                LogUtil.d(ServerType.INTERNET_ORG.getValue());
                break;
            case R.id.button2:
                changeurl(ServerType.TEST.getValue());
                textView.setText(Constants.Url.BASEURL);
                LogUtil.d(ServerType.TEST.getValue());
                break;
            case R.id.button_zhibing:
                changeurl(ServerType.TEST_ZHIBING.getValue());
                textView.setText(Constants.Url.BASEURL);
                LogUtil.d(ServerType.TEST_ZHIBING.getValue());
                break;

            case R.id.button3:
                changeurl(ServerType.TEST_ZIHAN.getValue());
                textView.setText(Constants.Url.BASEURL);
                LogUtil.d(ServerType.TEST_ZIHAN.getValue());

                break;
            case R.id.button4:
                String url = edit.getText().toString().trim();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                changeurl(url);
                textView.setText(Constants.Url.BASEURL);
                LogUtil.d("OTHER");
                break;
        }
        LogUtil.d(Constants.Url.BASEURL);
        // The screen closes after any click, including an id that no case matches.
        finish();
    }
}
