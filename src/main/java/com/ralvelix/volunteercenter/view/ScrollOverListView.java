/*
 * Turns the list's touch stream into callbacks for an OnScrollOverListener. dispatchTouchEvent
 * remembers the raw y of each gesture's previous event and passes down, move and up or cancel to
 * the listener. On a move, the listener first gets onMotionMove, and then an edge callback when
 * the list already sits at its top or bottom, as judged by isAtTop and isAtBottom from the
 * laid-out children. Once the listener consumes any event, mCancelled keeps the rest of that
 * gesture from the list's own handling until the next down resets it.
 */
package com.ralvelix.volunteercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that reports its touch gestures to an {@link OnScrollOverListener}, including when it
 * is pulled down at its top or pulled up at its bottom. A listener returning true consumes the
 * event, and the list then cancels its own handling of the gesture.
 */
public class ScrollOverListView extends ListView {

	private OnScrollOverListener mOnScrollOverListener;

	/** Raw y of the previous event of the current gesture */
	private int mLastY;

	/** True once the listener has consumed an event of the current gesture */
	private boolean mCancelled;

	public interface OnScrollOverListener {

		/**
		 * 列表在顶部且继续下拉，delta 大于 0
		 */
		boolean onListViewTopAndPullDown(MotionEvent event, int delta);

		/**
		 * 列表在底部且继续上拉，delta 小于 0
		 */
		boolean onListViewBottomAndPullUp(MotionEvent event, int delta);

		boolean onMotionDown(MotionEvent ev);

		/**
		 * delta is the y change since the previous event: positive when the finger moves down.
		 */
		boolean onMotionMove(MotionEvent ev, int delta);

		boolean onMotionUp(MotionEvent ev);
	}

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollOverListener(OnScrollOverListener onScrollOverListener) {
		mOnScrollOverListener = onScrollOverListener;
	}

	// Events are watched here rather than in onTouchEvent, so gestures that start on a clickable
	// row are seen from their first event too.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without a listener the list acts as a plain ListView, and mLastY and mCancelled are not
		// touched.
		if (mOnScrollOverListener == null) {
			return super.dispatchTouchEvent(ev);
		}
		// Raw screen y is used, so the delta does not depend on where the list sits in its window.
		int y = (int) ev.getRawY();
		boolean consumed = false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				mCancelled = false;
				consumed = mOnScrollOverListener.onMotionDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// For example, previous y 300 and now 340 give delta 40, a pull down; the edge
				// callbacks are tried only when onMotionMove declines the event.
				int delta = y - mLastY;
				mLastY = y;
				if (mOnScrollOverListener.onMotionMove(ev, delta)) {
					consumed = true;
				} else if (delta > 0 && isAtTop()) {
					consumed = mOnScrollOverListener.onListViewTopAndPullDown(ev, delta);
				} else if (delta < 0 && isAtBottom()) {
					consumed = mOnScrollOverListener.onListViewBottomAndPullUp(ev, delta);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				consumed = mOnScrollOverListener.onMotionUp(ev);
				break;
			default:
				break;
		}
		if (!consumed) {
			// Once a gesture is cancelled, its later unconsumed events still skip the list but
			// count as handled.
			return mCancelled || super.dispatchTouchEvent(ev);
		}
		// 事件被消费后取消列表自身的按下、长按和滚动状态，本次手势的其余事件也不再交给列表
		if (!mCancelled) {
			mCancelled = true;
			// A consumed down never reached the list, so there is nothing to undo; otherwise the
			// list gets an ACTION_CANCEL copy of this event, recycled right after.
			if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return true;
	}

	/**
	 * 第一项完全可见（或列表为空）
	 */
	private boolean isAtTop() {
		if (getChildCount() == 0) {
			return true;
		}
		// The first row must also not sit above the top padding, so a first row that is partly
		// scrolled off does not count as the top.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
	}

	/**
	 * 最后一项完全可见
	 */
	private boolean isAtBottom() {
		int count = getChildCount();
		if (count == 0) {
			return true;
		}
		View last = getChildAt(count - 1);
		// Mirrors isAtTop: the last adapter item must be laid out and its bottom must not pass the
		// bottom padding.
		return getLastVisiblePosition() == getCount() - 1
				&& last.getBottom() <= getHeight() - getListPaddingBottom();
	}
}
