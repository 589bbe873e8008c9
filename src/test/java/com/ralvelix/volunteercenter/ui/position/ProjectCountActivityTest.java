/*
 * Opens the rescue statistics of the project behind the 独居老人上门服务 activity and checks the four
 * figures it shows against the server data. The test waits on the donation sum only, so the other
 * three fields are expected to be filled by then.
 */
package com.ralvelix.volunteercenter.ui.position;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectCountActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	@Test
	public void countsTheProjectsDonationsAndVolunteers() {
		App.tap(ProjectDetailActivityTest.project("独居老人上门服务"), "救助统计");
		final Activity count = App.follow();
		App.waitUntil(() -> "150元".equals(App.text(count, R.id.donateMoney)));
		assertEquals("2人", App.text(count, R.id.donateUserCount));
		assertEquals("2人", App.text(count, R.id.saveCount));
		assertEquals("0%", App.text(count, R.id.saveSuccessCount));
	}
}
