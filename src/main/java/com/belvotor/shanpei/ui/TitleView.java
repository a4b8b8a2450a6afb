/*
 * A title bar that inflates its layout into itself and sets up a left image, a right image and the
 * title text from XML attributes read by index. Click handlers for the two images are attached
 * later through setListener.
 */
package com.belvotor.shanpei.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotor.shanpei.R;
import com.belvotor.shanpei.util.DensityUtil;

/**
 * 标题控件
 *
 */
public class TitleView extends RelativeLayout {
	private ImageView mIvLeft;
	private ImageView mIvRight;
	private TextView mTvTitleName;

	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化
	 */
	private void initView(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
		// 属性按声明顺序：左图标、右图标、标题文字、文字颜色、文字大小
		int leftDrawable = typedArray.getResourceId(0, R.drawable.icon_back);
		int rightDrawable = typedArray.getResourceId(1, 0);
		String titleText = typedArray.getString(2);
		int colorTxt = typedArray.getColor(3, context.getResources()
				.getColor(android.R.color.black));
		// getDimension returns pixels, and the fallback 18 is also treated as pixels before the
		// conversion below.
		float titleSize = typedArray.getDimension(4, 18);

		// The typed array is released right after every value has been read, and none of them is
		// used after this point.
		typedArray.recycle();
		// attachToRoot is true, so the child views are added under this layout and the lookups
		// below find them.
		View view = LayoutInflater.from(context).inflate(R.layout.include_title_view, this, true);
		mIvLeft = (ImageView) view.findViewById(R.id.iv_left);
		mIvRight = (ImageView) view.findViewById(R.id.iv_right);
		mTvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
		mTvTitleName.setText(titleText);
		mTvTitleName.setTextColor(colorTxt);
		// The pixel size is converted to sp because the one-argument setTextSize reads its value
		// as sp.
		mTvTitleName.setTextSize(DensityUtil.px2sp(context, (int) titleSize));
		mIvLeft.setImageResource(leftDrawable);
		// Resource id 0 clears the image, which leaves the right side blank when no right icon is
		// declared.
		mIvRight.setImageResource(rightDrawable);
	}

	/**
	 * 设置监听
	 */
	public void setListener(OnClickListener leftListener,OnClickListener rightListener) {
		// The guard skips wiring when the image views were never bound.
		if (mIvLeft == null || mIvRight == null)
			return;
		mIvLeft.setOnClickListener(leftListener);
		mIvRight.setOnClickListener(rightListener);
	}
}
