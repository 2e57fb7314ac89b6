/*
 * A playback room that holds one DocListVM for its whole life.
 */
package com.baijiayun.playback;

/**
 * 回放房间
 */
public class PBRoom {

    private final DocListVM docListVM = new DocListVM();

    public DocListVM getDocListVM() {
        return docListVM;
    }
}
