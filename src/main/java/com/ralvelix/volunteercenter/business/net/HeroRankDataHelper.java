/*
 * Queries a project's friend ranking from userUrl and queues the request without caching. Results
 * go to the mRequestListener visible from NetDataHelper.
 */
package com.ralvelix.volunteercenter.business.net;

import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataHelper;
import com.ralvelix.volunteercenter.core.net.VCBeanRequest;
import com.ralvelix.volunteercenter.core.net.VCNetUtil;
import com.ralvelix.volunteercenter.core.net.VolleyRequestController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HeroRankDataHelper extends NetDataHelper {

    /**
     * 项目好友英雄榜查询.
     */
    public void sendHeroRankQueryRequest(String pageNumber, Integer type, long projectId) {
        StringBuilder tempUrl = new StringBuilder(128);
        tempUrl.append(ConfigNetwork.getConfigNetwork().userUrl);
        // The '?' is kept in the base string given to urlDesEncrypt.
        tempUrl.append("getProjectFriendTop.do?");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // String.valueOf turns a null type into "null" rather than failing, and a projectId of
        // 1024 becomes "1024". Parameters go in the order topType, pageNumber, projectId.
        list.add(new BasicNameValuePair("topType", String.valueOf(type)));
        list.add(new BasicNameValuePair("pageNumber", pageNumber));
        list.add(new BasicNameValuePair("projectId", String.valueOf(projectId)));
        String wholeUrl = VCNetUtil.urlDesEncrypt(tempUrl.toString(), list);
        VCBeanRequest request = new VCBeanRequest(wholeUrl, mRequestListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

}
