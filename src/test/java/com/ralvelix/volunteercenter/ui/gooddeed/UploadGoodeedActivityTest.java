/*
 * Tests the upload form for good deeds. setUp logs in and feeds a fixed location into the app's
 * location client, so the form has an address to show. It then opens the book and waits for four
 * deeds. One test uploads from the book's top-right button, one from a to-do row whose title is
 * filled in for you, and one walks the form's checks in their order: title, then description, then
 * photo. A successful upload shows a toast, then a dialog whose first button closes the form.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.location.BDLocation;
import com.ralvelix.volunteercenter.App;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Uploading my good deed (随手传) from the good-deed book's header, and the proof of a finished
 * activity from its row in the book's to-do list.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadGoodeedActivityTest {
	/**
	 * The book stays open behind the form, so the upload's result can be handed back to it.
	 */
	private Activity book;

	@Before
	public void setUp() {
		App.reset();
		Activity main = App.startAs("13800000001", "123456", "阳光小明");
		// The location is pushed before the form opens, so the form can show this address as soon
		// as it starts.
		VolunteerCenterApp.getApp().mLocationClient.onLocation(new BDLocation(32.04, 118.78, "南京市玄武区中山路1号"));
		book = GoodDeedActivityTest.openBook(main);
		final ListView mine = GoodDeedActivityTest.myDeeds(book);
		App.waitUntil(() -> App.rows(mine) == 4);
	}

	private Activity openUpload() {
		book.findViewById(R.id.btn_top_right).performClick();
		return App.follow();
	}

	@Test
	public void uploadsMyDeedWithItsPhotoAndItHeadsMyList() throws Exception {
		final Activity upload = openUpload();
		assertEquals("南京市玄武区中山路1号", ((TextView) upload.findViewById(R.id.good_deed_location)).getText().toString());
		App.type(upload, R.id.good_deed_title, "扶老人过马路");
		App.type(upload, R.id.good_deed_detail, "在路口扶一位老人过了马路。");
		App.pickPhoto(upload, R.id.good_deed_picture1, "photo1.png");
		App.pickPhoto(upload, R.id.good_deed_picture2, "photo2.png");
		// Deleting the second photo hides its delete button and leaves one photo, which is why the
		// detail later lists exactly one image.
		upload.findViewById(R.id.good_deed_picture2_delete).performClick();
		assertEquals(View.GONE, upload.findViewById(R.id.good_deed_picture2_delete).getVisibility());
		// One tap on the permission row switches the label to not public. The uploaded deed's
		// detail later shows ico_pub.
		upload.findViewById(R.id.upload_gooddeed_permission).performClick();
		assertEquals("不公开", ((TextView) upload.findViewById(R.id.good_deed_permission_text)).getText().toString());

		upload.findViewById(R.id.upload_btn).performClick();
		App.waitUntil(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Settling lets the success dialog appear before its button is clicked.
		App.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_button1).performClick();
		assertTrue(upload.isFinishing());

		// The form's result is handed to the book by hand. The book then reloads to five rows.
		shadowOf(book).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		final ListView mine = GoodDeedActivityTest.myDeeds(book);
		App.waitUntil(() -> App.rows(mine) == 5);
		String shown = App.texts(App.page(book, R.id.gooddeed_vpager));
		// Comparing indexOf places in the joined text proves the new deed is listed ahead of an
		// older one.
		assertTrue(shown, shown.indexOf("扶老人过马路") < shown.indexOf("送老人去医院"));

		App.row(App.page(book, R.id.gooddeed_vpager), "扶老人过马路").performClick();
		final Activity detail = App.follow();
		final TextView address = (TextView) detail.findViewById(R.id.mygooddeed_adress);
		// The address arrives with the loaded detail and matches the location fed in setUp.
		App.waitUntil(() -> "南京市玄武区中山路1号".equals(address.getText().toString()));
		assertEquals(1, ((ListView) detail.findViewById(R.id.mygooddeed_image_listview)).getCount());
		ImageView pub = (ImageView) detail.findViewById(R.id.mygooddeed_public);
		assertEquals(R.drawable.ico_pub, shadowOf(pub.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void uploadsTheProofOfAFinishedActivityFromTheToDoList() throws Exception {
		// Switches the book to its to-do tab, where one unfinished activity waits for proof.
		book.findViewById(R.id.gooddeed_uncomplete).performClick();
		final View page = App.page(book, R.id.gooddeed_vpager);
		App.waitUntil(() -> App.rows(App.list(page)) == 1);
		page.findViewById(R.id.uncomplete_upload).performClick();
		Activity upload = App.follow();
		// As on a device, the book is stopped while the form covers it, and started again after.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(book);
		// The form opened from a to-do row starts with that activity's title already filled in.
		assertEquals("独居老人上门服务", ((EditText) upload.findViewById(R.id.good_deed_title)).getText().toString());
		App.type(upload, R.id.good_deed_detail, "帮李奶奶打扫了厨房。");
		App.pickPhoto(upload, R.id.good_deed_picture1, "photo2.png");
		upload.findViewById(R.id.upload_btn).performClick();
		App.waitUntil(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		App.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_button1).performClick();
		assertTrue(upload.isFinishing());

		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(book);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(book);
		// Only after the book is restarted does the to-do row refresh and hide its upload button.
		App.waitUntil(() -> page.findViewById(R.id.uncomplete_upload).getVisibility() == View.GONE);
		// The first participation now holds the proof under the server's own file name, not the
		// picked photo2.png.
		assertEquals("upload1.png", App.server().store().table("participations").get(0).getString("imgPath"));
	}

	@Test
	public void theFormNeedsATitleADescriptionAndAPhoto() throws Exception {
		Activity upload = openUpload();
		// Each toast is read straight after the click with no wait, so the checks run before any
		// request is sent.
		upload.findViewById(R.id.upload_btn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

		App.type(upload, R.id.good_deed_title, "扶老人过马路");
		upload.findViewById(R.id.upload_btn).performClick();
		assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());

		App.type(upload, R.id.good_deed_detail, "在路口扶一位老人过了马路。");
		upload.findViewById(R.id.upload_btn).performClick();
		assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
	}
}
