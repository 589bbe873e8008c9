/*
 * Builds the HTTP requests for a project's question-and-answer circle. Each send method appends an
 * endpoint name to the configured postion base URL and gathers its parameters as name-value pairs.
 * It turns both into the final URL with VCNetUtil.urlDesEncrypt and queues a VCBeanRequest,
 * without cache, through the shared Volley controller. Replies for the list, the question detail
 * and a new question go to the inherited mRequestListener. Replies for a new answer go to a
 * separate listener that tags them, so one NetDataListener can tell them apart.
 */
package com.ralvelix.volunteercenter.ui.position.circle;

import com.android.volley.Response;
import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VCNetUtil;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;
import com.ralvelix.volunteercenter.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CircleDataHelper extends NetDataHelper {

    // 增加回答
    protected Response.Listener<BaseBean> mRequestAddAnswerListener = new Response.Listener<BaseBean>() {
        // This marks the reply with the request tag "addAnswer" before passing it on. A null
        // reply, or a helper with no listener set, is dropped.
        public void onResponse(BaseBean data) {
            if (data != null && mListener != null) {
                data.setRequestTag("addAnswer");
                mListener.onUpdate(data);
            }
        }
    };

    /**
     * Requests one page of the project's list, ten items per page. pageNumber is sent as given,
     * and callers pass "1" for the first page.
     */
    public void sendGetCircleRequest(String projectId, String pageNumber) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
        tempUrl.append("getQA.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("projectId", projectId));
        list.add(new BasicNameValuePair("qaType", "1"));
        list.add(new BasicNameValuePair("pageSize", "10"));
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        // The address actually requested is the one urlDesEncrypt produces from the base URL and
        // the pairs, not the plain string built above.
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    public void sendGetQuestionDetailRequest(String questionId, String pageNumber) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
        tempUrl.append("getQuestionDetail.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // A detail page holds up to 100 entries, against ten for the list.
        list.add(new BasicNameValuePair("pageSize", Integer.toString(100)));
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        list.add(new BasicNameValuePair("questionId", questionId));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * The question text is sent as a raw parameter. Any check on it is left to the caller, and
     * AddQuestionFragment rejects only empty text.
     */
    public void sendAddQuestionRequest(String projectId, String question) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
        tempUrl.append("addQuestion.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("projectId", projectId));
        list.add(new BasicNameValuePair("question", question));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    public void sendAddAnswerRequest(String questionId, String answer) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().postion);
        tempUrl.append("addAnswer.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("questionId", questionId));
        list.add(new BasicNameValuePair("answer", answer));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        // Unlike the other three methods, this one uses the tagging listener, so a receiver can
        // tell a new-answer reply from a detail reply.
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestAddAnswerListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
}
