/*
 * Wraps a ScrollOverListView in a vertical layout, with a pull-to-refresh header above the list
 * and a load-more footer inside it. The list reports touch and edge events through
 * OnScrollOverListener. Dragging down at the top moves the header's top margin, and releasing it
 * past full height calls onRefresh. Load-more starts from a footer tap, an overscroll at the
 * bottom, or auto-fetch while scrolling. The caller reports completion through the notify methods,
 * which reset the header and footer. mHeaderState, mPulling and mLoadingMore keep a refresh and a
 * load-more from overlapping.
 */
package com.ralvelix.volunteercenter.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

/**
 * 下拉刷新、上拉加载更多的列表容器。
 * A header (pulldown_header) sits above the {@link ScrollOverListView} and is hidden by a negative
 * top margin; pulling the list down at its top slides it in. The footer (pulldown_footer) is the
 * list's footer view and is shown only while there is more to load.
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {

	private static final String TAG = "PullDownView";

	/** 头部状态：隐藏、下拉中、松开可刷新、刷新中 */
	private static final int HEADER_HIDDEN = 0;
	private static final int HEADER_PULL = 1;
	private static final int HEADER_RELEASE = 2;
	private static final int HEADER_REFRESHING = 3;

	/** Delay between two steps of the header slide */
	private static final int SLIDE_STEP_DELAY = 10;

	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}

	private OnPullDownListener mOnPullDownListener;

	private View mHeaderView;
	private ImageView mHeaderArrow;
	private TextView mHeaderText;
	private TextView mHeaderDate;
	private ProgressBar mHeaderLoading;

	private ScrollOverListView mListView;

	/** The footer layout, wrapped in mFooterContainer so hiding it leaves no blank row */
	private View mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterLoading;

	private int mHeaderHeight;
	/**
	 * Minimum finger travel, in pixels, before a pull at the top counts as a drag.
	 */
	private int mMoveDeviation;
	/**
	 * Pixels moved per slide step; it is at least 1 so that every slide reaches its target.
	 */
	private int mAutoIncremental;

	private int mHeaderState = HEADER_HIDDEN;
	/** True while the finger drags the header */
	private boolean mPulling;
	/**
	 * Raw Y of the last finger-down, measured against mMoveDeviation.
	 */
	private int mDownY;
	/** Top margin the header slides to */
	private int mTargetMargin;

	private boolean mLoadingMore;
	private boolean mHasMore;
	/** Set by the first notifyDidDataLoad, load-more stays off before it */
	private boolean mDataLoaded;

	private boolean mAutoFetchMore;
	private int mAutoFetchIndex;
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pulldown_headerview_height);
		mMoveDeviation = getResources().getDimensionPixelSize(R.dimen.pulldown_move_deviation);
		mAutoIncremental = Math.max(1, getResources().getDimensionPixelSize(R.dimen.pulldown_auto_incremental));
		// The header is added before the list, so in this vertical layout it sits directly above
		// it.
		initHeader(context);
		initListView(context);
	}

	private void initHeader(Context context) {
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pulldown_header, this, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.pulldown_header_arrow);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderDate = (TextView) mHeaderView.findViewById(R.id.pulldown_header_date);
		mHeaderLoading = (ProgressBar) mHeaderView.findViewById(R.id.pulldown_header_loading);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A top margin of minus its own height places the header entirely above the visible area.
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, params);
		setHeaderState(HEADER_HIDDEN);
	}

	private void initListView(Context context) {
		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}

			// The condition holds once the last visible position reaches totalItemCount - index.
			// With 20 rows plus the footer (21 in total) and index 2, it fires once position 19,
			// the last row, is visible.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 只在用户滚动时自动加载，布局变化引起的回调不算
				if (mAutoFetchMore && mScrollState != SCROLL_STATE_IDLE
						&& firstVisibleItem + visibleItemCount >= totalItemCount - mAutoFetchIndex + 1) {
					loadMore();
				}
			}
		});

		mFooterView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		FrameLayout footerContainer = new FrameLayout(context);
		footerContainer.addView(mFooterView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// The last argument makes the footer row unselectable in the list.
		mListView.addFooterView(footerContainer, null, false);
		// mHasMore starts false, so the footer starts hidden.
		updateFooter();

		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	/**
	 * 滚动到底部时自动加载更多
	 *
	 * @param index loads when one of the last index items (the footer counts) becomes visible
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	/**
	 * 刷新完成
	 */
	public void notifyDidRefresh(boolean hasMore) {
		// Unlike notifyDidDataLoad, this leaves mDataLoaded and mLoadingMore untouched, so
		// load-more stays off until notifyDidDataLoad has run once.
		mHeaderDate.setText("最后更新：" + DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
		// Only a refreshing header slides away; in any other state the header stays where it is.
		if (mHeaderState == HEADER_REFRESHING) {
			hideHeader();
		}
		mHasMore = hasMore;
		updateFooter();
	}

	/**
	 * 加载更多完成
	 */
	public void notifyDidLoadMore(boolean hasMore) {
		mLoadingMore = false;
		mHasMore = hasMore;
		updateFooter();
	}

	/**
	 * 数据加载完成（每次请求返回后调用），hasMore 决定底部是否显示加载更多
	 */
	public void notifyDidDataLoad(boolean hasMore) {
		mDataLoaded = true;
		if (mHeaderState == HEADER_REFRESHING) {
			hideHeader();
		}
		mLoadingMore = false;
		mHasMore = hasMore;
		updateFooter();
	}

	private void loadMore() {
		// This check guards every trigger: footer tap, bottom overscroll and auto-fetch. Nothing
		// loads before the first data arrives, when there is no more data, while a load is
		// running, or during a refresh. mLoadingMore also stops repeated onScroll calls from
		// sending onLoadMore twice.
		if (!mDataLoaded || !mHasMore || mLoadingMore || mHeaderState == HEADER_REFRESHING) {
			return;
		}
		LogUtils.d(TAG, "loadMore");
		mLoadingMore = true;
		updateFooter();
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onLoadMore();
		}
	}

	private void refresh() {
		LogUtils.d(TAG, "refresh");
		setHeaderState(HEADER_REFRESHING);
		// A margin of 0 shows the full header; if the finger released it lower, it slides back up
		// to 0.
		slideHeaderTo(0);
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onRefresh();
		}
	}

	private void hideHeader() {
		setHeaderState(HEADER_HIDDEN);
		slideHeaderTo(-mHeaderHeight);
	}

	private void updateFooter() {
		// The footer shows only while more data exists or a load is running, and its label and
		// spinner follow mLoadingMore.
		if (!mHasMore && !mLoadingMore) {
			mFooterView.setVisibility(View.GONE);
			return;
		}
		mFooterView.setVisibility(View.VISIBLE);
		mFooterText.setText(mLoadingMore ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_tap_label);
		mFooterLoading.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		switch (state) {
			case HEADER_RELEASE:
				mHeaderText.setText(R.string.pull_to_refresh_release_label);
				// The arrow flips while a release would refresh and turns back for the hidden and
				// pull states; during a refresh it is hidden instead.
				mHeaderArrow.setRotation(180);
				break;
			case HEADER_REFRESHING:
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				break;
			default:
				mHeaderText.setText(R.string.pull_to_refresh_pull_label);
				mHeaderArrow.setRotation(0);
				break;
		}
		mHeaderArrow.setVisibility(state == HEADER_REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderLoading.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
	}

	private int getHeaderMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderMargin(int margin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = margin;
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * 手指拖动头部，超过头部高度后松开即刷新
	 */
	private void moveHeader(int delta) {
		// delta is added to the current margin, which is clamped at the hidden position. With a 60
		// px header, -60 + 30 gives -30, the pull state; past 0 it becomes the release state; back
		// at -60 the drag ends and the header is hidden.
		int margin = Math.max(-mHeaderHeight, getHeaderMargin() + delta);
		setHeaderMargin(margin);
		if (margin <= -mHeaderHeight) {
			// Clearing mPulling makes onMotionMove and onMotionUp ignore the rest of the gesture
			// until a new pull passes the threshold.
			mPulling = false;
			setHeaderState(HEADER_HIDDEN);
		} else {
			setHeaderState(margin > 0 ? HEADER_RELEASE : HEADER_PULL);
		}
	}

	/**
	 * 以 pulldown_auto_incremental 为步长把头部滑到指定位置
	 */
	private void slideHeaderTo(int margin) {
		mTargetMargin = margin;
		// Removing any pending step first keeps only one slide loop running, and it moves toward
		// the latest target.
		removeCallbacks(mSlideRunnable);
		post(mSlideRunnable);
	}

	private final Runnable mSlideRunnable = new Runnable() {
		@Override
		public void run() {
			// A finger drag halts the slide, and onMotionUp starts a new one once the drag ends.
			if (mPulling) {
				return;
			}
			int margin = getHeaderMargin();
			if (margin == mTargetMargin) {
				return;
			}
			if (margin > mTargetMargin) {
				// Each step moves mAutoIncremental pixels without passing the target, then
				// reschedules itself. Hiding a 60 px header from 0 with a 10 px step takes six
				// steps, each SLIDE_STEP_DELAY ms apart.
				margin = Math.max(mTargetMargin, margin - mAutoIncremental);
			} else {
				margin = Math.min(mTargetMargin, margin + mAutoIncremental);
			}
			setHeaderMargin(margin);
			postDelayed(this, SLIDE_STEP_DELAY);
		}
	};

	//---------------- ScrollOverListView.OnScrollOverListener

	@Override
	public boolean onListViewTopAndPullDown(MotionEvent event, int delta) {
		// No pulling is allowed while a refresh or a load-more is running.
		if (mHeaderState == HEADER_REFRESHING || mLoadingMore) {
			return false;
		}
		// 移动距离超过 pulldown_move_deviation 才算下拉，避免点击时的抖动
		if (!mPulling && (int) event.getRawY() - mDownY < mMoveDeviation) {
			return false;
		}
		// Once this is set, later moves go straight to the header without the threshold check.
		mPulling = true;
		// Stops any slide still running so that it does not fight the finger.
		removeCallbacks(mSlideRunnable);
		moveHeader(delta);
		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(MotionEvent event, int delta) {
		loadMore();
		return false;
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		mDownY = (int) ev.getRawY();
		// Only records the position; returning false leaves the event to the list.
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		if (!mPulling) {
			return false;
		}
		moveHeader(delta);
		return true;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		if (!mPulling) {
			return false;
		}
		mPulling = false;
		// A release in the release state starts a refresh; anything short of that slides the
		// header back out of view.
		if (mHeaderState == HEADER_RELEASE) {
			refresh();
		} else {
			hideHeader();
		}
		return true;
	}
}
