/*
 * Builds a horizontal row by inflating row_key_value into itself and caching its image, key text,
 * value text and arrow. The setters only change those child views, so the row's own id and click
 * handling stay as declared in XML.
 */
package com.ellaza.bgyeat.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;

/**
 * 图标 + 名称 + 值 + 箭头 的一行，点击事件由这一行本身接收（保留XML里的id）。
 */
public class KeyValueRow extends LinearLayout {

	private ImageView mImg;
	private TextView mKeyTxt;
	private TextView mValueTxt;
	private View mArrow;

	public KeyValueRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// With attachToRoot true, the inflated views become children of this row before the
		// findViewById calls below, which depend on that.
		LayoutInflater.from(context).inflate(R.layout.row_key_value, this, true);
		mImg = (ImageView) findViewById(R.id.ImageView_row_img);
		mKeyTxt = (TextView) findViewById(R.id.TextView_row_key);
		mValueTxt = (TextView) findViewById(R.id.TextView_row_value);
		mArrow = findViewById(R.id.ImageView_row_arrow);
	}

	public void setImg(int resId) {
		mImg.setImageResource(resId);
	}

	public void setKey(String key) {
		mKeyTxt.setText(key);
	}

	public void setValue(String value) {
		mValueTxt.setText(value);
	}

	/** 是否显示右边的箭头 */
	public void setArrow(boolean show) {
		mArrow.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
