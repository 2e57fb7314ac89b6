/*
 * Page messages as the presenter decodes them, one method per message name; onPageSize still
 * carries is_full, which onAnimPageSize drops.
 */
package com.baijiayun.playback.ppt.animppt;

/**
 * 页面发来的消息
 */
public interface LPAnimPPTRouterListener {
    void onPageCountChange(String docId, int page);

    void onPageChangeStart(boolean isStepChange);

    void onPageChangeFinish(LPAnimChangeModel model);

    void onMaxPageChanged(int maxPage, boolean isFirst, boolean isLast);

    void onLoadFinish();

    void onPageSize(int width, int height, boolean isFull);
}
