/*
 * Working replacement for the pull-to-refresh library (not served here), written from this app's
 * calls: a pull past the top or the end of the list reaches the refresh listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final int mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the layout's ptrMode attribute, when given, sets the starting mode
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
                context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName()) });
        mMode = Mode.values()[a.getInt(0, mMode.ordinal())];
        a.recycle();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mPullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Shows whether a refresh is running.
     */
    protected abstract void onRefreshingChanged(boolean refreshing);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Only shows the refreshing state; the caller starts its own load.
     */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored here; in the library it decides whether the header scrolls into
        // view.
        mRefreshing = true;
        onRefreshingChanged(true);
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        onRefreshingChanged(false);
    }

    /**
     * The pull is judged only on the finger lift, and the touch always reaches the list as well,
     * whereas the library drags its header with the finger and takes the gesture for itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - mDownY;
                if (mListener != null && !mRefreshing) {
                    if (dy > mPullDistance && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        setRefreshing();
                        mListener.onPullDownToRefresh(this);
                    } else if (dy < -mPullDistance && mMode.permitsPullFromEnd()
                            && isReadyForPullEnd()) {
                        setRefreshing();
                        mListener.onPullUpToRefresh(this);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
