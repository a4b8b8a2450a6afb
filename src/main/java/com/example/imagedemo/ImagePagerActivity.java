/*
 * Full-screen image viewer built on an AdapterViewFlipper. The adapter turns each URL from the
 * intent into an ImageView loaded by Glide, and the start index is applied when it is in range. A
 * GestureDetector fed from onTouchEvent maps horizontal flings to the next or previous image and a
 * confirmed single tap to finish. showIndicator must run after every page change, because nothing
 * else updates the position text.
 */
package com.example.imagedemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 图片查看：逐张显示 "image_urls" 中的图片，从第 "image_index" 张开始；左右滑动翻页，轻点关闭
 */
public class ImagePagerActivity extends Activity {
    private ArrayList<String> urls;
    private AdapterViewFlipper flipper;
    private TextView indicator;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            // A missing extra becomes an empty list, so the adapter and indicator never see null;
            // the viewer then shows no image and an empty indicator.
            urls = new ArrayList<>();
        }
        flipper = (AdapterViewFlipper) findViewById(R.id.vf_image_pager);
        indicator = (TextView) findViewById(R.id.tv_image_indicator);
        flipper.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object getItem(int position) {
                return urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when one is supplied, casting it to ImageView, and sets the
                // scale type again every time.
                ImageView imageView = convertView == null ? new ImageView(ImagePagerActivity.this) : (ImageView) convertView;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide loads the image asynchronously, tied to this activity through
                // with(Activity).
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(imageView);
                return imageView;
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        // Negative or out-of-range indexes are ignored, so the first image stays shown.
        if (index >= 0 && index < urls.size()) {
            flipper.setDisplayedChild(index);
        }
        showIndicator();
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 左滑下一张，右滑上一张
                if (Math.abs(velocityX) < Math.abs(velocityY)) {
                    // Mostly vertical flings are declined, so the detector reports them as
                    // unhandled.
                    return false;
                }
                // The checks stop at the ends rather than moving past them; with 3 images, a left
                // fling on the third does nothing.
                if (velocityX < 0 && flipper.getDisplayedChild() < urls.size() - 1) {
                    flipper.showNext();
                } else if (velocityX > 0 && flipper.getDisplayedChild() > 0) {
                    flipper.showPrevious();
                }
                // Called even when the page did not change; it then just rewrites the same text.
                showIndicator();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    // 第几张/共几张
    private void showIndicator() {
        // Positions are shown one-based, so the first of 4 images reads 1/4; an empty list shows
        // empty text.
        indicator.setText(urls.isEmpty() ? "" : (flipper.getDisplayedChild() + 1) + "/" + urls.size());
    }
}
