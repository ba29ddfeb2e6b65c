/*
 * Joins a location callback with static helpers for the collector. As a Callback, it wraps each
 * fix in a LocationDispatch task and hands that task to the DataCollector to run. The static side
 * maps a configuration option to the client's coordinate type and shifts strings character by
 * character against a fixed key. It also reads, appends, lists and deletes files only while
 * external storage reports mounted, and posts HTTP entities through the shared RequestSender
 * poster. The file methods are static synchronized, so calls from different threads run one at a
 * time.
 */
package com.evrovan.map.loc;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;

class FileUtil implements Callback {

    final DataCollector client;

    FileUtil(DataCollector client) {
        this.client = client;
    }

    @Override
    public final void onFix(LocationFix fix) {
        // The fix is not handled here; a LocationDispatch task carrying this callback and the fix
        // is passed to the collector's executeTask.
        client.executeTask(new LocationDispatch(this, fix));
    }

    // A result reaching this callback is a fix too, handed on the same way
    @Override
    public final void onResult(Object o) {
        // An argument that is not a LocationFix throws ClassCastException.
        onFix((LocationFix) o);
    }

    // 根据配置项设置客户端使用的坐标类型
    static void applyCoordinateOption(SGLocClient client, String key, String value) {
        // Only the one recognized key, after trimming, is acted on, and any other key leaves the
        // client unchanged. Values match case-insensitively, and any other value, including null,
        // selects SG.
        if (key != null && key.trim().equals("go2map-coordinate")) {
            CoordType type = CoordType.SG;
            if ("latlon".equalsIgnoreCase(value)) {
                type = CoordType.LL;
            } else if ("gcj-02".equalsIgnoreCase(value)) {
                type = CoordType.GCJ02;
            }
            client.coordType = type;
        }
    }

    public static String encrypt(String text) {
        String key = "CIPHER_KEY";
        if ((key == null) || (key.length() == 0)) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        if (!text.equals(null)) {
            int i = 0;
            int j = 0;
            // Each character is shifted up by the key character at the same position, with the key
            // repeating; with key length n, position j uses key index j % n, so j=12 and n=10 give
            // index 2.
            while (i < text.length()) {
                int k=j;
                if (j > key.length() - 1) {
                    k = j % key.length();
                }
                int c = text.codePointAt(i);
                k = key.codePointAt(k);
                int p = c + k;
                int m=p;
                // Sums above 65535 are reduced modulo 65535, so 65600 becomes 65; the char cast
                // then keeps the low 16 bits.
                if (p > 65535) {
                    m = p % 65535;
                }
                builder.append((char) m);
                i++;
                j++;
            }
        }
        return builder.toString();
    }

    public static String decrypt(String text)
    {
        String key = "CIPHER_KEY";
        if ((key == null) || (key.length() == 0)) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        // Input identical to the key yields an empty string.
        if (!text.equals(key))
        {
            int i = 0;
            int j = 0;
            while (i < text.length())
            {
                int k=j;
                if (j > key.length() - 1) {
                    k = j % key.length();
                }
                int c = text.codePointAt(i);
                k = key.codePointAt(k);
                // Adds 65535 before subtracting the key character so the value stays non-negative,
                // then reduces values above 65535 modulo 65535. For example c=65 and k=100 give
                // 65500, which undoes encrypt taking 65500 plus 100 to 65.
                int p = c + 65535 - k;
                int m=p;
                if (p > 65535) {
                    m = p % 65535;
                }
                builder.append((char)m);
                i++;
                j++;
            }
        }
        return builder.toString();
    }

    /**
     * Joins every string with a trailing newline and appends the result in a single write; an
     * empty list appends nothing, but writeText may still create the file.
     */
    public static boolean writeLines(File file, List<String> strings) {
        StringBuilder builder = new StringBuilder();
        for (String s : strings) {
            builder.append(s).append("\n");
        }

        return writeText(file, builder.toString());
    }

    /**
     * Appends rather than overwrites, creating missing parent directories and the file first. It
     * returns true as soon as write returns, even if the later close fails; unmounted storage or
     * any thrown error gives false.
     */
    public static synchronized boolean writeText(File file, String text) {
        if (isExternalStorageMounted()) {
            BufferedWriter bw = null;
            try {
                if (!file.exists()) {
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    file.createNewFile();
                }

                //使用文件输出流，第二个参数为true
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
                bw.write(text);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    if (bw != null) {
                        bw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns false when storage is unmounted, the path is missing or is a directory, or the
     * delete does not succeed.
     */
    public static synchronized boolean deleteFile(File file) {
        if (isExternalStorageMounted()) {
            try {
                if (file.exists() && file.isFile()) {
                    return file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Returns null, not an empty list, when storage is unmounted, the path is absent or not a
     * regular file, or reading throws; an empty file gives an empty list.
     */
    public static synchronized List<String> readLines(File file) {
        if (isExternalStorageMounted()) {
            try {
                if (file.exists() && file.isFile()) {
                    List<String> lines = new ArrayList<String>();
                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        lines.add(line);
                    }
                    br.close();
                    return lines;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the directory's entries as a fixed-size list, and null in the same cases as
     * readLines.
     */
    public static synchronized List<File> listFiles(File dir) {
        if (isExternalStorageMounted()) {
            try {
                if (dir.exists() && dir.isDirectory()) {
                    return Arrays.asList(dir.listFiles());
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static boolean isExternalStorageMounted() {
        // Compares against the literal state string that Environment.MEDIA_MOUNTED holds.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static HttpResponseWrapper sendRequest(String url, HttpEntity entity) {
        // With no poster installed the request is skipped and null is returned, so callers must
        // handle null.
        if (RequestSender.poster == null) {
            return null;
        }

        return RequestSender.poster.post(url, entity);
    }

}
