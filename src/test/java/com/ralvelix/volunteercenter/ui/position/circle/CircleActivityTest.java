/*
 * Tests the question-and-answer circle of a project. It covers asking and answering, the toasts
 * for empty texts, and how the two lists, the questions and a question's answers, page and reload.
 * circle() logs in, opens the circle from the project detail screen and waits for both the
 * nickname and the first stored question. Two tests add rows straight into the server's tables
 * before opening the screen, so that the lists have more than one page to load.
 */
package com.ralvelix.volunteercenter.ui.position.circle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.ui.position.ProjectDetailActivityTest;

import java.util.List;

import org.json.JSONObject;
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
		// The ask form's view is gone, so findViewById gives null, once the question is sent and
		// the list shows it. That is how the test knows the form closed.
		App.waitUntil(() -> App.screen(circle).contains("Q:可以带孩子参加吗？") && circle.findViewById(R.id.add_question) == null);

		App.tap(circle, "查看详情");
		// The detail opened is the new question, as the title check shows, so the new question is
		// listed first.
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
		// There is no wait here because the empty comment is refused on the spot with a toast.
		assertEquals("评论为空", ShadowToast.getTextOfLatestToast());

		// Leaves the question detail and goes back to the list before the ask form is opened.
		circle.onBackPressed();
		App.tap(circle, "我要提问");
		App.waitUntil(() -> circle.findViewById(R.id.add_question) != null);
		circle.findViewById(R.id.btn_top_right).performClick();
		assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reloadsTheFirstPageOverTheLoadedOnesOnReturning() throws Exception {
		List<JSONObject> questions = App.server().store().table("questions");
		// Ten extra questions for project 1, plus the one already stored, make 11. The list fills
		// a first page of 10, and load more adds the 11th.
		for (int i = 1; i <= 10; i++) {
			questions.add(new JSONObject().put("id", 100 + i).put("projectId", 1).put("uid", 2).put("qaType", "1")
					.put("question", "问题" + i).put("createTime", "2015-03-03 10:00:00"));
		}
		App.loggedIn("13800000001", "123456");
		App.tap(ProjectDetailActivityTest.project("独居老人上门服务"), "益友圈");
		final Activity circle = App.follow();
		// The question list is found by its fragment tag. Its mListView can still be null at
		// first, hence the null check in the wait.
		final CircleFragment list = (CircleFragment) ((FragmentActivity) circle).getSupportFragmentManager().findFragmentByTag("CircleFragment");
		App.waitUntil(() -> list.mListView != null && App.rows(list.mListView) == 10);
		App.loadMore(list.mListView);
		App.waitUntil(() -> App.rows(list.mListView) == 11);

		App.tap(circle, "查看详情");
		App.waitUntil(() -> circle.findViewById(R.id.circle_detail_title) != null);
		circle.onBackPressed();
		// Returning from a detail reloads the first page over the pages already loaded, so the
		// count goes from 11 to 10. Waiting for any count other than 11 and then asserting 10
		// catches a reload to some other size.
		App.waitUntil(() -> App.rows(list.mListView) != 11);
		assertEquals(10, App.rows(list.mListView));
	}

	@Test
	public void pagesTheAnswersByTheServersTotalAndReloadsThemAfterAnAnswer() throws Exception {
		List<JSONObject> answers = App.server().store().table("answers");
		// 100 extra answers to question 1, plus the one already stored, give 101. The first load
		// shows 100 rows and load more brings the 101st.
		for (int i = 1; i <= 100; i++) {
			answers.add(new JSONObject().put("id", 100 + i).put("questionId", 1).put("uid", 3)
					.put("answer", "回答" + i).put("createTime", "2015-03-01 12:00:00"));
		}
		final Activity circle = circle();
		App.tap(circle, "查看详情");
		final FragmentManager fragments = ((FragmentActivity) circle).getSupportFragmentManager();
		// The detail fragment takes the place of the list in layout_fragment. Waiting on its type
		// makes sure the detail is read, not the list.
		App.waitUntil(() -> fragments.findFragmentById(R.id.layout_fragment) instanceof QuestionDetailFragment);
		final QuestionDetailFragment detail = (QuestionDetailFragment) fragments.findFragmentById(R.id.layout_fragment);
		App.waitUntil(() -> detail.mListView != null && App.rows(detail.mListView) == 100);
		App.loadMore(detail.mListView);
		App.waitUntil(() -> App.rows(detail.mListView) == 101);

		((EditText) circle.findViewById(R.id.circle_detail_comment)).setText("可以，家长陪同即可。");
		circle.findViewById(R.id.btn_top_right).performClick();
		App.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful answer reloads the answer list from its first page. The count goes from 101
		// back to 100, even though the new answer makes 102 on the server.
		App.waitUntil(() -> App.rows(detail.mListView) != 101);
		assertEquals(100, App.rows(detail.mListView));
	}
}
