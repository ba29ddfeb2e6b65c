package com.evrovan.map.loc;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * The SDK's log. Every message goes through a LogPrinter, which shows it with android.util.Log when
 * its level reaches Consts.logLevel.
 */
final class LogUtil {
    /**
     * android.util.Log's v, d, i, w and e, indexed by their levels 2..6.
     */
    static final Method[] logMethods = new Method[7];

    /**
     * Slots 0 and 1 are never filled, and a failed lookup leaves its own slot null.
     */
    private static final LogPrinter printer = new LogPrinter();

    static {
        String[] names = {"v", "d", "i", "w", "e"};
        for (int level = Log.VERBOSE; level <= Log.ERROR; level++) {
            try {
                // level - VERBOSE maps 2 to "v" through 6 to "e".
                logMethods[level] = Log.class.getMethod(names[level - Log.VERBOSE], String.class, String.class);
            } catch (Exception e) {
            }
        }
    }

    static void log(int level, String tag, String message) {
        printer.write(level, tag, message);
    }

    static void log(String message) {
        log(Log.INFO, "locate", message);
    }

    static void debug(String message) {
        log(Log.DEBUG, "locate", message);
    }

    /**
     * print is the most verbose level and is used for the per-change history dumps.
     */
    static void print(String message) {
        log(Log.VERBOSE, "locate", message);
    }
}
