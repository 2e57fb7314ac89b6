// Stand-in for the player's log-report service, which can't be had here: writes each report to
// android.util.Log, info and error apart.
package com.baijiayun.videoplayer;

import android.util.Log;

public class LogReporter {

    private static final String TAG = "LogReporter";
    private static final LogReporter INSTANCE = new LogReporter();

    public static LogReporter getInstance() {
        return INSTANCE;
    }

    public void reportInfo(String msg) {
        Log.i(TAG, msg);
    }

    public void reportError(String msg) {
        Log.e(TAG, msg);
    }
}
