// Stand-in for the player's log, which can't be had here: writes to android.util.Log.
package com.baijiayun.videoplayer.log;

import android.util.Log;

public class BJLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
