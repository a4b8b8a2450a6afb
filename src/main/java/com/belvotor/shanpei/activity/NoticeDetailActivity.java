/*
 * Shows one notice's title, send time and content, taken from the starting intent's extras, under
 * a fixed title bar whose back image closes the screen.
 */
package com.belvotor.shanpei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotor.shanpei.R;

public class NoticeDetailActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // The extra keys are NoticeListActivity's constants, the same ones it uses when starting
        // this screen, so both sides share one definition.
        String title = intent.getStringExtra(NoticeListActivity.NOTICE_TITLE);
        String time = intent.getStringExtra(NoticeListActivity.NOTICE_TIME);
        String content = intent.getStringExtra(NoticeListActivity.NOTICE_CONTENT);
        // The title bar is an included layout, so its title text and back image are looked up
        // inside it rather than across the whole window.
        View mlayTitle = findViewById(R.id.include_title);
        ((TextView) mlayTitle.findViewById(R.id.tv_title_name)).setText("公告详情");
        ImageView mIVBack = (ImageView) mlayTitle.findViewById(R.id.iv_left);
        TextView mTVTitle = (TextView) findViewById(R.id.tv_detail_title);
        TextView mTVTime = (TextView) findViewById(R.id.tv_detail_time);
        TextView mTVContent = (TextView) findViewById(R.id.tv_detail_content);
        mTVTitle.setText(title);
        mTVTime.setText(time);
        mTVContent.setText(content);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDetailActivity.this.finish();
            }
        });

    }
}
