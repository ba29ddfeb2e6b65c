/*
 * Receives an error code and a text description from the location client.
 */
package com.evrovan.map.loc;

/**
 * 错误回调
 */
public interface SGErrorListener {

	public void onError(int code, String description);

}
