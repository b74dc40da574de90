/*
 * Wraps one PopupWindow together with its context, window manager and optional background. A
 * subclass supplies its view through setContentView, and prepare must run before showing. prepare
 * throws IllegalStateException without a content view. It then sizes the window to wrap content
 * and makes it touchable, focusable and closable by outside touches. A PopupTouchListener
 * installed at construction dismisses the window on ACTION_OUTSIDE touches.
 */
package com.eldetix.move.sd.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {
    protected PopupWindow popupWindow;
    protected View contentView;
    protected Context context;
    protected WindowManager manager;
    protected Drawable background = null;

    public BasePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new PopupTouchListener(this));
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Does nothing here. ActionPopup replaces it with its own dismissal handling.
     */
    protected void onDismiss() {
    }

    protected void prepare() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        // An empty BitmapDrawable stands in when no background was given.
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting the content again here makes the window show the latest view given to
        // setContentView.
        popupWindow.setContentView(contentView);
    }

    public void setContentView(View root) {
        contentView = root;
        popupWindow.setContentView(root);
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
