/*
 * Moves the first Pullable child with the finger at half its travel, and on release asks the
 * listener to refresh or load once the pull has reached refreshDist. All touch handling runs in
 * dispatchTouchEvent. It keeps pullDownY, pullUpY and a state of INIT, REFRESHING or LOADING, and
 * moveContent applies the sum of the two offsets as the child's translation. A refresh or load
 * leaves the content parked at the threshold until refreshFinish or loadmoreFinish brings the
 * offset back to zero.
 */
package com.solveren.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 下拉刷新、上拉加载的布局。子视图中实现Pullable的那个随手指移动：在顶部拉下超过刷新距离后松开，
 * 调用onRefresh；在底部拉上超过同样距离后松开，调用onLoadMore。数据处理完后调用refreshFinish/
 * loadmoreFinish收回。
 */
public class PullToRefreshLayout extends RelativeLayout {

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	// 手指移动距离与内容移动距离之比
	private static final float RATIO = 2;

	private int state = INIT;
	private OnRefreshListener mListener;
	// 下拉的距离（正）与上拉的距离（负）
	private float pullDownY = 0;
	private float pullUpY = 0;
	private float lastY;
	// 松开后触发刷新、加载的距离
	private float refreshDist;
	private View pullableView;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: at density 3 the threshold is 180 px of content travel, which takes 360
		// px of finger travel at RATIO 2.
		refreshDist = 60 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新完毕，收回内容
	 */
	public void refreshFinish(int refreshResult) {
		// State returns to INIT only if a refresh was running, so this call during a load leaves
		// LOADING as it is; the downward offset is cleared either way.
		if (state == REFRESHING) {
			state = INIT;
		}
		pullDownY = 0;
		moveContent();
	}

	/**
	 * 加载完毕，收回内容
	 */
	public void loadmoreFinish(int refreshResult) {
		if (state == LOADING) {
			state = INIT;
		}
		pullUpY = 0;
		moveContent();
	}

	private Pullable getPullable() {
		// The first Pullable child found is cached; with none, null comes back and
		// dispatchTouchEvent passes events straight through.
		if (pullableView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof Pullable) {
					pullableView = getChildAt(i);
					break;
				}
			}
		}
		return (Pullable) pullableView;
	}

	private void moveContent() {
		if (pullableView != null) {
			pullableView.setTranslationY(pullDownY + pullUpY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Pullable pullable = getPullable();
		if (pullable == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			// A pull already under way keeps its direction and can shrink back to zero. A new pull
			// down needs no upward offset, a downward finger move, no load running and content at
			// its top.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && pullable.canPullDown())) {
				// Clamping at zero keeps a pull down from turning into a pull up within one move.
				pullDownY = Math.max(0, pullDownY + dy);
			} else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && pullable.canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
			}
			if (pullDownY > 0 || pullUpY < 0) {
				moveContent();
				// 拉动时不让内容自己滚动或响应点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release triggers only from INIT, so pulling again during a refresh just returns to
			// the parked spot. Example: with refreshDist 180, a 200 px pull calls onRefresh, then
			// parks at 180.
			if (pullDownY >= refreshDist && state == INIT) {
				state = REFRESHING;
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (-pullUpY >= refreshDist && state == INIT) {
				state = LOADING;
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			// 刷新、加载中停在刷新距离，否则收回
			pullDownY = state == REFRESHING && pullDownY > 0 ? refreshDist : 0;
			// A running load keeps the content lifted by exactly the threshold; every other case
			// returns the upward offset to zero.
			pullUpY = state == LOADING && pullUpY < 0 ? -refreshDist : 0;
			moveContent();
			break;
		}
		// The event goes on to the children even when it was turned into ACTION_CANCEL above.
		return super.dispatchTouchEvent(ev);
	}
}
