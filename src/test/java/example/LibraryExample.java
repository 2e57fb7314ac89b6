/*
 * Uses both parts of the library from a caller's side: a small BRTCCanvas subclass whose mirror
 * mode flips its view, and an animated PPT view given a room, a printing listener and hand-played
 * page events. Output goes to standard out rather than to assertions, so a run shows the canvas
 * state, the listener calls and the script URL that gotoPage loads.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.baijiayun.playback.LPDocumentModel;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTRouterCallbackListener;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTViewAdapter;

import org.jaltavia.sdk.BRTCCanvas;
import org.jaltavia.sdk.BRTCMirrorType;
import org.jaltavia.sdk.BRTCRenderModeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * A caller of both parts, run in Robolectric: mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /**
     * Creates its view in initialize and maps each setting onto that view.
     */
    static class DemoCanvas extends BRTCCanvas {
        DemoCanvas(Context context) {
            super(context);
        }

        @Override
        protected void initialize() {
            view = new View(context);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // INVISIBLE hides the view but keeps its space in the layout.
            view.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void setMirrorMode(BRTCMirrorType mirrorMode) {
            this.mirrorMode = mirrorMode;
            // A scaleX of -1 mirrors the view horizontally, and the other mode restores 1.
            view.setScaleX(mirrorMode == BRTCMirrorType.BRTCVideoMirrorModeEnabled ? -1 : 1);
        }

        @Override
        public void setRenderMode(BRTCRenderModeType renderMode) {
            // Only stored; nothing here changes how the view draws.
            this.renderMode = renderMode;
        }
    }

    /**
     * Prints one line per event; onAnimPageSize gets no full-page flag.
     */
    static class PrintingListener implements LPAnimPPTRouterCallbackListener {
        public void onAnimPageLoadStart() {
            System.out.println("onAnimPageLoadStart");
        }

        public void onAnimPageLoadError(int code, String msg) {
            System.out.println("onAnimPageLoadError " + code + " " + msg);
        }

        public void onPageCountChange(String docId, int page) {
            System.out.println("onPageCountChange doc=" + docId + " pages=" + page);
        }

        public void onAnimMaxPageChanged(int maxPage, boolean isFirst, boolean isLast) {
            System.out.println("onAnimMaxPageChanged " + maxPage + " " + isFirst + " " + isLast);
        }

        public void onLoadFinish() {
            System.out.println("onLoadFinish");
        }

        public void onAnimPageSize(int width, int height) {
            System.out.println("onAnimPageSize " + width + "x" + height);
        }

        public void onAnimPageChangeFinish(LPAnimChangeModel model) {
            System.out.println("onAnimPageChangeFinish doc=" + model.docId + " page=" + model.page + " step=" + model.step);
        }

        public void onAnimPageChangeStart(boolean isStepChange) {
            System.out.println("onAnimPageChangeStart isStepChange=" + isStepChange);
        }
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DemoCanvas canvas = new DemoCanvas(activity);
        canvas.setMirrorMode(BRTCMirrorType.BRTCVideoMirrorModeEnabled);
        // The canvas view becomes the content first, then the PPT view replaces it below, since
        // setContentView swaps out the whole content.
        activity.setContentView(canvas.getView());
        // Prints BRTCVideoRenderModeFit, the default the canvas test expects, and a scaleX of -1.0
        // from the enabled mirror.
        System.out.println("canvas " + canvas.getView() + " " + canvas.renderMode + " mirror scaleX=" + canvas.getView().getScaleX());

        LPAnimPPTViewAdapter pptView = new LPAnimPPTViewAdapter(activity);
        activity.setContentView(pptView);
        PBRoom room = new PBRoom();
        LPDocumentModel cover = new LPDocumentModel();
        cover.docId = "0";
        LPDocumentModel slides = new LPDocumentModel();
        slides.docId = "1024";
        // Neither document sets isH5PPT, so isContainH5PPTDoc stays false and the room does not
        // suppress the load timer that the adapter test checks.
        room.getDocListVM().setDocList(Arrays.asList(cover, slides));
        pptView.setPBRoom(room);
        pptView.setRouterListener(new PrintingListener());

        String url = "https://example.com/animppt/index.html";
        pptView.loadUrl(url);
        // Robolectric's WebView loads nothing: the page start and the page's messages are played here.
        pptView.getWebViewClient().onPageStarted(pptView, url, null);
        pptView.send("{\"name\":\"page_count_change\",\"doc_id\":\"1024\",\"page\":12}");
        pptView.send("{\"name\":\"page_change_start\",\"is_step_change\":false}");
        // This page_change_end is what the adapter test shows stopping the timer; start and end
        // are both posted, so the idle below prints them.
        pptView.send("{\"name\":\"page_change_end\",\"doc_id\":\"1024\",\"page\":0,\"step\":0}");
        shadowOf(Looper.getMainLooper()).idle();

        LPAnimChangeModel model = new LPAnimChangeModel();
        model.docId = "1024";
        model.page = 3;
        model.step = 1;
        // Posted like the page messages; after idling, the last loaded URL is the goto_page
        // bridge.receive call for doc 1024, page 3, step 1.
        pptView.gotoPage(model);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("loaded " + shadowOf(pptView).getLastLoadedUrl());
        // Releases the listener and the timer, as the adapter test expects of destroy.
        pptView.destroy();
    }
}
