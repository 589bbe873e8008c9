/*
 * Base for request helpers that pass Volley results to one NetDataListener. A successful BaseBean
 * goes through mRequestListener, which stamps it with requestTag and then calls onUpdate. A
 * failure goes to onErrorResponse, which shows a toast and closes the progress views and dialogs.
 * A listener has to be set through setListener before responses arrive, or results are dropped
 * without notice. constructParamters turns a parameter map into name-value pairs for building
 * requests.
 */
package com.ralvelix.volunteercenter.core.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.ProgressView;
import com.ralvelix.volunteercenter.view.loading.ProgressViewDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class NetDataHelper implements Response.ErrorListener {
    protected NetDataListener<BaseBean> mListener;
    /**
     * Copied onto every delivered bean so one listener can tell which request a response belongs
     * to; it stays empty unless a subclass assigns it.
     */
    protected String requestTag = "";

    protected Response.Listener<BaseBean> mRequestListener = new Response.Listener<BaseBean>() {
        @Override
        public void onResponse(BaseBean data) {
            // A null bean or an unset listener ends delivery here with no toast and no error.
            if (data == null || mListener == null) {
                return;

            } else {
                data.setRequestTag(requestTag);
                mListener.onUpdate(data);
            }

        }

    };

    public void cancelPendingRequests() {
        // Cancels only requests that were queued with this helper as their tag; other requests
        // keep running.
        VolleyRequestController.getInstance().cancelPendingRequests(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // All four UI calls share one try, so an exception in an earlier call skips the dismissals
        // after it and is only printed.
        try {
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
            ProgressView.getInstance().dismissProgress();
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ProgressBarDialog.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setListener(NetDataListener<BaseBean> mObser) {
        this.mListener = mObser;
    }

    /**
     * Always returns a new list, empty for a null or empty map; each value becomes its
     * String.valueOf text, so a null value is sent as the text null.
     */
    protected List<NameValuePair> constructParamters(
            Map<String, Object> params) {
        List<NameValuePair> parametersList;

        if (params == null || params.size() == 0) {
            parametersList = new ArrayList<NameValuePair>();

        } else {
            Set<Map.Entry<String, Object>> entries = params.entrySet();

            parametersList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, Object> entry : entries) {
                parametersList.add(new BasicNameValuePair(entry.getKey(),
                        String.valueOf(entry.getValue())));
            }
        }
        return parametersList;
    }

}
