// Stand-in for the xUtils library's BitmapUtils: hands image loading on to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(ImageView container, String uri) {
        // Glide loads here, in place of xUtils's own bitmap cache.
        Glide.with(context).load(uri).into(container);
    }
}
