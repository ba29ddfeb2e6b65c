/*
 * Builds one connection pool when the class loads, and every DefaultHttpClient from getHttpClient
 * shares it. The pool uses HTTP/1.1 with a 15-second connect timeout and TCP_NODELAY, allows 100
 * connections in all and 20 per route, and registers only the plain http scheme on port 80. Each
 * getHttpClient call returns a new client, so per-client settings such as timeouts stay separate
 * while connections are reused across clients.
 */
package com.evrovan.map.mobile.engine.framework;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class HttpClientUtils {

    public static final int MAX_CONNECTIONS_TOTAL = 100;

    public static final int MAX_CONNECTIONS_PER_ROUTE = 20;

    public static final int TIMEOUT_CONNECT = 15 * 1000;

    private static ThreadSafeClientConnManager cm = null;

    static {

        HttpParams params = new BasicHttpParams();

        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_CONNECT);

        params.setParameter(CoreConnectionPNames.TCP_NODELAY, true);

        ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTIONS_TOTAL);

        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));

        SchemeRegistry schemeRegistry = new SchemeRegistry();

        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        
        if (null == cm) {
        	Log.d("bai", "Error: ThreadSafeClientConnManager create failed.");
        }
    }

    public static DefaultHttpClient getHttpClient() {

        return new DefaultHttpClient(cm, null);
    }
    
    /**
     * The pool is never rebuilt here, so this ends connection use for every client that shares it.
     */
    public static void release() {
    	if (cm != null) {
        	Log.d("bai", "Info: ThreadSafeClientConnManager would shutdown now, ");
    		cm.shutdown();
    	}
    }
}
