/*
 * A container that stacks its children from top to bottom. On vertical drags inside the area of a
 * registered ListView, it animates its own scroll to hide or reveal the first child. isTop records
 * which of the two states it is in. scrollUp and drop start a 500 ms Scroller animation, and
 * computeScroll advances it on each redraw. setListView must be called before move events arrive,
 * because getSensitiveRect reads lv directly.
 */
package com.lannevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

public class ScrollToTopView extends ViewGroup {
    private ListView lv;
    private View First=null;
    private Scroller mScroller=null;
    private int lastY=0;
    private int lastX=0;
    private boolean isTop=true;
    private headerStateListener listener;

    public interface headerStateListener {
        public void uped();
    }

    public void setListView(ListView lv) {
        this.lv=lv;
    }

    public void setListener(headerStateListener listener) {
        this.listener=listener;
    }

    public ScrollToTopView(Context context) {
        super(context);
        init();
    }

    void init() {
        mScroller=new Scroller(getContext());
    }

    public ScrollToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollToTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        // Width comes from the spec, and height is the sum of the children's heights. For example,
        // a 120 px header and an 800 px list give 920, whatever height limit the parent imposes.
        int width=MeasureSpec.getSize(widthMeasureSpec);
        int height=0;
        for (int i=0; i < getChildCount(); i++) {
            View child=getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height+=child.getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top=0;
        for (int i=0; i < getChildCount(); i++) {
            View child=getChildAt(i);
            int left=0;
            // The r and b parameters are reused as scratch values. Each child starts at x 0, and
            // its top is the previous child's bottom.
            r=left + child.getMeasuredWidth();
            b=top + child.getMeasuredHeight();
            child.layout(left, top, r, b);
            top=b;
        }
    }

    @Override protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override public void addView(View child, int index, LayoutParams params) {
        if (getChildCount() == 0) {
            // The first child added becomes the header. Its height is the scroll distance used by
            // scrollUp and drop.
            First=child;
        }
        super.addView(child, index, params);
    }

    public void computeScroll() {
        // The framework calls this while drawing. While the Scroller is still running, it moves to
        // the current Y and invalidates to request the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            this.invalidate();
        }
    }

    private Rect getSensitiveRect() {
        View tmp=(View) lv.getParent();
        int top=0;
        // Adds the top offset of each view from the ListView's parent up to, but not including,
        // this view. Subtracting getScrollY puts the rect in touch coordinates. For example, a
        // container at top 120 with the view scrolled by 120 gives a top of 0.
        while (tmp != ScrollToTopView.this && tmp != null) {
            top+=tmp.getTop();
            tmp=(View) tmp.getParent();
        }
        top-=getScrollY();
        return new Rect(0, top, getWidth(), getHeight());
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x=(int) ev.getX(); //取得触摸点的X坐标
        int y=(int) ev.getY(); //取得触摸点的Y坐标
        // Only ACTION_DOWN records the start point, so every move is measured against where the
        // finger first touched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX=x;
            lastY=y;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            Rect r_tmp=getSensitiveRect();

            // A drag counts as horizontal when the x change exceeds the y change. Horizontal drags
            // are left to the children.
            boolean xScroll=Math.abs(x - lastX) > Math.abs(y - lastY);

            if (r_tmp.contains(x, y) && !xScroll)    //判断您的点击点是否在某个控件域中
            {
                // The finger moved up while the header is shown, so the header is hidden.
                // Returning true takes the rest of the gesture away from the children.
                if (lastY > y && isTop) {
                    scrollUp();
                    return true;
                } else if (lastY < y && !isTop && lv != null && lv.getCount() > 0 && lv.getChildAt(0).getTop() == 0 && lv.getFirstVisiblePosition() == 0) {
                    drop();
                    return true;
                }
            }
        }
        return false;
    }

    public void scrollUp() {
        int needScrollHeight=First.getHeight();
        // Scrolls from 0 down by the header height, so this assumes the current scroll is 0.
        mScroller.startScroll(0, 0, 0, needScrollHeight, 500);
        ScrollToTopView.this.invalidate();
        isTop=false;
    }

    public void drop() {
        int needScrollHeight=First.getHeight();
        // Scrolls back from the header height to 0.
        mScroller.startScroll(0, needScrollHeight, 0, -needScrollHeight, 500);
        ScrollToTopView.this.invalidate();
        isTop=true;
    }

    Handler mHandler=new Handler() {
        @Override public void handleMessage(Message msg) {
            // Forwards messages with what equal to 1 to the listener, if one is set.
            if (listener != null && msg.what == 1) {
                listener.uped();
            }
            super.handleMessage(msg);
        }
    };
}
