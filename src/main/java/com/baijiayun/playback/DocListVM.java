/*
 * Keeps the room's documents and reports whether any of them is an H5 PPT, stopping the scan at
 * the first match.
 */
package com.baijiayun.playback;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间的文档列表
 */
public class DocListVM {

    private List<LPDocumentModel> docList = new ArrayList<>();

    public void setDocList(List<LPDocumentModel> docList) {
        // Stores the given list itself rather than a copy; a null list would make
        // isContainH5PPTDoc throw.
        this.docList = docList;
    }

    public boolean isContainH5PPTDoc() {
        for (LPDocumentModel doc : docList) {
            if (doc.isH5PPT) {
                return true;
            }
        }
        return false;
    }
}
