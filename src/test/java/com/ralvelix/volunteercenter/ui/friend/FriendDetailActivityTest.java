/*
 * Robolectric tests of a friend's profile, opened either from a row of the friends tab or from an
 * avatar in the home list. profileFrom picks a friends page through FriendRankActivityTest.tab,
 * waits for the row, clicks it, and follows the profile until the name is filled. The profile's
 * own pager holds three lists, read through tab(). The follow state is read from the drawable
 * resource the button's background was created from. The tests cover the profile's content, follow
 * and unfollow as seen in the followed list, the logged-out redirect, and praise on donation rows,
 * including recycled views and a repeated praise.
 */
package com.ralvelix.volunteercenter.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.index.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendDetailActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/** Opens the profile of the friend in that row of a friends tab's list. */
	static Activity profileFrom(Activity friends, int page, int row) {
		final ListView list = FriendRankActivityTest.tab(friends, page);
		// A row count above the index is not enough on its own: the row's view must also be laid
		// out before it can be clicked.
		App.waitUntil(() -> App.rows(list) > row && App.row(list, row) != null);
		App.row(list, row).performClick();
		final Activity profile = App.follow();
		App.waitUntil(() -> App.text(profile, R.id.friend_name).length() > 0);
		return profile;
	}

	static ListView tab(Activity profile, int page) {
		// In the profile pager, page 0 holds good deeds, page 1 donations and page 2 plans, which
		// is how the tests below read them.
		return App.list(profile, R.id.good_deed_vpager, page);
	}

	private static int followButton(Activity profile) {
		// Returns the resource id the background drawable was made from, such as
		// R.drawable.btn_follow_yes when followed. This checks the follow state without comparing
		// images.
		return shadowOf(profile.findViewById(R.id.friend_follow).getBackground()).getCreatedFromResId();
	}

	@Test
	public void aFriendsProfileShowsTheirInfoFollowStatusGoodDeedsDonationsAndPlans() {
		// Row 1 of ranking page 0 is a friend the logged-on user already follows, so the button
		// starts in its followed state.
		Activity profile = profileFrom(FriendRankActivityTest.friendsTab(true), 0, 1);

		assertTrue(profile instanceof FriendDetailActivity);
		assertEquals("益友档案", App.text(profile, R.id.title));
		assertEquals("爱心小红", App.text(profile, R.id.friend_name));
		assertEquals("120", App.text(profile, R.id.friend_hours));
		assertEquals("5星志愿者", App.text(profile, R.id.friend_level));
		assertEquals(R.drawable.btn_follow_yes, followButton(profile));

		final ListView deeds = tab(profile, 0);
		final ListView donations = tab(profile, 1);
		final ListView plans = tab(profile, 2);
		// The three lists fill independently, so one poll waits for every row count and for each
		// row the test reads below.
		App.waitUntil(() -> App.rows(deeds) == 8 && App.rows(donations) == 4 && App.row(donations, 1) != null
				&& App.rows(plans) == 1 && App.row(plans, 0) != null);
		assertEquals("义卖筹款", App.text(deeds, 0, R.id.good_deed_title));
		// Row 1 of the deeds list is laid out differently and carries activity_title instead of
		// good_deed_title.
		assertEquals("独居老人上门服务", App.text(deeds, 1, R.id.activity_title));
		profile.findViewById(R.id.friend_donation).performClick();
		assertTrue(profile.findViewById(R.id.friend_donation).isSelected());
		// Donation titles end in two spaces as displayed, and the expected strings keep those
		// spaces.
		assertEquals("白血病儿童小雨急需救助  ", App.text(donations, 0, R.id.good_deed_title));
		assertEquals("社区老人健康讲座  ", App.text(donations, 1, R.id.good_deed_title));
		assertEquals("爱心小红", App.text(donations, 1, R.id.activity_user_name));
		profile.findViewById(R.id.friend_plan).performClick();
		assertEquals("垃圾分类宣传周", App.text(plans, 0, R.id.uncomplete_gooddeed_title_unbegin));
	}

	@Test
	public void followingAndUnfollowingChangeTheFollowedList() {
		Activity friends = FriendRankActivityTest.friendsTab(true);
		// Page 2 is the recommended list. Its first friend is not followed yet, so the button
		// starts as btn_follow.
		Activity profile = profileFrom(friends, 2, 0);
		assertEquals("老张", App.text(profile, R.id.friend_name));
		assertEquals(R.drawable.btn_follow, followButton(profile));
		profile.findViewById(R.id.friend_follow).performClick();
		App.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.btn_follow_yes, followButton(profile));
		profile.finish();

		// Page 1 is the followed list, whose first friend was already followed before this test
		// began.
		profile = profileFrom(friends, 1, 0);
		assertEquals("爱心小红", App.text(profile, R.id.friend_name));
		profile.findViewById(R.id.friend_follow).performClick();
		App.waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.btn_follow, followButton(profile));
		profile.finish();

		final ListView followed = FriendRankActivityTest.tab(friends, 1);
		// A pull-down refresh reloads the followed list. Afterwards it holds one row, the newly
		// followed friend, because the other friend was unfollowed.
		App.pullDown(followed);
		App.waitUntil(() -> App.row(followed, 0) != null && "老张".equals(App.text(followed, 0, R.id.friend_name)));
		assertEquals(1, App.rows(followed));
	}

	@Test
	public void notLoggedOnAProfileOpensFromTheHomeListAndFollowingAsksToLogOn() {
		Activity main = App.start();
		final ListView home = App.list(main, R.id.good_deed_vpager, 0);
		App.waitUntil(() -> App.rows(home) > 1 && App.row(home, 1) != null);
		assertEquals("老张", App.text(home, 1, R.id.activity_user_name));
		// On the home list, the profile is opened by tapping the avatar inside the row, not the
		// row itself.
		App.row(home, 1).findViewById(R.id.good_deed_avatar).performClick();
		final Activity profile = App.follow();
		App.waitUntil(() -> "老张".equals(App.text(profile, R.id.friend_name)));
		assertEquals(R.drawable.btn_follow, followButton(profile));

		profile.findViewById(R.id.friend_follow).performClick();
		// showedToast matches any toast shown so far, not only the latest, so a later toast cannot
		// hide this one.
		App.waitUntil(() -> ShadowToast.showedToast("请先登录"));

		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
		// The button keeps its unfollowed drawable when the follow is refused.
		assertEquals(R.drawable.btn_follow, followButton(profile));
	}

	@Test
	public void aRowThatShowedAPraisedDonationShowsAnUnpraisedOneUnpraised() {
		Activity profile = profileFrom(FriendRankActivityTest.friendsTab(true), 0, 1);
		profile.findViewById(R.id.friend_donation).performClick();
		final ListView donations = tab(profile, 1);
		App.waitUntil(() -> App.rows(donations) == 4 && App.row(donations, 1) != null);
		App.row(donations, 0).findViewById(R.id.good_deed_not_favour).performClick();

		// Row position headers + 1 is built with row 0's view as its convertView. The adapter must
		// therefore reset the praise icon that row 0 showed after its praise.
		View row = donations.getAdapter().getView(donations.getHeaderViewsCount() + 1, App.row(donations, 0), donations);
		assertEquals(R.drawable.ico_fav_unsel, shadowOf(((ImageView) row
				.findViewById(R.id.good_deed_not_favour)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void praisingAFriendsDonationCountsOnceAndASecondPraiseIsRefused() {
		Activity friends = FriendRankActivityTest.friendsTab(true);
		Activity profile = profileFrom(friends, 0, 1);
		profile.findViewById(R.id.friend_donation).performClick();
		final ListView donations = tab(profile, 1);
		App.waitUntil(() -> App.rows(donations) == 4 && App.row(donations, 0) != null);
		// Row 0 starts with a single praise.
		assertEquals("1", App.text(donations, 0, R.id.good_deed_favour_count));

		App.row(donations, 0).findViewById(R.id.good_deed_not_favour).performClick();
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// An accepted praise raises the count from 1 to 2 straight away.
		assertEquals("2", App.text(donations, 0, R.id.good_deed_favour_count));
		App.row(donations, 0).findViewById(R.id.good_deed_not_favour).performClick();
		// A second praise on the same row is refused with this toast, and the count stays at 2.
		assertEquals("对不起，您点过赞了，不能重复点赞。", ShadowToast.getTextOfLatestToast());
		assertEquals("2", App.text(donations, 0, R.id.good_deed_favour_count));
		// settle lets pending work finish before the profile closes, so the praise is stored
		// before the profile is reopened.
		App.settle();
		profile.finish();

		final ListView again = tab(profileFrom(friends, 0, 1), 1);
		App.waitUntil(() -> App.rows(again) == 4 && App.row(again, 0) != null);
		// The reopened profile loads afresh, so a count of 2 and the selected icon show the praise
		// was kept.
		assertEquals("2", App.text(again, 0, R.id.good_deed_favour_count));
		assertEquals(R.drawable.ico_fav_sel, shadowOf(((ImageView) App.row(again, 0)
				.findViewById(R.id.good_deed_not_favour)).getDrawable()).getCreatedFromResId());
	}
}
