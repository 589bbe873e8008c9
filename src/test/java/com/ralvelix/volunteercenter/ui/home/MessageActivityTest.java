/*
 * Covers the message screen, opened from the side menu while a user is logged on. Tapping a
 * message expands it and marks it read on the test server, edit mode shows check boxes, deleting
 * removes the ticked messages, and the side menu's unread count follows. setUp logs a user on and
 * starts the main screen. The helpers find rows by their title text and read a message straight
 * from the server store by id. Tests can therefore check both what the screen shows and what the
 * server holds.
 */
package com.ralvelix.volunteercenter.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	/**
	 * The main screen is rebuilt in setUp, and its side menu holds both the message entry and the
	 * unread count.
	 */
	private MainTabbedActivity main;

	@Before
	public void setUp() {
		App.reset();
		App.loggedIn("13800000001", "123456");
		main = (MainTabbedActivity) App.start();
	}

	/** The message screen, from the side menu's message item, with its list loaded. */
	private Activity openMessages() {
		// This assumes the side menu is already open, since every caller opens it first.
		main.findViewById(R.id.layout_message).performClick();
		final Activity messages = App.follow();
		// The list loads asynchronously. Returning before it has children would leave row() with
		// nothing to search.
		App.waitUntil(() -> list(messages).getChildCount() > 0);
		return messages;
	}

	private static ListView list(Activity messages) {
		return (ListView) messages.findViewById(R.id.lv_messages);
	}

	/** The row that shows the message's title. */
	private static View row(Activity messages, String title) {
		ViewGroup list = list(messages);
		// Only children that are currently laid out are searched. The three-message list fits, as
		// the wait for three children in a later test shows.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.message_title)).getText().toString())) {
				return row;
			}
		}
		// A missing title fails the test with that title in the message, rather than returning
		// null into a later click.
		throw new AssertionError("no row " + title);
	}

	private static JSONObject stored(long id) {
		// This gives null once the message has been deleted, which is what the delete test checks
		// for message 2.
		return App.server().store().table("messages").stream().filter(m -> m.optLong("id") == id).findFirst().orElse(null);
	}

	private String unreadCount() {
		return ((TextView) main.findViewById(R.id.txt_message_count)).getText().toString();
	}

	@Test
	public void readsAndDeletesMessagesAndTheSideMenuCountFollows() {
		App.openMenu(main);
		// Before anything is read, the user has 2 unread messages among the 3 in the list.
		assertEquals("2", unreadCount());
		final Activity messages = openMessages();
		assertEquals(3, list(messages).getAdapter().getCount());

		row(messages, "青青打赏了你的好事").performClick();
		// Outside edit mode, a tap expands the message body.
		assertEquals(View.VISIBLE, row(messages, "青青打赏了你的好事").findViewById(R.id.message_layout).getVisibility());
		row(messages, "爱心小红赞了你的好事").performClick();
		// Marking a message read reaches the server in the background. The wait therefore checks
		// readStatus of messages 1 and 3 in the store, not the screen.
		App.waitUntil(() -> "1".equals(stored(1).optString("readStatus")) && "1".equals(stored(3).optString("readStatus")));

		// The top-right button toggles edit mode. From then on, taps tick rows instead of
		// expanding them.
		messages.findViewById(R.id.btn_top_right).performClick();
		App.waitUntil(() -> row(messages, "系统通知").findViewById(R.id.check).getVisibility() == View.VISIBLE);
		row(messages, "系统通知").performClick();
		row(messages, "青青打赏了你的好事").performClick();
		messages.findViewById(R.id.delete).performClick();
		// Both the toast and the list shrinking to one row follow the server's reply, so the test
		// waits for them together.
		App.waitUntil(() -> "删除消息成功".equals(ShadowToast.getTextOfLatestToast()) && list(messages).getAdapter().getCount() == 1);

		assertNull(stored(2));
		// A successful delete ends edit mode, and the button text changes back to edit.
		assertEquals("编辑", ((TextView) messages.findViewById(R.id.btn_top_right)).getText().toString());
		messages.finish();
		App.openMenu(main);
		// With both unread messages now read, the count view is empty rather than showing zero.
		assertEquals("", unreadCount());
	}

	@Test
	public void editTappedBeforeTheListArrivesStillGivesTheEditList() {
		App.openMenu(main);
		main.findViewById(R.id.layout_message).performClick();
		final Activity messages = App.follow();
		// Edit is pressed while the list request may still be pending. The rows that arrive
		// afterwards must still show their check boxes.
		messages.findViewById(R.id.btn_top_right).performClick();
		App.waitUntil(() -> list(messages).getChildCount() == 3);

		assertEquals(View.VISIBLE, row(messages, "系统通知").findViewById(R.id.check).getVisibility());
	}

	@Test
	public void deleteWithNothingSelectedStaysInEditMode() {
		App.openMenu(main);
		final Activity messages = openMessages();
		messages.findViewById(R.id.btn_top_right).performClick();
		messages.findViewById(R.id.delete).performClick();
		// With nothing ticked, the delete is refused with a toast. The toast is checked without
		// waiting, so it must appear synchronously.
		assertEquals("您未选择消息，不能删除,请先选择消息或点击编辑返回", ShadowToast.getTextOfLatestToast());

		App.waitUntil(() -> row(messages, "系统通知").findViewById(R.id.check).getVisibility() == View.VISIBLE);
		row(messages, "系统通知").performClick();
		assertTrue(((CheckBox) row(messages, "系统通知").findViewById(R.id.check)).isChecked());
		// In edit mode a tap ticks the row and leaves its body collapsed.
		assertEquals(View.GONE, row(messages, "系统通知").findViewById(R.id.message_layout).getVisibility());
	}

	@Test
	public void aTickSurvivesARedrawOfTheEditList() {
		App.openMenu(main);
		final Activity messages = openMessages();
		messages.findViewById(R.id.btn_top_right).performClick();
		App.waitUntil(() -> row(messages, "系统通知").findViewById(R.id.check).getVisibility() == View.VISIBLE);
		row(messages, "系统通知").performClick();
		((BaseAdapter) list(messages).getAdapter()).notifyDataSetChanged();
		App.settle();
		assertTrue(((CheckBox) row(messages, "系统通知").findViewById(R.id.check)).isChecked());

		// A second tap unticks the row, so the delete that follows sees nothing selected.
		row(messages, "系统通知").performClick();
		messages.findViewById(R.id.delete).performClick();
		assertEquals("您未选择消息，不能删除,请先选择消息或点击编辑返回", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEndedSessionSendsTheUserToTheLoginScreen() throws Exception {
		// Resetting the test server after the client has logged on leaves the client holding a
		// session the server no longer knows. The message request is then answered with the
		// please-log-in toast, and the login screen is started.
		App.server().reset();
		App.openMenu(main);
		main.findViewById(R.id.layout_message).performClick();
		App.follow();
		App.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
