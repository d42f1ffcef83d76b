/*
 * A ScrollView that forwards every scroll-offset change to at most one registered listener,
 * passing itself with the new and old x/y offsets. The four constructors only delegate to
 * ScrollView.
 */
package com.telrevan.telrevan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView,
                             int x, int y, int oldx, int oldy);
    }

    /**
     * Null means no listener; setScrollViewListener replaces it, and passing null stops
     * notifications.
     */
    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs,defStyle,defStyleRes);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first, so the listener is notified after the view has handled the
        // change.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null)
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
