/*
 * Loads a native library once when the class initializes and exposes its byte-array encode
 * function; a load failure is only printed.
 */
package com.evrovan.map.loc;

class EncodeUtil {

    static {
        try {
            System.loadLibrary("sogouenc");
        } catch (UnsatisfiedLinkError t) {
            t.printStackTrace();
        }
    }

    /**
     * 传入字节流做编码,然后把编码结果返回。
     *
     * @param content 需要编码的字节流
     *
     * @return 编码后的字节流
     */
    public static native byte[] encode(byte[] content, byte[] header);
}
