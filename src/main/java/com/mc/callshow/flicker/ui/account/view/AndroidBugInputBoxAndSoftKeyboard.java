package com.mc.callshow.flicker.ui.account.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Keeps the screen's content above the soft keyboard (the content view is sized to the part of the
 * window left visible) and tells the listener when the keyboard shows or hides.
 */
public class AndroidBugInputBoxAndSoftKeyboard {

    public interface OnChangeListener {
        void showChange(boolean isShow);
    }

    private final View mChildOfContent;
    private final boolean isImmersive;
    private final OnChangeListener listener;
    private int usableHeightPrevious;

    /** isImmersive: the content is drawn under the status bar, so the visible part starts at 0. */
    public static void assistActivity(Activity activity, boolean isImmersive, OnChangeListener listener) {
        new AndroidBugInputBoxAndSoftKeyboard(activity, isImmersive, listener);
    }

    private AndroidBugInputBoxAndSoftKeyboard(Activity activity, boolean isImmersive, OnChangeListener listener) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        this.isImmersive = isImmersive;
        this.listener = listener;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = isImmersive ? r.bottom : r.bottom - r.top;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        boolean isShow = heightDifference > usableHeightSansKeyboard / 4;
        mChildOfContent.getLayoutParams().height = isShow ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
        mChildOfContent.requestLayout();
        if (usableHeightPrevious != 0) {
            listener.showChange(isShow);
        }
        usableHeightPrevious = usableHeightNow;
    }
}
