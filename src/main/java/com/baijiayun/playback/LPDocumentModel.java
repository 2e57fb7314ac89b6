/*
 * A room document: its id and the H5 PPT flag that DocListVM scans.
 */
package com.baijiayun.playback;

/**
 * 回放房间里的一个文档
 */
public class LPDocumentModel {
    public String docId;
    public boolean isH5PPT;
}
