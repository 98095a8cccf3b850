/*
 * A GridView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * parent without scrolling itself. It can also report touches that land outside every item.
 * onMeasure replaces the height spec, and onTouchEvent consults the listener set through
 * setOnTouchInvalidPositionListener.
 */
package com.tordevia.tangshan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动的GridView（展开全部行），可监听点击空白区域
 */
public class NoScrollGridView extends GridView {
	private OnTouchInvalidPositionListener touchInvalidPositionListener;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
		// bits carry the mode. Under AT_MOST, GridView sums the heights of all rows up to that
		// bound.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		touchInvalidPositionListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener, or while the view is disabled, touches get plain GridView handling.
		if (touchInvalidPositionListener == null || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		// super still runs so the grid keeps its own touch handling, but the listener's answer
		// becomes the return value. If it answers false for ACTION_DOWN, the rest of that gesture
		// is not delivered to this view. The masked action carries no pointer-index bits.
		if (position == INVALID_POSITION) {
			super.onTouchEvent(event);
			return touchInvalidPositionListener.onTouchInvalidPosition(event.getActionMasked());
		}
		return super.onTouchEvent(event);
	}

	/** 点击了空白区域（不在任何一项上） */
	public interface OnTouchInvalidPositionListener {
		boolean onTouchInvalidPosition(int motionEvent);
	}
}
