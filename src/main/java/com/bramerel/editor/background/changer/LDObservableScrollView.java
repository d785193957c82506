/*
 * Reports every scroll change of a horizontal scroll view to one optional listener. The view first
 * applies its normal handling and then passes the new and old offsets on.
 */
package com.bramerel.editor.background.changer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class LDObservableScrollView extends HorizontalScrollView {
    /**
     * Holds a single listener. Setting a new one replaces the old one, and null stops the reports.
     */
    private ScrollListener listener = null;

    public interface ScrollListener {
        public void onScrolled(LDObservableScrollView view, int x, int y,
                int oldx, int oldy);
    }

    public LDObservableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public LDObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is called only after super has handled the scroll change.
        if (this.listener != null) {
            this.listener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(final ScrollListener listener) {
        this.listener = listener;
    }
}
