/*
 * Callbacks through which HttpClient reports the expected response length, then each chunk's size.
 */
package com.evrovan.map.mobile.engine.framework;

public interface HttpClientProgressDelegate {
	public void expectTotalLength(long expect_total_length);
	public void updateDownloadBytes(long download_bytes);
}
