package com.ralvelix.volunteercenter.ui.gooddeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.Taps;
import com.ralvelix.volunteercenter.business.common.UserLoginInfo;
import com.ralvelix.volunteercenter.ui.position.ActivityApplyActivityTest;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadGoodeedActivityTest {

	@Before
	public void setUp() {
		App.reset();
	}

	/**
	 * The to-do list's screen belongs to the good-deed book, which is not built yet: the form is
	 * opened with the extras its upload link (UncompleteAdapter) puts, for the row getTodo.do gives.
	 */
	@Test
	public void uploadsTheProofOfAFinishedActivity() throws Exception {
		Taps.loggedIn("13800000001", "123456");
		Activity main = App.start();
		App.waitUntil(() -> UserLoginInfo.getInstance().getNickName() != null);
		JSONObject row = ActivityApplyActivityTest.todoList().getJSONObject(0);
		assertEquals("0", row.getString("uploadStatus"));
		Intent link = new Intent(main, UploadGoodeedActivity.class).putExtra("fromPageType", FromPageTypeForUploadEnum.POSITION.value())
				.putExtra("participateId", row.getInt("id")).putExtra("activityName", row.getString("activityName"));
		final Activity upload = Robolectric.buildActivity(UploadGoodeedActivity.class, link).setup().get();
		assertEquals("独居老人上门服务", ((EditText) upload.findViewById(R.id.good_deed_title)).getText().toString());

		((EditText) upload.findViewById(R.id.good_deed_detail)).setText("帮李奶奶打扫了厨房。");
		upload.findViewById(R.id.good_deed_picture1).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/img/photo2.png").getAbsoluteFile())));
		upload.findViewById(R.id.upload_btn).performClick();

		App.waitUntil(() -> Taps.popup(upload) != null);
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
		row = ActivityApplyActivityTest.todoList().getJSONObject(0);
		assertEquals("1", row.getString("uploadStatus"));
		assertEquals("upload1.png", row.getString("imgPath"));
	}
}
