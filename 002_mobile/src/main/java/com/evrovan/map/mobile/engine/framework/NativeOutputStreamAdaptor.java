/*
 * Presents a native output stream, identified by an address passed to the constructor, as a
 * java.io.OutputStream. write, flush and close pass that address to static native methods and
 * return silently when it is 0. The count returned by the native write is discarded, and the
 * single-byte write is routed through the array write.
 */
package com.evrovan.map.mobile.engine.framework;

import java.io.OutputStream;

public class NativeOutputStreamAdaptor extends OutputStream {
	
	public static String tag = "SM.FRAMEWORK.NativOSAdaptor";
	
	/**
	 * native OutputStream对象。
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
	public NativeOutputStreamAdaptor(long nativeObj) {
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
		Log.d(tag,"native outputstream close, native obj addr: "+nativeObj);
		nativeOutputStreamClose(nativeObj);
	}

	/**
	 * 刷新流。
	 */
	public void flush() {
		if(!instanceAvailable()){
			return;
		}
		Log.d(tag,"native outputstream flush, native obj addr: "+nativeObj);
		nativeOutputStreamFlush(nativeObj);
	}

	/**
	 * 写流。
	 * 
	 * @param buffer
	 *            内存中的流。
	 * @param byteOffset
	 *            流字节偏移。
	 * @param byteCount
	 *            流字节总数。
	 */
	public void write(byte[] buffer, int byteOffset, int byteCount) {
		if(!instanceAvailable()){
			return;
		}
		nativeOutputStreamWrite(nativeObj, buffer, byteOffset, byteCount);
	}

	/**
	 * 一个写一个字节流。
	 * 
	 * @param buffer
	 *            内存中的流。
	 */
	public void write(byte[] buffer) {
		if(!instanceAvailable()){
			return;
		}
		// Writes the whole buffer starting at offset 0.
		nativeOutputStreamWrite(nativeObj, buffer, 0, buffer.length);
	}

	/**
	 * 一个字节流。
	 */
	public void write(int oneByte) {

		// Keeps only the low 8 bits of oneByte, as OutputStream.write(int) requires; for example
		// 0x1FF is written as 0xFF.
		byte[] byteBuf = new byte[1];
		byteBuf[0] = (byte) oneByte;

		write(byteBuf);
	}

	// ***********************以下是本地方法： ***********************

	// 关闭流
	static native void nativeOutputStreamClose(long nativeOutputStream);

	// 刷新流
	static native void nativeOutputStreamFlush(long nativeOutputStream);

	// 写流
	static native int nativeOutputStreamWrite(long nativeOutputStream,
			byte[] buffer, int byteOffset, int byteCount);
}
