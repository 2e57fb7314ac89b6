/*
 * Drives LPAnimPPTViewAdapter without a real page. setUp builds the view in an activity, gives it
 * a room and a proxy listener that records each call as text, and keeps its WebViewClient so tests
 * can play page starts, errors and URL loads by hand. Page messages enter through send. Timers run
 * on a TestScheduler that replaces the computation scheduler and move only through waitSeconds.
 * The assertions read the recorded calls, the last URL loaded into the WebView and the file log.
 */
package com.baijiayun.playback.ppt.animppt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.baijiayun.playback.LPDocumentModel;
import com.baijiayun.playback.PBRoom;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LPAnimPPTViewAdapterTest {

    private static final String URL = "https://example.com/ppt/index.html";
    /**
     * The exact record a load timeout leaves in calls, with its code and message as the listener
     * receives them.
     */
    private static final String TIMEOUT = "onAnimPageLoadError[-10086, PPT\u52a8\u753b\u52a0\u8f7d\u5931\u8d25\uff01]";

    /**
     * The file that BJFileLog appends to; setUp deletes it so each test reads only its own lines.
     */
    private static final File FILE_LOG = new File(System.getProperty("java.io.tmpdir"), "bjfilelog.txt");

    private final TestScheduler scheduler = new TestScheduler();
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private PBRoom room;
    private LPAnimPPTViewAdapter view;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        Files.deleteIfExists(FILE_LOG.toPath());
        // Any timer the view schedules on the computation scheduler now runs on virtual time, so
        // it fires only when waitSeconds advances the clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new LPAnimPPTViewAdapter(activity);
        activity.setContentView(view);
        room = new PBRoom();
        view.setPBRoom(room);
        // The caller's listener: each call is kept as its name and arguments, a model as its fields.
        view.setRouterListener((LPAnimPPTRouterCallbackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LPAnimPPTRouterCallbackListener.class}, (proxy, method, args) -> {
                    // A model argument is spread into its fields, so its record reads like
                    // onAnimPageChangeFinish[7, 3, 2] instead of an object identity.
                    if (args != null && args[0] instanceof LPAnimChangeModel) {
                        LPAnimChangeModel m = (LPAnimChangeModel) args[0];
                        args = new Object[]{m.docId, m.page, m.step};
                    }
                    // Calls with no arguments arrive with null args and are kept as the bare name,
                    // such as onLoadFinish; returning null fits because every listener method is
                    // void.
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
        // Taken once here; the tests call its callbacks directly in place of real page loads.
        client = view.getWebViewClient();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void send(String... messages) {
        for (String message : messages) {
            view.send(message);
        }
        // Idling once after all the messages runs whatever the view posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitSeconds(int seconds) {
        scheduler.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // Time moves first so that due timers fire, then idling runs anything they posted back to
        // the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buildingSetsUpThePageAndAPageStartReachesTheListener() throws Exception {
        RoboWebSettings settings = (RoboWebSettings) view.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getAllowFileAccess()
                && settings.getAppCacheEnabled());
        assertEquals(100, settings.getTextZoom());
        // The page reaches the view itself under the script name bridge, the same name the
        // javascript: loads below target.
        assertSame(view, shadowOf(view).getJavascriptInterface("bridge"));

        view.loadUrl(URL);
        client.onPageStarted(view, URL, null);
        assertEquals(Collections.singletonList("onAnimPageLoadStart"), calls);
        assertTrue(fileLog().contains("anim ppt loadUrl=" + URL));
    }

    @Test
    public void waitTimerReportsOnceUnlessAPageChangeFinishesOrTheRoomHasAnH5Doc() {
        // Starts at 0 s and 10 s, no timeout by 24 s and exactly one by 54 s, so two starts must
        // yield a single report.
        client.onPageStarted(view, URL, null);
        waitSeconds(10);
        client.onPageStarted(view, URL, null);
        waitSeconds(14);
        assertFalse(calls.contains(TIMEOUT));
        waitSeconds(30);
        assertEquals(1, Collections.frequency(calls, TIMEOUT));

        calls.clear();
        client.onPageStarted(view, URL, null);
        // A page change that finishes after the start is expected to keep the timer from
        // reporting.
        send("{\"name\":\"page_change_end\",\"doc_id\":\"1\",\"page\":0,\"step\":0}");
        waitSeconds(30);
        assertFalse(calls.contains(TIMEOUT));

        LPDocumentModel h5 = new LPDocumentModel();
        h5.isH5PPT = true;
        // With an H5 PPT document in the room, isContainH5PPTDoc returns true, and a new start is
        // expected to report no timeout either.
        room.getDocListVM().setDocList(Collections.singletonList(h5));
        client.onPageStarted(view, URL, null);
        waitSeconds(30);
        assertFalse(calls.contains(TIMEOUT));
    }

    @Test
    public void pageMessagesReachTheListenerByName() {
        // Each call is recorded under its caller-facing name, and page_size loses is_full. The
        // third page_size repeats 1024x576 with is_full true and is expected to produce no call.
        // The empty, null, non-JSON and unknown-name messages produce none either.
        send("{\"name\":\"page_count_change\",\"doc_id\":\"7\",\"page\":12}",
                "{\"name\":\"page_change_start\",\"is_step_change\":true}",
                "{\"name\":\"page_change_end\",\"doc_id\":\"7\",\"page\":3,\"step\":2}",
                "{\"name\":\"max_page_change\",\"max_page\":5,\"is_first\":false,\"is_last\":true}",
                "{\"name\":\"load_finish\"}",
                "{\"name\":\"page_size\",\"width\":1024,\"height\":768,\"is_full\":false}",
                "{\"name\":\"page_size\",\"width\":1024,\"height\":576,\"is_full\":false}",
                "{\"name\":\"page_size\",\"width\":1024,\"height\":576,\"is_full\":true}",
                "", null, "not json", "{\"name\":\"unknown\"}");
        // Page change start and finish are posted to the UI thread, so they come last.
        assertEquals(Arrays.asList("onPageCountChange[7, 12]", "onAnimMaxPageChanged[5, false, true]", "onLoadFinish",
                "onAnimPageSize[1024, 768]", "onAnimPageSize[1024, 576]", "onAnimPageChangeStart[true]",
                "onAnimPageChangeFinish[7, 3, 2]"), calls);
    }

    @Test
    public void callsToThePageArePostedAsBridgeLoadsAndNotFileLoggedAgain() throws Exception {
        LPAnimChangeModel model = new LPAnimChangeModel();
        model.docId = "7";
        model.page = 3;
        model.step = 1;
        view.gotoPage(model);
        // Null before idling, because gotoPage posts its load to the main looper instead of
        // loading at once.
        assertNull(shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // The model becomes a goto_page JSON object with doc_id, page and step, passed to
        // bridge.receive through a javascript: URL.
        assertEquals("javascript:bridge.receive({\"name\":\"goto_page\",\"doc_id\":\"7\",\"page\":3,\"step\":1})",
                shadowOf(view).getLastLoadedUrl());
        view.sizeChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:bridge.receive({\"name\":\"size_change\"})", shadowOf(view).getLastLoadedUrl());
        // Unlike the page load in the first test, these script loads are expected to stay out of
        // the file log.
        assertFalse(fileLog().contains("loadUrl=javascript"));
    }

    @Test
    public void loadErrorsReachTheListenerButAnUnsupportedSchemeOnlyStopsTheTimer() {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        client.onPageStarted(view, URL, null);
        // An unsupported-scheme error is expected to reach no listener but to stop the wait timer,
        // so the 30 s wait below reports no timeout.
        client.onReceivedError(view, request, error(WebViewClient.ERROR_UNSUPPORTED_SCHEME));
        // The older error callback, called with a host-lookup code, is expected to report nothing.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "old", URL);
        waitSeconds(30);
        client.onReceivedError(view, request, error(WebViewClient.ERROR_HOST_LOOKUP));
        // ERROR_HOST_LOOKUP is -2, and the message is the fixed description that error() returns.
        assertEquals(Arrays.asList("onAnimPageLoadStart", "onAnimPageLoadError[-2, lookup failed]"), calls);

        boolean[] cancelled = {false};
        client.onReceivedSslError(view, new SslErrorHandler() {
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        // The SSL error handler is expected to be cancelled, even when the SslError is null.
        assertTrue(cancelled[0]);
    }

    @Test
    public void otherSchemesGoToTheSystemAndHttpsStaysInTheView() {
        // true means the view does not load tel: itself; instead it starts a browsable ACTION_VIEW
        // intent that carries the URL.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertFalse(client.shouldOverrideUrlLoading(view, URL));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A scheme that no installed app handles is still kept out of the view, without a crash.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "nohandler:1"));
    }

    @Test
    public void destroyReleasesTheListenerAndTheTimer() {
        client.onPageStarted(view, URL, null);
        view.destroy();
        // After destroy, a load finish is expected to reach no listener and the started timer is
        // expected not to fire.
        view.onLoadFinish();
        waitSeconds(30);
        assertEquals(Collections.singletonList("onAnimPageLoadStart"), calls);
    }

    private static WebResourceError error(int code) {
        return new WebResourceError() {
            public int getErrorCode() {
                return code;
            }

            public CharSequence getDescription() {
                return "lookup failed";
            }
        };
    }

    private static String fileLog() throws Exception {
        // Throws if nothing has written the file since setUp deleted it.
        return new String(Files.readAllBytes(FILE_LOG.toPath()));
    }
}
