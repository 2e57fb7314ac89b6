/*
 * Decodes JSON messages from the page and forwards each one to the view's matching router-listener
 * method, chosen by the name field, reading the fields that message type needs. The view comes in
 * through the constructor and the room through setPBRoom, and destroy drops both references.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.PBRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class LPAnimPPTPresenter implements LPAnimPPTContract.Presenter {

    private LPAnimPPTContract.View view;
    private PBRoom pbRoom;

    public LPAnimPPTPresenter(LPAnimPPTContract.View view) {
        this.view = view;
    }

    @Override
    public void onJSCallBack(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // optString gives an empty string for a missing name, which matches no case, so the
            // message is ignored.
            switch (json.optString("name")) {
                case "page_count_change":
                    // getString and getInt throw JSONException on a missing or mistyped key, so
                    // the view call is skipped; the catch below only prints the exception.
                    view.onPageCountChange(json.getString("doc_id"), json.getInt("page"));
                    break;
                case "page_change_start":
                    view.onPageChangeStart(json.getBoolean("is_step_change"));
                    break;
                case "page_change_end":
                    LPAnimChangeModel model = new LPAnimChangeModel();
                    model.docId = json.getString("doc_id");
                    model.page = json.getInt("page");
                    model.step = json.getInt("step");
                    view.onPageChangeFinish(model);
                    break;
                case "max_page_change":
                    view.onMaxPageChanged(json.getInt("max_page"), json.getBoolean("is_first"), json.getBoolean("is_last"));
                    break;
                case "load_finish":
                    view.onLoadFinish();
                    break;
                case "page_size":
                    view.onPageSize(json.getInt("width"), json.getInt("height"), json.getBoolean("is_full"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPBRoom(PBRoom pbRoom) {
        this.pbRoom = pbRoom;
    }

    @Override
    public void destroy() {
        view = null;
        pbRoom = null;
    }
}
