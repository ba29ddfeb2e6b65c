/*
 * Builds debug text for the calling thread: its id and name as "{TID:1 TNAME:main}", or its
 * current stack with one "  at" line per frame.
 */
package com.evrovan.map.mobile.engine.utils;

public class ThreadUtils {

	public static String currentThreadInfo() {
		Thread thread = Thread.currentThread();
		StringBuilder buffer = new StringBuilder();
		buffer.append("{");
		buffer.append("TID:").append(thread.getId())
			.append(" TNAME:" + thread.getName());
		buffer.append("}");
		return buffer.toString();
	}

	public static String currentStackTrace() {
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();
		StringBuilder buffer = new StringBuilder();
		for (StackTraceElement ele : eles) {
			buffer.append("  at " + ele + "\n");
		}
		return buffer.toString();
	}
}
