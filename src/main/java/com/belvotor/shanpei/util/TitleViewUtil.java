/*
 * Fills the shared title bar that an activity's layout includes as R.id.include_title_bar, in
 * three variants. The first shows a left icon and a title, and the icon closes the activity. The
 * second adds a text button on the right with the caller's listener. The third shows two icons
 * with caller-supplied handlers and then hands the right icon to an OnRefreshIconListener. Each
 * variant hides the pieces it does not use. All of them look views up from the activity, so they
 * must run after its content view is set.
 */
package com.belvotor.shanpei.util;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotor.shanpei.R;

/** 
 * @ClassName: TitleViewUtil 
 * @Description: 通用标题设置
 */
public class TitleViewUtil {
    
    /** 
     * @Interfacename: OnRefreshIconListener 
     * @Description: 刷新
     */
    public interface OnRefreshIconListener {
        
        /** 
         * @Title: onRefresh 
         * @Description: 刷新标题
         * @param imageView 
         * @return void
         */
        void onRefresh(ImageView imageView);
    }
    
    /** 
     * @Title: initTitleView
     * @Description: 使用DrawableRes设置TopView
     * @param activity
     * @param iconId
     * @param titleId
     * @return void
     */
    public static void initTitleView(final Activity activity,@DrawableRes int iconId,@StringRes int titleId) {
        // findViewById returns null if the content view is not set or lacks the include, and the
        // next lookup would then throw NullPointerException.
        View view=activity.findViewById(R.id.include_title_bar);
        TextView tv_title=(TextView) view.findViewById(R.id.tv_title_name);
        tv_title.setText(titleId);
        ImageView iv_left=(ImageView) view.findViewById(R.id.iv_left);
        iv_left.setImageResource(iconId);
        ImageView iv_right=(ImageView) view.findViewById(R.id.iv_right);
        // The right icon, the search area and the right text are all hidden, leaving only the back
        // icon and the title.
        iv_right.setVisibility(View.GONE);
        View rl_search=view.findViewById(R.id.rl_search);
        rl_search.setVisibility(View.GONE);
        TextView tv_right=(TextView) view.findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        // The left icon acts as the back button by finishing the activity; activity is final so
        // the anonymous listener can capture it.
        iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activity.finish();
			}
		});
        
    }
    
    /** 
     * @Title: initTitleView 
     * @Description: 一组文字
     * @param activity
     * @param iconId
     * @param titleId
     * @param rightId
     * @param listener
     * @return void
     */
    public static void initTitleView(final Activity activity,@DrawableRes int iconId,@StringRes int titleId,@StringRes int rightId,View.OnClickListener listener) {
        View view=activity.findViewById(R.id.include_title_bar);
        TextView tv_title=(TextView) view.findViewById(R.id.tv_title_name);
        tv_title.setText(titleId);
        ImageView iv_left=(ImageView) view.findViewById(R.id.iv_left);
        iv_left.setImageResource(iconId);
        ImageView iv_right=(ImageView) view.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        View rl_search=view.findViewById(R.id.rl_search);
        rl_search.setVisibility(View.GONE);
        TextView tv_right=(TextView) view.findViewById(R.id.tv_right);
        // The right text is the only optional part shown here; its tap goes to the caller's
        // listener, and a null listener makes a tap do nothing.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(rightId);
        tv_right.setOnClickListener(listener);
        iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activity.finish();
			}
		});
    }
    
    /** 
     * @Title: initTitleView 
     * @Description: 双图
     * @param activity
     * @param drawableLeft
     * @param listenterLeft
     * @param drawableRight
     * @param listenterRight
     * @param titleId
     * @param listener
     * @return void
     */
    public static void initTitleView(Activity activity,@DrawableRes int drawableLeft,View.OnClickListener listenterLeft,@DrawableRes int drawableRight,View.OnClickListener listenterRight,@StringRes int titleId,OnRefreshIconListener listener) {
        final View view=activity.findViewById(R.id.include_title_bar);
        TextView tv_title=(TextView) view.findViewById(R.id.tv_title_name);
        tv_title.setText(titleId);
        ImageView iv_left=(ImageView) view.findViewById(R.id.iv_left);
        // An 8 dp padding, converted to pixels by DensityUtil.dp2px, is applied on all sides of
        // both icons.
        int dp8=DensityUtil.dp2px(activity, 8);
        iv_left.setPadding(dp8, dp8, dp8, dp8);
        iv_left.setImageResource(drawableLeft);
        // Unlike the other variants, the left icon does not finish the activity; what it does is
        // up to listenterLeft.
        iv_left.setOnClickListener(listenterLeft);
        ImageView iv_right=(ImageView) view.findViewById(R.id.iv_right);
        iv_right.setPadding(dp8, dp8, dp8, dp8);
        iv_right.setImageResource(drawableRight);
        View rl_search=view.findViewById(R.id.rl_search);
        rl_search.setVisibility(View.GONE);
        TextView tv_right=(TextView) view.findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        iv_right.setOnClickListener(listenterRight);
        // Called once, synchronously, after the bar is set up, so the caller can change the right
        // icon from then on; a null listener throws NullPointerException here.
        listener.onRefresh(iv_right);
    }
}
