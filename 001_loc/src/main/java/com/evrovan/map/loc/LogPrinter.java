/*
 * Writes a log line prefixed with time and thread when `level` reaches `Consts.logLevel`. It
 * routes the line to the reflective Android log methods in `LogUtil.logMethods`, and also to the
 * SD-card logger when that is enabled.
 */
package com.evrovan.map.loc;

class LogPrinter {

    public void write(int level, String tag, String message) {
        if(level >= Consts.logLevel) {
            String line = LocUtils.currentTime() + " > [" + Thread.currentThread() + "] " + message;
            // Only 2–6 (Android's VERBOSE through ERROR) index `logMethods`. A reflection failure
            // is swallowed, so logging never throws.
            if(level >= 2 && level <= 6) {
                try {
                    LogUtil.logMethods[level].invoke(LogUtil.class, new Object[]{tag, line});
                } catch (Exception e) {
                }
            }

            if(Consts.enableSdcardLog) {
                SdcardLogger.getInstance().write(" | " + tag + " | " + line + " | ");
            }

        }
    }

}
