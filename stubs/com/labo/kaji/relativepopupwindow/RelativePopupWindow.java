// Small replacement for the relative popup window library, which is not served: a PopupWindow
// shown beside an anchor view.
package com.labo.kaji.relativepopupwindow;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    /** ABOVE: the popup stands above the anchor; otherwise below it. */
    public interface VerticalPosition {
        int ABOVE = 1;
    }

    /** CENTER: the popup is centred on the anchor; otherwise aligned to its left edge. */
    public interface HorizontalPosition {
        int CENTER = 0;
    }

    public RelativePopupWindow(Context context) {
        super(context);
    }

    public void showOnAnchor(View anchor, int vertical, int horizontal) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = horizontal == HorizontalPosition.CENTER ? (anchor.getWidth() - content.getMeasuredWidth()) / 2 : 0;
        int y = vertical == VerticalPosition.ABOVE ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        showAsDropDown(anchor, x, y);
    }
}
