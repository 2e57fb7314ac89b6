/*
 * Hosts an animated slide page in a WebView and passes JSON messages both ways between the app and
 * the page script. Outgoing commands such as goto_page and size_change are built as JSON objects,
 * posted to the UI thread, and run as a javascript: URL that calls bridge.receive. Incoming
 * messages reach send, which is exposed to the page as "bridge", and go to the presenter, which
 * calls back into the View methods here; those callbacks are forwarded to the router listener. A
 * one-second Rx timer, started when a page begins loading, reports a load error after 15 seconds
 * unless a finished page change or a WebView error disposes it first. setPBRoom must be called
 * before any page starts loading, and destroy releases the presenter, listener and timer.
 */
package com.baijiayun.playback.ppt.animppt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baijiayun.log.BJFileLog;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.ppt.WebViewAdapter;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.videoplayer.LogReporter;
import com.baijiayun.videoplayer.log.BJLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LPAnimPPTViewAdapter extends WebViewAdapter implements LPAnimPPTContract.View, LPAnimPPTRouterListener {

    public static final String TAG = "LPAnimPPTView";
    /**
     * The wait timer compares this against its tick index, which starts at 0, so the error fires
     * on the sixteenth tick, 15 seconds after the timer starts.
     */
    public static final int ANIM_PPT_MAX_WAIT_TIME = 15;
    public static final int ERROR_UNSUPPORTED_SCHEME = WebViewClient.ERROR_UNSUPPORTED_SCHEME;
    public LPAnimPPTContract.Presenter presenter;
    public PBRoom pbRoom;
    public LPAnimPPTRouterCallbackListener listener;
    /**
     * Every start, finished page change, WebView error, timeout and destroy disposes this handle,
     * and a start disposes the old timer first, so at most one timer runs.
     */
    public Disposable disposableOfAnimPPTWaitTimer;
    /**
     * Last size passed to onAnimPageSize; both start at 0, so a first report of 0 by 0 is dropped.
     */
    public int webViewWidth;
    public int webViewHeight;

    public LPAnimPPTViewAdapter(Context context) {
        this(context, null);
    }

    public LPAnimPPTViewAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPAnimPPTViewAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The presenter is created in the constructor so that send can forward script messages
        // from the first page load on.
        presenter = new LPAnimPPTPresenter(this);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {

        getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface, here send, can be called from the page through
        // this name.
        addJavascriptInterface(this, "bridge");
        setVerticalScrollBarEnabled(false);

        //开启 DOM storage API 功能
        getSettings().setDomStorageEnabled(true);
        //开启 Application Caches 功能
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // Pins text zoom at 100 percent so the system font size does not rescale the slide text.
        getSettings().setTextZoom(100);
        String cacheDirPath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(cacheDirPath);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        setWebChromeClient(new WebChromeClient() {
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BJLog.d(TAG, "onPageFinished " + url);
                LogReporter.getInstance().reportInfo("animPPT load success " + url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The timer starts only when the room's doc list has no H5 slide document; pbRoom
                // is read without a null check, so it must be set before loading starts.
                if (!pbRoom.getDocListVM().isContainH5PPTDoc()) {
                    startAnimPPTWaitTimer();
                }
                if (listener != null) {
                    listener.onAnimPageLoadStart();
                }
                BJLog.d(TAG, "onPageStart " + url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Every error stops the wait timer first, so the timeout cannot report a second
                // failure after this one.
                LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
                // An unsupported-scheme failure only stops the wait timer and is not reported to
                // the listener or the log reporter.
                if (error.getErrorCode() == ERROR_UNSUPPORTED_SCHEME) {
                    return;
                }
                if (listener != null) {
                    listener.onAnimPageLoadError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
                LogReporter.getInstance().reportError("anim webview error,code:" + error.getErrorCode() + "  msg:" + error.getDescription());
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 on, errors are handled by the WebResourceRequest overload
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (listener != null) {
                    listener.onAnimPageLoadError(errorCode, description);
                }
                LogReporter.getInstance().reportError("anim webview error,code:" + errorCode + "  msg:" + description);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Anything that is not http or https is handed to the system as a browsable VIEW
                // intent, with component and selector cleared, and true keeps the WebView from
                // loading it itself, also when no installed app handles it.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * For example, doc "d1", page 2, step 0 gives an object with name goto_page, doc_id d1, page 2
     * and step 0, passed to bridge.receive.
     */
    @Override
    public void gotoPage(LPAnimChangeModel model) {
        JSONObject params = new JSONObject();
        try {
            params.put("name", "goto_page");
            params.put("doc_id", model.docId);
            params.put("page", model.page);
            params.put("step", model.step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(params.toString());
    }

    @Override
    public void onPageCountChange(String docId, int page) {
        if (listener != null) {
            listener.onPageCountChange(docId, page);
        }
    }

    @Override
    public void onPageChangeStart(final boolean isStepChange) {
        // Script messages come in through send, which can run off the UI thread, so the listener
        // call is posted to the view's thread.
        post(new Runnable() {
            @Override
            public void run() {
                notifyPageChangeStart(isStepChange);
            }
        });

    }

    @Override
    public void onPageChangeFinish(final LPAnimChangeModel model) {
        post(new Runnable() {
            @Override
            public void run() {
                notifyPageChangeFinish(model);
            }
        });
    }

    @Override
    public void onMaxPageChanged(int maxPage, boolean isFirst, boolean isLast) {
        if (listener != null) {
            listener.onAnimMaxPageChanged(maxPage, isFirst, isLast);
        }
    }

    /**
     * Sends an object whose only field is name size_change, so the page can lay itself out again.
     */
    @Override
    public void sizeChange() {
        JSONObject params = new JSONObject();
        try {
            params.put("name", "size_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(params.toString());
    }

    @Override
    public void onLoadFinish() {
        if (listener != null) {
            listener.onLoadFinish();
            LogReporter.getInstance().reportInfo("animPPT rs send success");
        }
    }

    @Override
    public void onPageSize(int width, int height, boolean isFull) {
        // Size tracking happens only while a listener is set; without one the stored size is not
        // updated, so the same size is forwarded once a listener exists.
        if (listener != null) {
            // The callback is skipped only when both the width and the height equal the stored size.
            if (width == webViewWidth && height == webViewHeight) {
                return;
            }
            webViewWidth = width;
            webViewHeight = height;
            listener.onAnimPageSize(width, height);
        }
    }


    // Ticks every second; reports a load error once ANIM_PPT_MAX_WAIT_TIME seconds pass without the page change finishing
    private void startAnimPPTWaitTimer() {
        // onPageStarted can fire several times, so the old timer is disposed first to keep timers
        // from stacking.
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
        disposableOfAnimPPTWaitTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWaitTimerTick);
    }

    /**
     * seconds is the interval's tick index: 0 right away, then 1, 2 and so on each second.
     */
    private void onWaitTimerTick(Long seconds) {
        BJLog.d("h5", "aLong= " + seconds);
        // The error goes out only if a listener is set, but the timer is disposed in both cases,
        // so each start reports at most once.
        if (seconds >= ANIM_PPT_MAX_WAIT_TIME) {
            if (listener != null) {
                // Reports a fixed code and message through the same listener method that WebView
                // errors use.
                listener.onAnimPageLoadError(-10086, "PPT\u52a8\u753b\u52a0\u8f7d\u5931\u8d25\uff01");
                LogReporter.getInstance().reportError("PPT\u52a8\u753b\u52a0\u8f7d\u5931\u8d25\uff01");
            }
            LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
        }
    }

    @JavascriptInterface
    public void send(String message) {
        BJLog.d(TAG, "h5 ->" + message);
        BJFileLog.d(LPAnimPPTViewAdapter.class, "sendJS h5 ->" + message);
        if (!TextUtils.isEmpty(message)) {
            presenter.onJSCallBack(message);
        }
    }

    @Override
    public void callJS(final String message) {
        BJLog.d(TAG, "callJS h5 <-" + message);
        BJFileLog.d(LPAnimPPTViewAdapter.class, "callJS h5 <-" + message);
        // callJS can be called from any thread, and WebView calls belong on the UI thread, so
        // delivery is posted.
        post(new Runnable() {
            @Override
            public void run() {
                sendToBridge(message);
            }
        });
    }

    private void sendToBridge(String callback) {
        try {
            // Parsing the message again inlines it as an object literal argument; a message that
            // is not a JSON object throws, and nothing is sent.
            loadUrl("javascript:bridge.receive(" + new JSONObject(callback) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Bridge calls use javascript: URLs and are left out of the file log, so only real page
        // loads are logged.
        if (!url.startsWith("javascript")) {
            BJFileLog.d(LPAnimPPTViewAdapter.class, "anim ppt loadUrl=" + url);
        }
    }

    @Override
    public void destroy() {
        // The presenter is null after this, so the adapter must not be used again once destroyed.
        super.destroy();
        presenter.destroy();
        presenter = null;
        listener = null;
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
    }

    public void setRouterListener(LPAnimPPTRouterCallbackListener listener) {
        this.listener = listener;
    }

    public void setPBRoom(PBRoom pbRoom) {
        this.pbRoom = pbRoom;
        // The room is kept here for the check in onPageStarted and is also handed to the
        // presenter.
        presenter.setPBRoom(pbRoom);
    }

    private void notifyPageChangeFinish(LPAnimChangeModel model) {
        // A finished page change shows the page is working, so the pending timeout is cancelled
        // before the listener hears of it.
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
        LogReporter.getInstance().reportInfo("onPageChangeFinish page=" + model.page + ", step=" + model.step);
        if (listener != null) {
            listener.onAnimPageChangeFinish(model);
        }
    }


    private void notifyPageChangeStart(final boolean isStepChange) {
        if (listener != null) {
            listener.onAnimPageChangeStart(isStepChange);
        }
        LogReporter.getInstance().reportInfo("onPageChangeStart isStepChange=" + isStepChange);
    }

    private String generateErrorHTML(int webViewErrorCode, String errorMsg) {
        return "<html>" +
                "<body>" +
                "<h1>ERROR CODE : " + webViewErrorCode + ",   " + errorMsg + "\n please try again or switch to static PPT.</h1>" +
                "</body>" +
                "</html>";
    }

}
