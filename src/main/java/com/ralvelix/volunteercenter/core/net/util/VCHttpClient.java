/*
 * Builds and updates the Apache DefaultHttpClient used under the Volley queue. createHttpClient
 * registers http on port 80 and https on 443 with the library's SSL socket factory. It enables
 * redirects and browser-compatible cookies, and puts the client behind a thread-safe connection
 * manager. Both createHttpClient and setParams read the device's APN proxy host, then either set
 * it as the default proxy on port 80 or clear it. A later setParams call can therefore change the
 * proxy of an existing client without creating a new one.
 */
package com.ralvelix.volunteercenter.core.net.util;

import android.text.TextUtils;

import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.utils.DeviceInfoUtil;

import org.apache.http.HttpHost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class VCHttpClient {

    public static final DefaultHttpClient createHttpClient() {
        SchemeRegistry supportedSchemes = new SchemeRegistry();

        SocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, 80));

        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams httpParams = createHttpParams();
        HttpClientParams.setRedirecting(httpParams, true);
        HttpClientParams.setCookiePolicy(httpParams,
                CookiePolicy.BROWSER_COMPATIBILITY);

        // With Expect: 100-continue off, request bodies go out with the headers instead of waiting
        // for a server acknowledgement.
        HttpProtocolParams.setUseExpectContinue(httpParams, false);
        String hostname = DeviceInfoUtil.getApnProxy(VolunteerCenterApp
                .getApp().getBaseContext());

        // A null or empty hostname clears the proxy so connections go direct; when a host is
        // present its port is always 80.
        if (!TextUtils.isEmpty(hostname)) {
            HttpHost proxy = new HttpHost(hostname, 80);
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
        }

        // The thread-safe manager lets several Volley network threads share this one client at the
        // same time.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                httpParams, supportedSchemes);

        return new DefaultHttpClient(ccm, httpParams);
    }

    public static final DefaultHttpClient setParams(DefaultHttpClient httpClient) {
        HttpParams httpParams = httpClient.getParams();
        String hostname = DeviceInfoUtil.getApnProxy(VolunteerCenterApp
                .getApp());

        if (!TextUtils.isEmpty(hostname)) {
            HttpHost proxy = new HttpHost(hostname, 80);
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
        }
        // Stores the updated params object back on the client after the proxy entry has been
        // changed.
        httpClient.setParams(httpParams);

        return httpClient;
    }

    private static final HttpParams createHttpParams() {
        HttpParams params = new BasicHttpParams();

        /* Turn off stale checking. */
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Socket buffer of 8192 bytes.
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        return params;
    }

}
