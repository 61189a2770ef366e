/*
 * Draws letters evenly down its height and maps touches to them. updateData replaces the array and
 * redraws, and onDraw centres each non-null letter in its slot. onTouchEvent keeps mChoose as the
 * last reported index, so the listener hears state 1 only when the finger enters a new non-null
 * letter, and state 0 once on release or cancel.
 */
package com.ellaza.bgyeat.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条。按住时回调state 1和当前字母，松开时回调state 0。
 */
public class LetterListView extends View {

	private String[] mLetters = new String[0];
	private int mChoose = -1;
	private OnTouchingLetterChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#6A6A6A"));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		mListener = l;
	}

	/** 字母数组，未填满的位置可以是null */
	public void updateData(String[] letters) {
		mLetters = letters;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mLetters.length == 0) {
			return;
		}
		float slot = (float) getHeight() / mLetters.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < mLetters.length; i++) {
			if (mLetters[i] != null) {
				// Subtracting half of descent plus ascent centres the glyphs on the slot's middle,
				// because ascent is negative.
				float y = slot * i + slot / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
				canvas.drawText(mLetters[i], x, y, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The release reports the last chosen letter, or null if none was chosen, then resets
			// mChoose so the next press reports again from the start.
			String letter = mChoose >= 0 && mChoose < mLetters.length ? mLetters[mChoose] : null;
			mChoose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (mListener != null) {
				mListener.onTouchingLetterChanged(0, letter);
			}
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(Color.parseColor("#22000000"));
		}
		if (mLetters.length > 0) {
			// Y is scaled to an index and clamped, so drags above or below the view pick the first
			// or last letter. For example, y 250 on a 500 px view with 26 letters gives index 13.
			int index = (int) (event.getY() / getHeight() * mLetters.length);
			index = Math.max(0, Math.min(mLetters.length - 1, index));
			if (index != mChoose && mLetters[index] != null) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(1, mLetters[index]);
				}
			}
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		/** state为1表示正在按住，其他表示已松开 */
		void onTouchingLetterChanged(int state, String letter);
	}
}
