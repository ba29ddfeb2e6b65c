/*
 * Mutable traffic record for one request: its URL, estimated byte count and elapsed milliseconds,
 * which HttpClient fills.
 */
package com.evrovan.map.mobile.engine.framework;

public class HttpStatisticUnit {
	public HttpStatisticUnit() {
		m_nDataSize = 0;
		m_lUsedMs = 0;
	}
	
	public void resetStatistic() {
		m_urlStr = "";
		m_nDataSize = 0;
		m_lUsedMs = 0;
	}
	
	public String m_urlStr;

	public int m_nDataSize;

	public long m_lUsedMs;
}
