/*
 * Events for the caller: load start and load error, page count, max page, load finish, page size
 * without a full flag, and page change start and finish.
 */
package com.baijiayun.playback.ppt.animppt;

/**
 * 由调用方实现
 */
public interface LPAnimPPTRouterCallbackListener {
    void onAnimPageLoadStart();

    void onAnimPageLoadError(int code, String msg);

    void onPageCountChange(String docId, int page);

    void onAnimMaxPageChanged(int maxPage, boolean isFirst, boolean isLast);

    void onLoadFinish();

    void onAnimPageSize(int width, int height);

    void onAnimPageChangeFinish(LPAnimChangeModel model);

    void onAnimPageChangeStart(boolean isStepChange);
}
