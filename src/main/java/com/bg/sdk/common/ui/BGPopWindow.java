/*
 * A PopupWindow built from a content view, size and focus flag, with the outside-touch setting
 * applied at construction; closePopWin just dismisses it.
 */
package com.bg.sdk.common.ui;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * SDK弹窗
 */
public class BGPopWindow extends PopupWindow {

    public BGPopWindow(Activity activity, View contentView, int width, int height, boolean focusable, boolean outsideTouchable) {
        super(contentView, width, height, focusable);
        setOutsideTouchable(outsideTouchable);
    }

    public void closePopWin() {
        dismiss();
    }
}
