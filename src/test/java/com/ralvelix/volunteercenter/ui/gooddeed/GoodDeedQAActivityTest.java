/*
 * Opens a project's detail through ProjectDetailActivityTest.project and taps its Q&A block. It
 * then checks that the Q&A list shows its single seeded question followed by the answer.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.position.ProjectDetailActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A project's Q&A, opened from the project's detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodDeedQAActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	@Test
	public void showsTheProjectsQuestionsWithTheirAnswers() {
		ProjectDetailActivityTest.project("独居老人上门服务").findViewById(R.id.project_qa_layout).performClick();
		final Activity qa = App.follow();
		final ListView list = (ListView) qa.findViewById(R.id.qa_listview);
		// Waiting for one child view means the one question row has been built before its texts
		// are joined.
		App.waitUntil(() -> list.getChildCount() == 1);
		assertEquals("如何成为项目志愿者？\n在活动页面选择岗位报名。\n", App.texts(list));
	}
}
