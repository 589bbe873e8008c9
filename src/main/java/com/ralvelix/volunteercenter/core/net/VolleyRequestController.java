/*
 * Process-wide holder of one Volley RequestQueue and the Apache HTTP client beneath it.
 * getInstance creates the singleton and sets Volley's debug logging from configuration. The queue
 * and client are built together on the first getRequestQueue call; until then getCookie returns
 * null and cancelPendingRequests does nothing. Requests are tagged as they are added, so callers
 * such as NetDataHelper can cancel their own batch by tag. refreshProxy re-reads the proxy into
 * the shared client.
 */
package com.ralvelix.volunteercenter.core.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.config.ConfigVolunteerCenter;
import com.ralvelix.volunteercenter.core.net.util.VCHttpClient;
import com.ralvelix.volunteercenter.utils.log.LogUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

public class VolleyRequestController {

    public static final String TAG = VolleyRequestController.class.getSimpleName();

    private RequestQueue mRequestQueue;

    private static VolleyRequestController sInstance;

    /**
     * Static, and assigned only when the queue is built; getCookie and refreshProxy read it to
     * reach the client's cookie store and parameters.
     */
    private static DefaultHttpClient mHttpClient;

    private VolleyRequestController() {
    }

    public static synchronized VolleyRequestController getInstance() {
        if (sInstance == null) {
            sInstance = new VolleyRequestController();
            // Runs only once, when the first instance is created.
            VolleyLog.DEBUG = ConfigVolunteerCenter.getInstance().isDebug();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mHttpClient = VCHttpClient.createHttpClient();
            mRequestQueue = Volley.newRequestQueue(
                    VolunteerCenterApp.getApp(), new NbHttpClientStack(mHttpClient));
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, Object tag,
                                      boolean shouldCache) {
        LogUtils.d(new StringBuilder(req.getClass().getSimpleName()).append(" url").toString(), req.getUrl());
        req.setTag(tag);
        // Caching is opt-in per call; both convenience overloads pass false.
        req.setShouldCache(shouldCache);
        getRequestQueue().add(req);

    }

    public <T> void addToRequestQueueWithoutCache(Request<T> req, Object tag) {
        addToRequestQueue(req, tag, false);
    }

    public CookieStore getCookie() {
        return mHttpClient != null ? mHttpClient.getCookieStore() : null;
    }

    public <T> void addToRequestQueue(Request<T> req) {

        // Uses the class-name TAG, so all requests added this way are cancelled together by
        // cancelPendingRequests(TAG).
        addToRequestQueue(req, TAG, false);
    }

    public void cancelPendingRequests(Object tag) {

        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelAllRequests() {
        // The filter accepts every request, so requests under all tags are cancelled; calling
        // getRequestQueue here also builds the queue if it did not exist yet.
        getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public void refreshProxy() {
        if (mHttpClient != null) {
            VCHttpClient.setParams(mHttpClient);
        }
    }

}
