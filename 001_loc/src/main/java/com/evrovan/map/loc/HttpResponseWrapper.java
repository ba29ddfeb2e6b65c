/*
 * Wraps a possibly null `HttpResponse` and reads it defensively. `readBody` turns a 200 response
 * into a string, honouring a charset from Content-Type and unzipping gzip content. Any other
 * status, a missing entity or any exception yields null instead of an error. The status code is
 * read once and cached. `getReceivedStatusCode` throws when no response arrived, so callers can
 * tell a connection failure apart from a non-200 status.
 */
package com.evrovan.map.loc;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

class HttpResponseWrapper {
    private final HttpResponse response;

    /**
     * Lazily initialized, you should call {@link #getStatusCode()} instead of using
     * directly.
     */
    private Integer statusCode;

    public String readBody() {
        int statusCode = getStatusCode();
        // A null response has status -1 here, so it also returns null without touching the entity.
        if (statusCode != HttpStatus.SC_OK) {
            return null;
        }

        try {
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return null;
            }

            String charset = null;
            Header header = entity.getContentType();
            String contentType = (header != null ? header.getValue() : null);
            if (contentType != null) {
                // For "text/html; charset=utf-8", the part " charset=utf-8" splits into ["
                // charset", "utf-8"], so `charset` becomes "utf-8". The value is not trimmed, and
                // if several parts match, the last one wins.
                String[] parts = contentType.split(";");
                for (String s : parts) {
                    String[] subArray = s.split("=");
                    if (subArray.length == 2 && subArray[0].indexOf("charset") >= 0
                            && !LocUtils.isBlank(subArray[1])) {
                        charset = subArray[1];
                    }
                }
            }

            InputStream is = entity.getContent();
            // The gzip wrapper is applied only when Content-Encoding mentions gzip. This matches
            // the "Accept-Encoding: gzip" header that `HttpPoster` sends.
            if (entity.getContentEncoding() != null
                    && entity.getContentEncoding().getValue() != null 
                    && entity.getContentEncoding().getValue().contains("gzip")){
            	is = new GZIPInputStream(is);
            }
            
            if (is == null){
            	return null;
            }
        	// A length of -1 marks the stream length as unknown. Decompressed data has no known
        	// length, so this lets `EntityUtils` read until end of stream.
        	InputStreamEntity isEntity = new InputStreamEntity(is , -1);
            return charset != null ? EntityUtils.toString(isEntity, charset)
                    : EntityUtils.toString(isEntity);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Read the status code of this wrapped http response, or -1 if there is none.
     */
    public int getStatusCode() {
        if (statusCode == null) {
            statusCode = response != null && response.getStatusLine() != null ? response
                    .getStatusLine().getStatusCode() : -1;
        }
        return statusCode;
    }

    /**
     * The status code of a response that arrived; a post that reached no server throws instead, so
     * the caller reports a connection error rather than a status.
     */
    public int getReceivedStatusCode() throws IOException {
        if (response == null) {
            throw new IOException("no response");
        }
        return getStatusCode();
    }

    /**
     * The `HttpPoster` argument is not stored, and `statusCode` starts null so the first
     * `getStatusCode` call computes it.
     */
    HttpResponseWrapper(HttpPoster httpPoster, HttpResponse response) {
        this.response = response;
        this.statusCode = null;
    }
}
