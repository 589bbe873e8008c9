/*
 * Maps Volley errors to user-facing strings from resources. getMessage checks for a timeout first,
 * then for server-side errors, whose text depends on the HTTP status. Everything else gets the
 * generic network message, including objects that are not Volley errors. The is* predicates are
 * public so callers can classify an error without building a message.
 */
package com.ralvelix.volunteercenter.core.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.utils.ResUtil;

public class VolleyErrorHelper {

    public static String getMessage(Object error) {
        if (error instanceof TimeoutError) {
            return ResUtil.getString(R.string.netWorkTimeOut);
        } else if (isServerProblem(error)) {
            // Only ServerError and AuthFailureError pass isServerProblem, so the cast in
            // handleServerError always receives a VolleyError.
            return handleServerError(error, VolunteerCenterApp.getApp());
        } else if (isNetworkProblem(error)) {
            return ResUtil.getString(R.string.networkerror);
        } else {
            return ResUtil.getString(R.string.networkerror);
        }
    }

    public static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError)
                || (error instanceof NoConnectionError);

    }

    public static boolean isTimeOutProblem(Object error) {
        return (error instanceof TimeoutError);

    }

    public static boolean isServerProblem(Object error) {
        return (error instanceof ServerError)
                || (error instanceof AuthFailureError);
    }

    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;

        String result;

        // With no network response attached, the generic server text is used whatever the error
        // message says.
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            switch (response.statusCode) {
                // 404 falls through to 422, so both show the error's own message when it is
                // non-empty and the generic server text otherwise; 401 reaches the same result
                // through a conditional expression.
                case 404:

                case 422:
                    if ((error.getMessage() == null) || "".equals(error.getMessage())) {
                        result = ResUtil.getString(R.string.generic_server_error);

                    } else {
                        result = error.getMessage();
                    }
                    break;

                case 401:
                    result = (error.getMessage() != null
                            && !"".equals(error.getMessage())) ? error.getMessage()
                            : ResUtil.getString(R.string.generic_server_error);
                    break;

                // Every other status, for example 500, shows the generic server text and ignores
                // the error message.
                default:
                    result = ResUtil.getString(R.string.generic_server_error);
                    break;
            }

        } else {
            result = ResUtil.getString(R.string.generic_server_error);
        }
        return result;
    }
}
