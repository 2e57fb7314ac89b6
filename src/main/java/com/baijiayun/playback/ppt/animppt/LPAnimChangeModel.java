/*
 * A page position: document id, page and step, as page_change_end reports them and gotoPage sends
 * them.
 */
package com.baijiayun.playback.ppt.animppt;

public class LPAnimChangeModel {
    public String docId;
    public int page;
    public int step;
}
