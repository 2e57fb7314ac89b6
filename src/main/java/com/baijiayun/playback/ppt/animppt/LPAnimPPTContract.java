/*
 * The view receives decoded page messages as a router listener and sends page commands out, and
 * the presenter decodes the page's messages for it.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.PBRoom;

public interface LPAnimPPTContract {

    interface View extends LPAnimPPTRouterListener {
        void gotoPage(LPAnimChangeModel model);

        void sizeChange();

        void callJS(String message);
    }

    interface Presenter {
        void onJSCallBack(String message);

        void setPBRoom(PBRoom pbRoom);

        void destroy();
    }
}
