/*
 * Checks what BRTCCanvas gives a subclass right after construction: the view that initialize
 * makes, Fit render mode, mirroring disabled, and a handler bound to the main looper.
 */
package org.jaltavia.sdk;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BRTCCanvasTest {

    /**
     * Its setters do nothing, so the test sees only the state set up during construction.
     */
    static class Canvas extends BRTCCanvas {
        Canvas(Context context) {
            super(context);
        }

        @Override
        protected void initialize() {
            view = new View(context);
        }

        public void setEnabled(boolean enabled) {
        }

        public void setMirrorMode(BRTCMirrorType mirrorMode) {
        }

        public void setRenderMode(BRTCRenderModeType renderMode) {
        }
    }

    @Test
    public void subclassMakesItsViewWithDefaultModesAndAMainThreadHandler() {
        // The application context is enough here, with no activity needed to build the canvas.
        Canvas canvas = new Canvas(RuntimeEnvironment.getApplication());
        assertNotNull(canvas.getView());
        assertEquals(BRTCRenderModeType.BRTCVideoRenderModeFit, canvas.renderMode);
        assertEquals(BRTCMirrorType.BRTCVideoMirrorModeDisabled, canvas.mirrorMode);
        assertSame(Looper.getMainLooper(), canvas.handler.getLooper());
    }
}
