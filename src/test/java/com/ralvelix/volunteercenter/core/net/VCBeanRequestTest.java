/*
 * Checks how VCBeanRequest parses a server reply into a BaseBean. parse() wraps a UTF-8 JSON body
 * in a Volley NetworkResponse and calls parseNetworkResponse directly, so no request is sent.
 */
package com.ralvelix.volunteercenter.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.ralvelix.volunteercenter.business.common.LoginUtil;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.model.BaseBean;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VCBeanRequestTest {

	private static BaseBean parse(String reply) {
		NetworkResponse response = new NetworkResponse(reply.getBytes(StandardCharsets.UTF_8),
				Collections.singletonMap("Content-Type", "application/json; charset=utf-8"));
		// Only parsing is used, so both listeners are null.
		Response<BaseBean> parsed = new VCBeanRequest("http://www.app-server.example/", null, null)
				.parseNetworkResponse(response);
		return parsed.result;
	}

	@Test
	public void sessionLossIsDeliveredAndLogsTheUserOut() throws Exception {
		// A logged-in user is set up first, so that the logout caused by this error code can be
		// observed.
		UserLoginInfo.getInstance().init(new JSONObject("{\"userInfo\":{\"id\":\"7\",\"loginId\":\"13800000000\"}}"));
		assertTrue(LoginUtil.isLogon());

		BaseBean bean = parse("{\"isSuccess\":\"F\",\"errorCode\":\"0014\",\"errorMsg\":\"请先登录<br/>\"}");

		assertFalse(bean.isSuccess());
		assertEquals("0014", bean.getErrorCode());
		// The trailing HTML line break is expected to be stripped from the message.
		assertEquals("请先登录", bean.getErrorMsg());
		assertFalse(LoginUtil.isLogon());
	}

	@Test
	public void onlyTheExactTIsSuccess() {
		// Extra fields beside isSuccess do not change how success is judged.
		assertTrue(parse("{\"isSuccess\":\"T\",\"messageCount\":\"3\"}").isSuccess());
		assertFalse(parse("{\"isSuccess\":\"true\"}").isSuccess());
	}
}
