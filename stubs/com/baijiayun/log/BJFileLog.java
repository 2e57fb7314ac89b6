// Stand-in for the player's file log, which can't be had here: appends one line a call to
// bjfilelog.txt in the directory java.io.tmpdir names.
package com.baijiayun.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class BJFileLog {

    private static final File FILE = new File(System.getProperty("java.io.tmpdir"), "bjfilelog.txt");

    public static synchronized void d(Class<?> clazz, String msg) {
        try (FileWriter writer = new FileWriter(FILE, true)) {
            writer.write(clazz.getSimpleName() + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
