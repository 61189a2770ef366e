/*
 * Draws a row of five stars, grey underneath and orange over the part covered by the score.
 * onMeasure asks for 14 dp per star plus padding. onDraw fits square cells into the padded area
 * and rebuilds the star path at 90% of a cell on every draw. setSelectCnt stores the score and
 * requests a redraw.
 */
package com.ellaza.bgyeat.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评分星级：画5颗星，按setSelectCnt的分数填色（可以是半颗）。
 */
public class GradeView extends View {

	private static final int STAR_COUNT = 5;
	private static final int COLOR_FULL = Color.parseColor("#FFA800");
	private static final int COLOR_EMPTY = Color.parseColor("#DDDDDD");

	private float mSelectCnt;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mStar = new Path();

	public GradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectCnt(float cnt) {
		mSelectCnt = cnt;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认每颗星14dp见方
		int size = (int) (14 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Cells are square, using the smaller of a fifth of the width and the height. For example,
		// 200 by 30 px of content gives min(40, 30) = 30, leaving the row left-aligned with spare
		// width on the right.
		float size = Math.min(w / STAR_COUNT, h);
		if (size <= 0) {
			return;
		}
		buildStar(size * 0.9f);
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = getPaddingLeft() + i * size;
			float top = getPaddingTop() + (h - size) / 2;
			canvas.save();
			canvas.translate(left + size * 0.05f, top + size * 0.05f);
			mPaint.setColor(COLOR_EMPTY);
			canvas.drawPath(mStar, mPaint);
			// 本颗星填色的比例
			float fill = Math.max(0, Math.min(1, mSelectCnt - i));
			if (fill > 0) {
				canvas.clipRect(0, 0, size * 0.9f * fill, size);
				mPaint.setColor(COLOR_FULL);
				canvas.drawPath(mStar, mPaint);
			}
			canvas.restore();
		}
	}

	/** 边长为d的正方形内的五角星 */
	private void buildStar(float d) {
		mStar.reset();
		float r = d / 2;
		float inner = r * 0.4f;
		for (int i = 0; i < 10; i++) {
			// Ten points alternate between the outer radius and 0.4 of it, 36 degrees apart,
			// starting straight up at -90 degrees.
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float len = i % 2 == 0 ? r : inner;
			float x = r + (float) (len * Math.cos(angle));
			float y = r + (float) (len * Math.sin(angle));
			if (i == 0) {
				mStar.moveTo(x, y);
			} else {
				mStar.lineTo(x, y);
			}
		}
		mStar.close();
	}
}
