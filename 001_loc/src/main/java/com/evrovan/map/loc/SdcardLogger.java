package com.evrovan.map.loc;

import java.io.File;

/**
 * Copies log lines to a file beside the collector's folder (not in it, as its files are uploaded and
 * deleted) when Consts.enableSdcardLog is on.
 */
final class SdcardLogger {
    /**
     * Created eagerly, so every caller shares the same instance.
     */
    private static final SdcardLogger instance = new SdcardLogger();

    static SdcardLogger getInstance() {
        return instance;
    }

    void write(String line) {
        // The file is reopened for each line, and a line gets "\n" appended.
        FileUtil.writeText(new File(new File(Consts.fileDirPath).getParentFile(), "log.txt"), line + "\n");
    }
}
