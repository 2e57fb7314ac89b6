/*
 * Disposes only a non-null Disposable that is still live, so a null or repeated call does nothing.
 */
package com.baijiayun.playback.util;

import io.reactivex.disposables.Disposable;

public class LPRxUtils {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
