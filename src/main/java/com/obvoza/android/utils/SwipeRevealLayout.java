package com.obvoza.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row that slides open sideways. Its first child is the secondary view (e.g. action buttons),
 * pinned to the right edge behind the second child, the main view. Dragging the main view to the
 * left reveals the secondary view; on release the row opens when flung left at least
 * minFlingVelocity (pixels per second), closes when flung right as fast, and otherwise opens if
 * more than half of the secondary view is showing.
 */
public class SwipeRevealLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private int minFlingVelocity;
    private boolean opened;
    /** Current left offset of the main view from its closed position (0 closed, -width of secondary open). */
    private int mainOffset;
    private int mainClosedLeft;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void open(boolean animation) {
        opened = true;
        moveTo(animation);
    }

    public void close(boolean animation) {
        opened = false;
        moveTo(animation);
    }

    public void setMinFlingVelocity(int velocity) {
        minFlingVelocity = velocity;
    }

    private View secondaryView() {
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private View mainView() {
        return getChildCount() >= 2 ? getChildAt(1) : null;
    }

    private int openOffset() {
        View secondary = secondaryView();
        return secondary == null ? 0 : -secondary.getWidth();
    }

    private void moveTo(boolean animation) {
        View main = mainView();
        if (main == null) return;
        int target = opened ? openOffset() : 0;
        if (animation && ViewCompat.isLaidOut(this)) {
            if (dragHelper.smoothSlideViewTo(main, mainClosedLeft + target, main.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            main.offsetLeftAndRight(mainClosedLeft + target - main.getLeft());
            mainOffset = target;
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = secondaryView();
        View main = mainView();
        if (main == null) return;
        int parentRight = getWidth() - getPaddingRight();
        secondary.layout(parentRight - secondary.getMeasuredWidth(), secondary.getTop(), parentRight,
                secondary.getBottom());
        mainClosedLeft = main.getLeft();
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            mainOffset = opened ? openOffset() : 0;
        }
        main.offsetLeftAndRight(mainOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mainView() == null) return super.onInterceptTouchEvent(ev);
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mainView() == null) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == mainView();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return -openOffset();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.max(mainClosedLeft + openOffset(), Math.min(mainClosedLeft, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mainOffset = left - mainClosedLeft;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (xvel < 0 && -xvel >= minFlingVelocity) {
                opened = true;
            } else if (xvel > 0 && xvel >= minFlingVelocity) {
                opened = false;
            } else {
                opened = mainOffset < openOffset() / 2;
            }
            dragHelper.settleCapturedViewAt(mainClosedLeft + (opened ? openOffset() : 0), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }
    }
}
