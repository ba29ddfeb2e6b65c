/*
 * Presents a native input stream, identified by an address passed to the constructor, as a
 * java.io.InputStream. read, close and available hand that address to static native methods. When
 * the address is 0, close does nothing and the read methods return -1. mark and reset only log,
 * and markSupported reports false.
 */
package com.evrovan.map.mobile.engine.framework;

import java.io.InputStream;

public class NativeInputStreamAdaptor extends InputStream {

	public static String tag = "SM.FRAMEWORK.NativeISAdaptor";
	
	/**
	 * native InputStream对象。
	 */
	long nativeObj;

	static {
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("protobuf");
			System.loadLibrary("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构造函数，由native层机制调用。
	 */
	public NativeInputStreamAdaptor(long nativeObj) {

		Log.d(tag,"native inputstream constructed, native obj addr: "+nativeObj);
		this.nativeObj = nativeObj;
	}
    /**
     * 是否可用。
     * @return     true已创建, false未创建
     */
    public boolean instanceAvailable() {
    	
    	// An address of 0 means no native stream is attached.
    	return 0L != nativeObj;
    }
    
	/**
	 * 关闭流。
	 */
	public void close() {
		if(!instanceAvailable()){
			return;
		}
		Log.d(tag,"native inputstream close, native obj addr: "+nativeObj);
		nativeInputStreamClose(nativeObj);
	}

	/**
	 * 标记流。
	 * 
	 * @readlimit 读限额。
	 */
	public void mark(int readlimit) {
		Log.d(tag,"native inputstream mark, readlimit: "+readlimit+"native obj addr: "+nativeObj);
	}

	/**
	 * 是否支持标记。
	 * 
	 * @return 支持与否。（true/false）
	 */
	public boolean markSupported() {
		// Callers that need to re-read data cannot rely on mark and reset, because both only log.
		return false;
	}

	public int read(byte[] buffer) {
		if(!instanceAvailable()){
			return -1;
		}
		// Fills the buffer from offset 0 up to its full length and returns the native count
		// unchanged.
		int readCount = nativeInputStreamRead(nativeObj, buffer, 0,
				buffer.length);
		
		return readCount;
	}

	/**
	 * 读一个字节。
	 * 
	 * @return 读取的字节，未读到，则返回-1。
	 */
	public int read() {
		
		if(!instanceAvailable()){
			return -1;
		}
		
		// Reads through a one-byte buffer. The 0xFF mask turns a stored byte of -1 into 255, so
		// data bytes are never confused with the -1 end-of-stream result.
		byte[] buf = new byte[1];
		int ret = read(buf);
		if (-1 == ret) {
			return -1;
		}
		return buf[0] & 0xFF;
	}

	/**
	 * 读多个字节。
	 * 
	 * @param byteOffset字节偏移。
	 * @param byteCount流字节总数。
	 * @return 实际读到的数量。
	 */
	public int read(byte[] buffer, int byteOffset, int byteCount) {
		if(!instanceAvailable()){
			return -1;
		}
		int readCount = nativeInputStreamRead(nativeObj, buffer, byteOffset,
				byteCount);
		
		return readCount;
	}

	/**
	 * 流的可用量。
	 * 
	 * @return 流中的可用字节总数。
	 */
	public int available() {
		return nativeInputStreamAvailable(nativeObj);
	}

	/**
	 * 重置流。
	 */
	public synchronized void reset() {
		Log.d(tag,"begin: native inputstream reset, native obj addr: "+nativeObj);
	}

	// 以下是本地方法：

	// 关闭流
	static native void nativeInputStreamClose(long nativeInputStream);

	// 读流
	static native int nativeInputStreamRead(long nativeInputStream,
			byte[] buffer, int byteOffset, int byteCount);

	// 流的可用量
	static native int nativeInputStreamAvailable(long nativeInputStream);
}
