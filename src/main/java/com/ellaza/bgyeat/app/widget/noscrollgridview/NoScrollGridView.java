/*
 * A GridView that asks to be measured as tall as all its rows, so it lays out every item at once
 * inside a scrolling parent instead of scrolling itself.
 */
package com.ellaza.bgyeat.app.widget.noscrollgridview;

import android.content.Context;
import android.widget.GridView;

/**
 * 不滚动的GridView：按全部内容的高度测量，可以放在ListView的行里。
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting MAX_VALUE right by two keeps the size within the bits a MeasureSpec leaves
		// free, since its top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
