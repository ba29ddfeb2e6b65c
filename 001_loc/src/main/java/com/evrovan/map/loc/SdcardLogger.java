package com.evrovan.map.loc;

import java.io.File;

/**
 * Copies log lines to a file beside the collector's files when Consts.enableSdcardLog is on.
 */
final class SdcardLogger {
    private static final SdcardLogger instance = new SdcardLogger();

    static SdcardLogger getInstance() {
        return instance;
    }

    void write(String line) {
        FileUtil.writeText(new File(Consts.fileDirPath, "log.txt"), line + "\n");
    }
}
