// Stand-in for the loading indicator widget com.wang.avi.AVLoadingIndicatorView, which no
// registry here serves: the platform's indeterminate spinner, shown and hidden like any view.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * This stub is a ProgressBar, while the library's widget extends View.
 */
public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
