package com.ralvelix.volunteercenter.ui.position.circle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.ui.position.ProjectDetailActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	static Activity circle() {
		App.loggedIn("13800000001", "123456");
		App.tap(ProjectDetailActivityTest.project("独居老人上门服务"), "益友圈");
		final Activity circle = App.follow();
		App.waitUntil(() -> UserLoginInfo.getInstance().getNickName() != null
				&& App.screen(circle).contains("Q:讲座需要自带什么吗？"));
		return circle;
	}

	@Test
	public void asksAQuestionThenAnswersIt() {
		final Activity circle = circle();
		App.tap(circle, "我要提问");
		App.waitUntil(() -> circle.findViewById(R.id.add_question) != null);
		((EditText) circle.findViewById(R.id.add_question)).setText("可以带孩子参加吗？");
		circle.findViewById(R.id.btn_top_right).performClick();
		App.waitUntil(() -> App.screen(circle).contains("Q:可以带孩子参加吗？") && circle.findViewById(R.id.add_question) == null);

		App.tap(circle, "查看详情");
		App.waitUntil(() -> "Q:可以带孩子参加吗？".equals(App.text(circle, R.id.circle_detail_title)));
		((EditText) circle.findViewById(R.id.circle_detail_comment)).setText("可以，家长陪同即可。");
		circle.findViewById(R.id.btn_top_right).performClick();
		App.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		App.waitUntil(() -> App.screen(circle).contains("A:可以，家长陪同即可。"));
	}

	@Test
	public void opensAQuestionWithItsAnswersAndRefusesEmptyTexts() {
		final Activity circle = circle();
		App.tap(circle, "查看详情");
		App.waitUntil(() -> App.screen(circle).contains("A:带上身份证即可。"));
		circle.findViewById(R.id.btn_top_right).performClick();
		assertEquals("评论为空", ShadowToast.getTextOfLatestToast());

		circle.onBackPressed();
		App.tap(circle, "我要提问");
		App.waitUntil(() -> circle.findViewById(R.id.add_question) != null);
		circle.findViewById(R.id.btn_top_right).performClick();
		assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
	}
}
