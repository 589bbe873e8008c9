/*
 * Appends form-encoded parameters to a URL as a query string.
 */
package com.ralvelix.volunteercenter.core.net;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class VCNetUtil {
    public static String urlDesEncrypt(String serviceUrl,
                                       List<NameValuePair> list) {

        // A null or empty list returns the URL unchanged. A URL that already ends in ? gets the
        // pairs directly, so /q? with k=v gives /q?k=v. Otherwise ? is added, so /q with k=v also
        // gives /q?k=v.
        if (list != null && list.size() != 0) {

            if (!serviceUrl.endsWith("?")) {
                serviceUrl = new StringBuilder(serviceUrl).append("?")
                        .append(URLEncodedUtils.format(list, "UTF-8"))
                        .toString();

            } else {
                serviceUrl = new StringBuilder(serviceUrl).append(
                        URLEncodedUtils.format(list, "UTF-8")).toString();
            }

        }
        return serviceUrl;
    }

}
