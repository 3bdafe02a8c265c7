/*
 * Runs HTTP GET and POST requests on a new thread and reports back through the callback's Handler.
 * send first sends that handler a message with arg1 = 0. It then starts a RequestThread, whose
 * RequestRunnable calls postRequest or getRequest by method. Both encode the request's params and
 * call execute, which builds a fresh client with 30-second timeouts. A 200 body is posted as a
 * SuccessRunnable; any other status or IOException goes to notifyFailure, which sends an arg1 = 1
 * message and posts an ErrorRunnable.
 */
package eu.dalmelor.lyngo.net;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequester {
   
    /**
     * Copies params into name-value pairs, cutting each key at its first "__", so keys "id__1" and
     * "id__2" are both sent as "id". A null map gives an empty list, and pair order follows the
     * HashMap's iteration order.
     */
    private static List<NameValuePair> buildPairs(final HashMap<String, String> params) {
        
        final List<NameValuePair> result = new ArrayList<NameValuePair>();
        
        if (params != null) {
            
            String key;

            // build array of param pairs
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                
                key = entry.getKey();

                if (key.contains("__")) {
                    key = key.substring(0, key.indexOf("__"));
                }

                result.add(new BasicNameValuePair(key, entry.getValue()));
            }
        }

        return result;
    }
    
    /**
     * Builds a client with a thread-safe connection manager, HTTP/1.1, a UTF-8 content charset and
     * the http (80) and https (443) schemes; if any setup step throws, it falls back to a default
     * client.
     */
    private static HttpClient createHttpClient() {

        DefaultHttpClient ret;

        try {
            
            final SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            
            final HttpParams params = new BasicHttpParams();
            
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            final SchemeRegistry registry = new SchemeRegistry();
            
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            
            registry.register(new Scheme("https", sf, 443));
            
            final ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            ret = new DefaultHttpClient(ccm, params);

        } catch (Exception e) {
            ret = new DefaultHttpClient();
        }
        
        return ret;
    }

    /**
     * Sends a message with arg1 = 1 before posting the ErrorRunnable, and only when both the
     * callback and its handler are non-null; otherwise the failure is dropped silently.
     */
    private void notifyFailure(final Throwable error, final Request request, final RequestCallback callback) {

        if (callback != null && callback.getHandler() != null) {
            
            if (callback.getHandler() != null) {
                final Handler h = callback.getHandler();
                final Message m = h.obtainMessage();
                m.arg1 = 1;

                h.sendMessage(m);
            }
            
            callback.getHandler().post(new ErrorRunnable(this, callback, error, request));
        }
    }

    /**
     * Returns true only for a 200 status. Errors are reported through the callback, not thrown,
     * but runtime exceptions other than IOException propagate to the request thread.
     */
    private boolean execute(final HttpUriRequest httpRequest, final RequestCallback callback, final Request request) {
        
        boolean ret = false;
        final HttpClient httpClient = createHttpClient();
        final HttpParams httpParams = httpClient.getParams();

        // Connection, socket-read and connection-pool wait timeouts are all 30,000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);

        HttpConnectionParams.setSoTimeout(httpParams, 30000);

        ConnManagerParams.setTimeout(httpParams, 30000);

        try {
            
            final HttpResponse response = httpClient.execute(httpRequest);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                
                // The whole body is read into a String as UTF-8 on the worker thread before
                // anything is posted to the handler.
                final String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

                if (callback != null && callback.getHandler() != null) {
                    callback.getHandler().post(new SuccessRunnable(this, callback, responseString, request));
                }

                ret = true;
                
            } else {
                notifyFailure(new Exception(response.getStatusLine().getReasonPhrase()), request, callback);
            }

        } catch (IOException e) {
            notifyFailure(e, request, callback);
        }

        return ret;
    }

    /**
     * Returns the started thread to the caller. The start message is queued on the handler before
     * the thread starts, so it is queued ahead of any result posted later on that handler.
     */
    public final Thread send(final Request request, final RequestCallback callback) {

        if (callback != null && callback.getHandler() != null) {
            final Handler h = callback.getHandler();
            final Message m = h.obtainMessage();
            // arg1 is 0 here at start and 1 in notifyFailure, which lets the handler tell the two
            // messages apart.
            m.arg1 = 0;

            h.sendMessage(m);
        }

        final RequestRunnable runnable = new RequestRunnable(this, request, callback);

        final Thread thread = new RequestThread(this, runnable);

        thread.start();

        return thread;
    }

    protected final boolean postRequest(final Request request, final RequestCallback callback) {

        final HttpPost post = new HttpPost(request.getUrl());

        try {

            // If encoding throws, the entity stays unset and the POST goes out with no body.
            post.setEntity(new UrlEncodedFormEntity(buildPairs(request.getParams())));

        } catch (IOException e) {
            // Nothing to do
        }

        return execute(post, callback, request);
    }

    protected final boolean getRequest(final Request request, final RequestCallback callback) {

        // Appends with "&" when the URL already has a query, so "a?x=1" with {y: 2} gives
        // "a?x=1&y=2". With no params, the URL still gets a trailing "?" or "&".
        final String format = request.getUrl().contains("?") ? "&" : "?";
        final String params = new StringBuilder(format).append(
                URLEncodedUtils.format(buildPairs(request.getParams()), "utf-8")).toString();

        final HttpGet get = new HttpGet(new StringBuilder(request.getUrl()).append(params).toString());

        return execute(get, callback, request);
    }
}
