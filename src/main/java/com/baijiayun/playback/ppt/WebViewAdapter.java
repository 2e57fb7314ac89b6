/*
 * A WebView subclass that only forwards the three-argument constructor and adds no behavior of its
 * own.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewAdapter extends WebView {

    public WebViewAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
