/*
 * Blocking HTTP GET and POST helper that streams a response body into a caller's OutputStream and
 * reports each outcome as one of the integer codes below. The usual order is setURL, then optional
 * setRequestHeader calls, then syncGetData or syncPostData, after which getResponseCode and
 * getResponseHeaderValue read the kept response. Each sync call resets state, picks a proxy from
 * the current network, applies headers, executes through a pooled client from HttpClientUtils, and
 * copies the gzip- or deflate-decoded body in fixed chunks. cancel only sets a volatile flag that
 * the copy loop checks, and the loop then aborts the request. When FrameworkService enables
 * statistics, an estimated traffic size and duration are reported after each call.
 */
package com.evrovan.map.mobile.engine.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpClient {	
    /**
     * Result codes returned by syncGetData and syncPostData; HTTPCLIENTERROR_SUCCESS means the
     * body was copied, not that the HTTP status was 2xx, so callers check getResponseCode
     * separately.
     */
    public  static final int HTTPCLIENTERROR_SUCCESS = 0;
    public  static final int HTTPCLIENTERROR_CONNECTIONFAIL = 1;	
    public  static final int HTTPCLIENTERROR_TIMEOUT = 2;	
    public  static final int HTTPCLIENTERROR_CANCELED = 4;	
    public  static final int HTTPCLIENTERROR_BADURL = 5;	
    public	static final int HTTPCLIENTERROR_UNKNOWN = 10;
    public  static final int HTTPCLIENTERROR_COMPRESS = 11;
    public  static final int HTTPCLIENTERROR_WRONGSTATUS = 12;
    public  static final int HTTPCLIENTERROR_RESOUCE = 13;
    public  static final int HTTPCLIENTERROR_BADPARAM = 14;
    public  static final int HTTPCLIENTERROR_IO = 15;
    
	/**
	 * Default read timeout in seconds; setTimeOut also derives the fixed connect timeout from it
	 * (30 / 3 = 10 seconds).
	 */
	private static final int HTTPCLIENTTIMEOUT_DEFAULT = 30;
	/**
	 * Size of the copy buffer, so each read returns at most 32768 bytes.
	 */
	private static final int HTTPCLIENTBUFFERSIZE = 32768;
	private static final String tag = "SM.FRAMEWORK.HTTPCLIENT";
	/**
	 * Shared by all instances; until globalSetContext sets it, globalGetProxy finds no network and
	 * every request goes without a proxy.
	 */
	private static Context context = null;
	private HttpClientProgressDelegate progress_delegate = null;
	
	public static void globalSetContext(Context con) {
		context = con;
	}
	/**
	 * Returns no proxy when Wi-Fi is connected, when there is no active network or extra info, for
	 * unlisted names, or when anything throws; only a few fixed extra-info names select a fixed
	 * proxy host on port 80.
	 */
	private static HttpHost globalGetProxy() {
		if (context == null) {
			Log.d(tag, "context is null, proxy set null!");
			return null;
		}
        
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo ni_wifi;
            ni_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi is checked before the active network, so a mobile network's proxy is never
            // used while Wi-Fi is up.
            if (null != ni_wifi && ni_wifi.isConnected()) {
                Log.d(tag, "wifi connected, proxy set null.");
                return null;
            }
            
            
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null) {
				Log.d(tag, "no active network info get, proxy set null.");
				return null;
			}
			String name = ni.getExtraInfo();
			
			if (null == name) {
				return null;
			}
			
			Log.d(tag, "global get proxy name: " + name);
		
            if (name.equals("cmwap") || name.equals("3gwap") || name.equals("uniwap")) {
            	return new HttpHost("10.0.0.172", 80);
            }
            else if (name.equals("ctwap")) {
            	return new HttpHost("10.0.0.200", 80);
            }
            else if (name.equals("uninet") || name.equals("3gnet") || name.equals("cmnet") || name.equals("ctnet")) {
            	return null;
            }
            else {
            	return null;
            }

		}
		catch (Throwable t) {
			Log.e(tag, "Info: something unexpected occured when getting network stat!");
			return null;
		}
	}
	
	/**
	 * aClient must be assigned before setTimeOut, which writes into that client's params.
	 */
	private void Init() {
        aClient = HttpClientUtils.getHttpClient();
		setTimeOut(HTTPCLIENTTIMEOUT_DEFAULT);

		requestHeaderSet = new HashMap<String, String>();
	}
	public HttpClient() {
	  Init();
	}
	public HttpClient(String modName, String funcNmae) {
		Init();
	}
	
	public void changeModFunc(String modName, String funcName) {
		return;
	}
	
	public void destroy() {
        return;
	}
	
	
	/**
	 * Also clears headers from earlier setRequestHeader calls, so headers must be set after the
	 * URL, not before.
	 */
	public void setURL(String newUrlStr) {
		urlStr = newUrlStr;
		if (null != requestHeaderSet) {
			requestHeaderSet.clear();
		}
	}
	
	/**
	 * Runs at the start of every sync call: it drops the previous response, so getResponseCode
	 * returns -1 until the new request gets one, and clears any cancel left from an earlier call.
	 */
	private void reset() {
		response = null;		
		currentRequest = null;
		if (FrameworkService.needDoHttpStatistics() && null != statUnit) {
			statUnit.resetStatistic();
		}
		setCancelFlag(false);
	}
	
	/**
	 * Chooses the body decoder from Content-Encoding, compared case-sensitively; the value is
	 * never null because getResponseHeaderValue returns "" when the header is absent. Returns null
	 * only when the gzip header cannot be read, which getResponseData reports as
	 * HTTPCLIENTERROR_UNKNOWN.
	 */
	private InputStream readStreamFactory(InputStream instream) {
		String contentEncoding = getResponseHeaderValue("Content-Encoding");
	    Log.d(tag, "instream factory, content encoding: " + contentEncoding);
	
		if (contentEncoding.equals("gzip")) {
			try {
				Log.d(tag, "creating GZIP inputstream.");
				return new GZIPInputStream(instream);	
			}
			catch (IOException e){
				Log.d(tag, "error: create GZIP inputstream failed!");
				return null;
			}
		}

		else if (contentEncoding.equals("deflate")) {
			return new InflaterInputStream(instream);
		}
		
		else {
			return instream;
		}
		
	}
	
	/**
	 * Copies the decoded body into os until end of stream or cancel. It then flushes and closes os
	 * on every path, so the caller hands over ownership; with a null os the body is read and
	 * discarded. It returns success even after a cancel, and the callers turn that into
	 * HTTPCLIENTERROR_CANCELED by checking isAborted.
	 */
	private int getResponseData(final OutputStream os) {
		HttpEntity entity = response.getEntity();
		if (entity == null)	{
	        Log.e(tag, currentRequest.getMethod() + ": get entity failed!");
			return HTTPCLIENTERROR_UNKNOWN;
		}
		
		InputStream oriInstream = null;
		try {
		    oriInstream = entity.getContent();	
		}
		catch (Exception e) {
	        Log.e(tag, currentRequest.getMethod() + ": original instream get failed!");
			return HTTPCLIENTERROR_UNKNOWN;
		}
		
		InputStream readInstream = readStreamFactory(oriInstream);
		if (null == readInstream) {
	        Log.e(tag, currentRequest.getMethod() + ": create instream failed!");
			return HTTPCLIENTERROR_UNKNOWN;
		}
		
		byte[] b = new byte[HTTPCLIENTBUFFERSIZE];
		try {
			// Body bytes are counted here only when there is no Content-Length, because statDone
			// adds that header's value instead; this keeps the body from being counted twice.
			boolean bHasLength = getResponseHeaderValue("Content-Length").length() > 0;
			int readCount = readInstream.read(b);
			if (!bHasLength && readCount > 0 && FrameworkService.needDoHttpStatistics() && null != statUnit) {
				statUnit.m_nDataSize += readCount;
			}
			// cancelFlag is checked once per chunk, so a cancel takes effect after the current
			// read returns; a read of -1 at end of stream also ends the loop.
			while (!cancelFlag && readCount > 0) {
		        Log.d(tag, currentRequest.getMethod() + " get byte: " + readCount + " currentRequest:" + currentRequest.hashCode());
				if (null != os) {
				os.write(b, 0, readCount);
				
				// Progress is sent only when the length is known: with Content-Length 100000 and
				// no encoding, the delegate gets counts of at most 32768 that add up to 100000.
				if (null != progress_delegate && -1 != responseExpectLength()) {
					progress_delegate.updateDownloadBytes(readCount);
				}
				}
				readCount = readInstream.read(b);
				if (!bHasLength && readCount > 0 && FrameworkService.needDoHttpStatistics() && null != statUnit) {
					statUnit.m_nDataSize += readCount;
				}				
			}
			
			if (cancelFlag) {
				Log.d(tag, currentRequest.getMethod() + ": getResponseData canceled1!");
				// Aborting releases the connection without reading the rest of the body, which is
				// also why the finally block skips closing oriInstream on cancel.
				currentRequest.abort();
			}
		}
		catch (SocketException se) {
			Log.d(tag, currentRequest.getMethod() + ": getResponseData canceled2!");
			return HTTPCLIENTERROR_CANCELED;
		}
		catch (InterruptedIOException e) {
			Log.d(tag, currentRequest.getMethod() + ": getResponseData time out!");
			return HTTPCLIENTERROR_TIMEOUT;
		}
		catch (Throwable t) {
			Log.d(tag, currentRequest.getMethod() + ": getResponseData got an throwable!" + t.toString());
			return HTTPCLIENTERROR_IO;
		}
		finally {
			try {
				if (null != os) {
			    os.flush();
				os.close();
				}
			}
			catch (IOException e) {
			    Log.e(tag, currentRequest.getMethod() + ": flush or close outstream failed!");
			}
			
			try {
		        Log.d(tag, currentRequest.getMethod() + ": " + currentRequest.hashCode() + " trying to close oriInstream.");
				if (!cancelFlag) {
			    oriInstream.close();
				}
			}
			catch (IOException e) {
			    Log.e(tag, currentRequest.getMethod() + ": close oriInstream failed!" + e.toString());
			}
		}
		Log.d(tag, "ended read response: " + currentRequest.hashCode());
		return HTTPCLIENTERROR_SUCCESS;
	}
	
	/**
	 * The proxy is chosen again for each request because the network can change between calls; a
	 * null value clears a proxy left from the previous request.
	 */
	private int startSyncRequest(final OutputStream os) {
		aClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, globalGetProxy());
		
		applyRequestHeaders();
		
		Log.d(tag, "starting execute request: " + currentRequest.hashCode() + ", url: " + urlStr);

		try {
	        response = aClient.execute(currentRequest); 
		}
		catch (ConnectTimeoutException cte) {
	        Log.d(tag, currentRequest.getMethod() + ": execute request connect timeout!");
			return HTTPCLIENTERROR_TIMEOUT;
		}
		catch (SocketTimeoutException ste) {
	        Log.d(tag, currentRequest.getMethod() + ": execute request socket timeout!");
			return HTTPCLIENTERROR_TIMEOUT;
		}
		catch (InterruptedIOException e) {
	        Log.d(tag, currentRequest.getMethod() + ": execute request interrupted by abort!");
			return HTTPCLIENTERROR_CANCELED;
		}
		catch (Throwable t) {
	        Log.d(tag, currentRequest.getMethod() + ": execute request got an throwable!" + t.toString());
			return HTTPCLIENTERROR_UNKNOWN;
		}
		
		if (isResponseTransferEncoding()) {
        	Log.w(tag, "response CHUNK mode!!!! url:" + urlStr);	
		}
		// The delegate learns the total before any download bytes arrive; -1 means the length is
		// unknown.
		if (null != progress_delegate) {
			progress_delegate.expectTotalLength(responseExpectLength());
		}
		Log.d(tag, "starting read response: " + currentRequest.hashCode());
		return getResponseData(os);
	}
	
	/**
	 * Start time of the current request, set by statStart and read by statDone.
	 */
	private long startMS = System.currentTimeMillis();
	/**
	 * Requires statUnit to be non-null, which the callers check. It estimates the request size as
	 * the URL length plus a fixed 140, so a 60-character URL starts the count at 200.
	 */
	private void statStart() {
		startMS = System.currentTimeMillis();
		ret = HTTPCLIENTERROR_SUCCESS;
		statUnit.resetStatistic();
		statUnit.m_urlStr = urlStr;

		statUnit.m_nDataSize += urlStr.length();	
		statUnit.m_nDataSize += 140;
	}
	/**
	 * Adds the response size estimate: 15, the reason phrase, and each header's name and value
	 * plus 4, then the Content-Length value. For reason "OK" and one header "Content-Length: 512"
	 * that is 15 + 2 + 14 + 3 + 4 + 512 = 550. Reporting failures are swallowed, so statistics
	 * never change the call's result.
	 */
	private void statDone() {
		statUnit.m_lUsedMs = System.currentTimeMillis() - startMS;
		
		if (response != null) {
		    statUnit.m_nDataSize += 15;
		
		    statUnit.m_nDataSize += response.getStatusLine().getReasonPhrase().length();
		
		    Header[] responseHeaders = response.getAllHeaders();
		    for (Header header : responseHeaders) {
			    statUnit.m_nDataSize += header.getName().length();
			    statUnit.m_nDataSize += header.getValue().length();
			    statUnit.m_nDataSize += 4;
		    }
		
            String contentLength = getResponseHeaderValue("Content-Length");	
		    if (contentLength.length() > 0) {
			    statUnit.m_nDataSize += Integer.parseInt(contentLength);
			    Log.d(tag, "convert to int: " + Integer.parseInt(contentLength));
		    }	
		    else {
        	    Log.w(tag, "got an response CHUNCK mode!!!! url:" + urlStr);	
		    }
		}
		try {
			FrameworkService.trafficStatisticsReport(statUnit);
		}
		catch (Exception e) {
		}
		
		return;
	}
	
	/**
	 * Blocks until the body is copied or the call fails. Returns HTTPCLIENTERROR_WRONGSTATUS while
	 * another call on this instance is in progress; inprogress is cleared on both the bad-URL
	 * return and the normal return.
	 */
	public int syncGetData(final OutputStream os) {
		if (inprogress) {
			return HTTPCLIENTERROR_WRONGSTATUS;
		}

		inprogress = true;
	    reset();
	    
		HttpGet getRequest = new HttpGet();
		URI uri = null;
		try {
			// A URL that fails URI parsing, such as one containing a raw space, gives
			// HTTPCLIENTERROR_BADURL.
			uri = new URI(urlStr);
			getRequest.setURI(uri);
		} catch (URISyntaxException e) {
			inprogress = false;
			return HTTPCLIENTERROR_BADURL;
		}
		
		currentRequest = getRequest;

	    if (FrameworkService.needDoHttpStatistics() && null != statUnit) {
			statStart();
	    }
		ret = startSyncRequest(os);
	    inprogress = false;
		// getResponseData reports success after a cancel, so the aborted state decides the final
		// code.
		if (currentRequest.isAborted()) {	
        	ret = HTTPCLIENTERROR_CANCELED;
		}

	    if (FrameworkService.needDoHttpStatistics() && null != statUnit) {
			statDone();
		}
		return ret;
	}
	
	/**
	 * Posts the bytes of is and copies the response into os; a null is is rejected before the
	 * in-progress check, so it never touches the current state.
	 */
	public int syncPostData(final InputStream is, final OutputStream os) {
		if (null == is) {
			return HTTPCLIENTERROR_BADPARAM;
		}
		
		if (inprogress) {
			return HTTPCLIENTERROR_WRONGSTATUS;
		}

		inprogress = true;
		reset();
        
		HttpPost postRequest = new HttpPost();
		URI uri = null;
		try {
			uri = new URI(urlStr);
			postRequest.setURI(uri);
		} catch (URISyntaxException e) {
			inprogress = false;
		    return HTTPCLIENTERROR_BADURL;
		}

		int avNum;
		try {
			// available() is used as the body length: for a ByteArrayInputStream over 1024 bytes
			// it is 1024 and the body is sent with a Content-Length. A value of 0 or less switches
			// to chunked transfer with length -1.
			avNum = is.available();
		} catch (IOException e) {
			Log.e(tag, "Posting a InputStream call available got an exception!");
			inprogress = false;
			return HTTPCLIENTERROR_IO;
		}
		
		Log.d(tag, "post total length: " + avNum);
		
		if (avNum <= 0) {
		    Log.w(tag, "Posting a InputStream with CHUNK mode!!!! url:" + urlStr);	
		}
		
		HttpEntity postEntity = new InputStreamEntity(is, avNum > 0 ? avNum : -1);
		((InputStreamEntity)postEntity).setChunked(avNum <= 0);
		postRequest.setEntity(postEntity);

		
	    if (FrameworkService.needDoHttpStatistics() && null != statUnit) {
	    	statStart();
	    }

	    currentRequest = postRequest;
		ret = startSyncRequest(os);
		inprogress = false;
		if (currentRequest.isAborted()) {	
	    	ret = HTTPCLIENTERROR_CANCELED;
	    }

		if (FrameworkService.needDoHttpStatistics() && null != statUnit) {
			// Adds the posted size plus 1 before statDone, so a chunked body, where avNum is 0,
			// adds only 1.
			statUnit.m_nDataSize += (avNum + 1);
			statDone();
		}
		return ret;
	}
	
	/**
	 * Only sets the flag and does not interrupt execute, so a request that is still connecting
	 * runs until the first chunk is read. Does nothing when no call is in progress.
	 */
	public void cancel() {
		if (!inprogress) {
			return;
		}
		if (null == currentRequest) {
			return;
		}
		setCancelFlag(true);

		Log.d(tag, "cancel on request: " + currentRequest.hashCode() + "done!");
	}
	
	/**
	 * -1 means there is no response yet, or that a newer call has reset it.
	 */
	public int getResponseCode() {
		if (null == response) {
			return -1;
		}
		return response.getStatusLine().getStatusCode();
	}
	
	/**
	 * Returns the first header with that name, or "" when it is absent or no response exists;
	 * callers rely on never getting null.
	 */
	public String getResponseHeaderValue(String name) {
		if (null == response) {
			return "";
		}
		Header header = response.getFirstHeader(name);
		if (null == header) {
			return "";
		}
		else {
			return header.getValue();
		}
	}
	
	/**
	 * setRequestHeader accepts only these names, matched exactly and case-sensitively.
	 */
	static String[] wellKnownHttpRequesterHeaderNameTable = 	{
		"Content-Type",
		"Content-Length",
		"Content-MD5",
        "Accept-Datetime",	
		"Connection",		
		"Date",				
		"MIME-Version",
		"Trailer",
		"Transfer-Encoding",
		"Upgrade",
		"Via",
		"Cache-Control",   
		"Pragma",
		"Client-IP",   
		"From",
		"Host", 
		"Referer",
		"UA-Color",
		"UA-CPU",
		"UA-Disp",
		"UA-OS",
		"UA-Pixels",
		"User-Agent", 
		"Accept",
		"Accept-Charset",
		"Accept-Encoding",
		"Accept-Language",
		"TE",
		"Expect", 
		"If-Match", 
		"If-Modified-Since",   
		"If-None-Match", 
		"If-Range",
		"If-Unmodified-Since",
		"Range",
		"Authorization",
		"Cookie",
		"Cookie2",
		"Max-Forwards",
		"Proxy-Authorization",
		"Proxy-Connection",
		"Warning",
		"Origin"
    };
	
		/**
		 * Unknown names, for example "content-type" in lower case, are logged and dropped. A
		 * repeated name replaces the earlier value.
		 */
		public void setRequestHeader(String name, String value) {
		int i = 0;
		for (i = 0; i < wellKnownHttpRequesterHeaderNameTable.length; i++) {
			if (name.equals(wellKnownHttpRequesterHeaderNameTable[i])) {
				break;
			}
		}
		
		if (i == wellKnownHttpRequesterHeaderNameTable.length) {
			Log.e(tag, "Set UNKNOWN request header: " + name + ":" + value);
			return;
		}
		
		if (null == requestHeaderSet) {
			requestHeaderSet = new HashMap<String, String>();
		}           
		requestHeaderSet.put(name, value);
		
	}

	/**
	 * Sets gzip/deflate acceptance and keep-alive first, so a caller header with the same name
	 * replaces them, because setHeader overwrites. It is called from startSyncRequest after
	 * currentRequest is assigned.
	 */
	private void applyRequestHeaders() {
		if (null == currentRequest) {
			return;
		}
		currentRequest.setHeader("Accept-Encoding", "gzip, deflate");
		currentRequest.setHeader("Connection", "keep-alive");
		
		Iterator<Map.Entry<String, String>> iter = requestHeaderSet.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String name = entry.getKey();
			String value = entry.getValue();
			currentRequest.setHeader(name, value);
	        Log.d(tag, "applyed request header: " + name + " : " + value);
		}
		
	}
	
	/**
	 * Read timeout in seconds, as last passed to setTimeOut.
	 */
	private double timeOut = HTTPCLIENTTIMEOUT_DEFAULT;
	private HashMap<String, String> requestHeaderSet;
	/**
	 * Result of the last sync call; statStart also resets it to success.
	 */
	private int ret = HTTPCLIENTERROR_SUCCESS;
	/**
	 * A single statistics record reused across requests and reset when each one starts.
	 */
	private HttpStatisticUnit statUnit = new HttpStatisticUnit();
	private String urlStr;
	private HttpRequestBase currentRequest = null;
	private HttpResponse response = null;
	private boolean inprogress = false;
	/**
	 * volatile, so the copy loop sees a cancel made on another thread.
	 */
	private volatile boolean cancelFlag = false;

	private DefaultHttpClient aClient;

	private double secToMSec(double sec) {
		return sec * 1000;
	}
	/**
	 * The read timeout follows timeSec, so 2.5 becomes 2500 ms. The connect timeout is always
	 * 10000 ms, because 30 / 3 in integer math is 10 seconds.
	 */
	public void setTimeOut(double timeSec) {
        timeOut = timeSec;
        HttpConnectionParams.setConnectionTimeout(aClient.getParams(), (int)secToMSec(HTTPCLIENTTIMEOUT_DEFAULT / 3));
		HttpConnectionParams.setSoTimeout(aClient.getParams(), (int)secToMSec(timeOut));      
	}
	public double getTimeOut() {
        return timeOut;
	}
	
	ReentrantLock cancelLock = new ReentrantLock();
	private void setCancelFlag(boolean flag) {
		cancelLock.lock();
		cancelFlag = flag;
		cancelLock.unlock();
	}
	
    private boolean isResponseTransferEncoding() {
	  return !getResponseHeaderValue("Transfer-Encoding").equals("");	
    }
    private boolean isResponseContentEncoding() {
  	  return !getResponseHeaderValue("Content-Encoding").equals("");	
    }
    /**
     * Returns the body length that progress is counted against, or -1. Any Transfer-Encoding or
     * Content-Encoding gives -1, because the decoded bytes written then need not match
     * Content-Length; a missing or zero length also gives -1.
     */
    private long responseExpectLength() {
        if (isResponseTransferEncoding() || isResponseContentEncoding()) {
        	return -1;
        }
        
        String contentLengthStr = getResponseHeaderValue("Content-Length");
        if (contentLengthStr.length() == 0) {
        	return -1;
        }
        long content_length = Long.parseLong(contentLengthStr);
    	return (content_length > 0) ? content_length : -1;
    }
    
    public void setProgressDelegate(HttpClientProgressDelegate delegate) {
    	progress_delegate = delegate;
    }
    
    static {
    	// Loads the listed native libraries once, when the class is first initialized, in the
    	// order given.
    	try {
    			System.loadLibrary("gnustl_shared");
		    	System.loadLibrary("protobuf");
		        System.loadLibrary("map");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
	}
}
