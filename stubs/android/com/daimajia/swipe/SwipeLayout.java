// Replacement for the daimajia swipe library (not served here): called members only.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row made of a bottom view (the first child, holding the actions) and a surface view (the last
 * child, the row's content). open() slides the surface to the left by the bottom view's width and
 * shows the bottom view; close() puts the surface back and hides the bottom view. There is no drag
 * and no animation.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    /** Told when the layout opens or closes (a subset of the library's listener). */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private boolean mOpen = false;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addSwipeListener(SwipeListener l) {
        mSwipeListeners.add(l);
    }

    public void removeSwipeListener(SwipeListener l) {
        mSwipeListeners.remove(l);
    }

    /** The last child, or null without children. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The first child, or null unless there are at least two children. */
    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public Status getOpenStatus() {
        return mOpen ? Status.Open : Status.Close;
    }

    public void open() {
        boolean changed = !mOpen;
        mOpen = true;
        applyState();
        if (changed) {
            for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
                l.onOpen(this);
            }
        }
    }

    public void close() {
        boolean changed = mOpen;
        mOpen = false;
        applyState();
        if (changed) {
            for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
                l.onClose(this);
            }
        }
    }

    /** Bottom view shown and surface moved left by its width when open; hidden and in place when closed. */
    private void applyState() {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface == null) {
            return;
        }
        if (bottom == null) {
            surface.setTranslationX(0);
            return;
        }
        // INVISIBLE, not GONE, so the bottom view keeps its measured width while closed.
        bottom.setVisibility(mOpen ? View.VISIBLE : View.INVISIBLE);
        surface.setTranslationX(mOpen ? -bottom.getWidth() : 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bottom view's width is known only after layout.
        applyState();
    }
}
