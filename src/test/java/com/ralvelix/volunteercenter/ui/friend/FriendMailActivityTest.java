/*
 * Robolectric tests of the private message screen, opened from a friend's profile. mail() waits
 * for a list row, taps either the row or one of its child views, follows the profile, clicks its
 * mail button, follows again, and asserts it landed on FriendMailActivity. Sending is checked
 * against the server's messages table. A sent message is stored with its sender, receiver, content
 * and read status, while an empty message or a logged-out send stores nothing and leaves the
 * screen open.
 */
package com.ralvelix.volunteercenter.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendMailActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** The private message screen, from the profile opened by a tap on a row (or the view of it with that id). */
	private static Activity mail(ListView list, int row, int tapped) {
		App.waitUntil(() -> App.rows(list) > row && App.row(list, row) != null);
		View view = App.row(list, row);
		(tapped == 0 ? view : view.findViewById(tapped)).performClick();
		// Two screens are followed in turn: first the profile the tap opened, then the message
		// screen its mail button opened.
		App.follow().findViewById(R.id.friend_mail).performClick();
		Activity mail = App.follow();
		assertTrue(mail instanceof FriendMailActivity);
		return mail;
	}

	/** Logged on as user 1, from the ranking's second row (爱心小红, user 2). */
	private static Activity mailFromRanking() {
		ListView rank = FriendRankActivityTest.tab(FriendRankActivityTest.friendsTab(true), 0);
		// Ranking row 1 is a user other than the logged-on one, so the message has a separate
		// receiver.
		return mail(rank, 1, 0);
	}

	/** The rows of the stand-in server's "messages" table. */
	private static List<JSONObject> messages() {
		// Each call reads the table afresh, so sizes taken before and after a click can be
		// compared.
		return App.server().store().table("messages");
	}

	@Test
	public void sendsAFriendAPrivateMessageTheReceiverGets() throws Exception {
		Activity mail = mailFromRanking();
		assertEquals("私信", ((TextView) mail.findViewById(R.id.title)).getText().toString());

		((EditText) mail.findViewById(R.id.mail_content)).setText("周末一起去敬老院吗？");
		mail.findViewById(R.id.commit).performClick();
		App.waitUntil(() -> "私信成功".equals(ShadowToast.getTextOfLatestToast()));

		// A successful send finishes the message screen.
		assertTrue(mail.isFinishing());
		// The newest message is the last row of the table.
		JSONObject sent = messages().get(messages().size() - 1);
		// Receiver 2 is the friend on ranking row 1, and sender 1 is the logged-on user.
		assertEquals(2, sent.getLong("receiverId"));
		assertEquals(1, sent.getLong("senderId"));
		assertEquals("周末一起去敬老院吗？", sent.getString("content"));
		// A new message is stored with readStatus "0".
		assertEquals("0", sent.getString("readStatus"));
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		Activity mail = mailFromRanking();
		// Counting the rows before the click lets the test prove that none was added.
		int before = messages().size();

		mail.findViewById(R.id.commit).performClick();
		// settle lets any request the click might have started run to completion, so the size
		// check would catch a message stored late.
		App.settle();

		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(mail.isFinishing());
		assertEquals(before, messages().size());
	}

	@Test
	public void notLoggedOnSendingAsksToLogOnAndKeepsTheText() throws Exception {
		Activity main = App.start();
		// With nobody logged on, the profile is reached through the avatar of home row 1.
		Activity mail = mail(App.list(main, R.id.good_deed_vpager, 0), 1, R.id.good_deed_avatar);
		int before = messages().size();

		((EditText) mail.findViewById(R.id.mail_content)).setText("你好");
		mail.findViewById(R.id.commit).performClick();
		// The toast and the started activity are polled together, so the Intent read below is
		// certain to be there.
		App.waitUntil(() -> ShadowToast.showedToast("请先登录")
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
		// The screen stays open and keeps the typed text, so nothing has to be retyped after
		// logging on.
		assertFalse(mail.isFinishing());
		assertEquals("你好", ((EditText) mail.findViewById(R.id.mail_content)).getText().toString());
		assertEquals(before, messages().size());
	}
}
