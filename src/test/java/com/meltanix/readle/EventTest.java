/*
 * Exercises the event list, event details and sign-up form screens under Robolectric, with the
 * inherited portal serving data and keeping what the app sends. Each test builds the next screen
 * from the intent the previous screen actually started, so a wrong target class or extra fails at
 * that hand-over. Sign-up tests log in when needed, fill the form, attach a photo through
 * pickPhoto, and then read the portal's kept "upload" and "signup" records. Failure cases call
 * portal.stop() so that requests fail, then check that the screen ends its dialog or spinner and
 * stays put.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;


import com.google.gson.JsonObject;
import com.meltanix.readle.activity.DetailsActivityActivity;
import com.meltanix.readle.activity.DetailsActivitySubmitActivity;
import com.meltanix.readle.activity.InteractActivityActivity;
import com.meltanix.readle.activity.LoginActivity;
import com.meltanix.readle.album.MultiImageSelectorActivity;
import com.meltanix.readle.util.TimeUtil;
import com.meltanix.shendu.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EventTest extends PortalTestBase {

	/**
	 * Builds the details screen for one content id, keyed "contentid" as the list screen sends it.
	 * It then polls until the people-count view's first text starts with "报名人数", so callers can
	 * read the shown texts straight away.
	 */
	static DetailsActivityActivity openEvent(String contentid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivityActivity.class)
				.putExtra("contentid", contentid);
		DetailsActivityActivity event = Robolectric.buildActivity(DetailsActivityActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> texts(event.findViewById(R.id.peopleNumber)).get(0).startsWith("报名人数")));
		return event;
	}

	/** Taps the grid's add cell and answers the album picker with a small JPEG file. */
	static void pickPhoto(Activity form) throws Exception {
		GridView grid = form.findViewById(R.id.gridView);
		// The add cell is the grid's last item. With no photo the count is 1 and the click goes to
		// position 0; after one photo the count is 2 and the add cell sits at position 1.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		// The picker's intent is reused as the request that receiveResult answers, so Robolectric
		// routes the result back to the form.
		Intent picker = shadowOf(form).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
		// A real file is written so that the form can read and upload it; the blank 64×48 image
		// encoded as JPEG gives the non-zero upload size that signsUpWithAPhoto checks.
		File jpeg = new File(Files.createTempDirectory("photos").toFile(), "photo.jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// putStringArrayListExtra needs an ArrayList, and List.of does not give one, so the path
		// is copied into an ArrayList.
		ArrayList<String> picked = new ArrayList<>(List.of(jpeg.getPath()));
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
	}

	/**
	 * Collects every text in the window's view tree, so a test can check content without knowing
	 * which view holds it.
	 */
	static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void listsEventsAndShowsOne() {
		InteractActivityActivity list = Robolectric.buildActivity(InteractActivityActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.xListView);
		// The adapter count includes both header views, which is why positions 1 to 3 are the ones
		// read below.
		assertTrue(waitFor(() -> lv.getHeaderViewsCount() == 2 && lv.getAdapter() != null && lv.getAdapter().getCount() == 4));
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("报名：周末亲子徒步活动"));
		assertTrue(texts(lv.getAdapter().getView(2, null, lv)).contains("报名：周末亲子徒步活动"));
		assertTrue(texts(lv.getAdapter().getView(3, null, lv)).contains("已结束：春季植树活动"));
		// Position 2 is an open sign-up event; its click must start the details screen with
		// contentid "106".
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailsActivityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("106", next.getStringExtra("contentid"));

		// The screen is built from the started intent itself, so it loads exactly what the list
		// put in the extras.
		DetailsActivityActivity event = Robolectric.buildActivity(DetailsActivityActivity.class, next).setup().get();
		assertTrue(waitFor(() -> shown(event).contains("报名：周末亲子徒步活动")));
		// Expected date ranges are built with the same TimeUtil.getFormatDate the screen uses, so
		// the check holds whatever pattern it formats with; each range is a start and an end
		// joined by "~".
		assertTrue(shown(event).containsAll(List.of("报名中", "活动类型：户外", "活动地点：梧桐山北门", "性别限制：不限制",
				"报名人数：3", "梧桐山亲子徒步，名额有限。",
				TimeUtil.getFormatDate(null, 1466000000) + "~" + TimeUtil.getFormatDate(null, 1999999999),
				TimeUtil.getFormatDate(null, 2000086399) + "~" + TimeUtil.getFormatDate(null, 2000172799))));
		assertEquals(View.VISIBLE, event.findViewById(R.id.image).getVisibility());
		assertEquals(View.VISIBLE, event.findViewById(R.id.sure).getVisibility());
		// The event body is loaded into the WebView as data, so the shadow's last
		// loadDataWithBaseURL call is searched for the meeting-place text.
		assertTrue(shadowOf((android.webkit.WebView) event.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("集合地点：梧桐山北门"));
	}

	@Test
	public void signsUpWithAPhoto() throws Exception {
		// Without a login, the button leads to the login screen (see
		// signUpNeedsLoginAndANameAndGoesWithoutPhoto).
		logIn("reader", "reader123");
		DetailsActivityActivity event = openEvent("106");
		event.findViewById(R.id.sure).performClick();
		// The first tap only opens a confirmation dialog; the dialog's own "sure" button is what
		// starts the form for a result.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定参加该活动吗？", texts(dialog.findViewById(R.id.message)).get(0));
		dialog.findViewById(R.id.sure).performClick();
		// The form is started for a result so that the details screen can take its RESULT_OK later
		// and reload.
		Intent formIntent = shadowOf(event).getNextStartedActivityForResult().intent;
		assertEquals(DetailsActivitySubmitActivity.class.getName(), formIntent.getComponent().getClassName());

		DetailsActivitySubmitActivity form = Robolectric.buildActivity(DetailsActivitySubmitActivity.class, formIntent).setup().get();
		((EditText) form.findViewById(R.id.name)).setText("张三");
		((EditText) form.findViewById(R.id.mobile)).setText("13800000000");
		((EditText) form.findViewById(R.id.address)).setText("福田区");
		((EditText) form.findViewById(R.id.identity)).setText("440300199001010000");
		((EditText) form.findViewById(R.id.note)).setText("带一个孩子");
		((RadioButton) form.findViewById(R.id.sex_rb2)).setChecked(true);
		GridView grid = form.findViewById(R.id.gridView);
		pickPhoto(form);
		// One photo plus the add cell gives two grid items.
		assertEquals(2, grid.getAdapter().getCount());

		// Submission is asynchronous, so the test polls isFinishing before it reads the toast, the
		// result code and the portal records.
		form.findViewById(R.id.sure).performClick();
		assertTrue(waitFor(form::isFinishing));
		assertEquals("活动报名成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The one upload is kept under the name "file1", with a body larger than zero.
		JsonObject upload = portal.kept("upload").get(0).getAsJsonObject();
		assertEquals("file1", upload.get("name").getAsString());
		assertTrue(upload.get("size").getAsInt() > 0);
		JsonObject signup = portal.kept("signup").get(0).getAsJsonObject();
		// With the second radio button checked, "sex" is sent as "0". "image" is "1" when one
		// photo is attached; it is absent when none is.
		String[][] sent = { { "contentid", "106" }, { "name", "张三" }, { "mobile", "13800000000" }, { "address", "福田区" },
				{ "identity", "440300199001010000" }, { "note", "带一个孩子" }, { "sex", "0" }, { "image", "1" } };
		for (String[] kv : sent) {
			assertEquals(kv[1], signup.get(kv[0]).getAsString());
		}

		// Hands RESULT_OK back to the details screen as the finished form would; the screen
		// reloads and the count rises from 3 to 4.
		shadowOf(event).receiveResult(formIntent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> shown(event).contains("报名人数：4")));
	}

	@Test
	public void closedEventOffersNoSignUp() {
		// openEvent has already waited for the details to load, so content 9001's ended state can
		// be checked at once.
		DetailsActivityActivity event = openEvent("9001");
		assertTrue(shown(event).containsAll(List.of("已结束", "性别限制：只限女", "报名人数：20")));
		// An ended event hides the sign-up button, whereas an open event shows it as VISIBLE.
		assertEquals(View.GONE, event.findViewById(R.id.sure).getVisibility());
	}

	@Test
	public void signUpNeedsLoginAndANameAndGoesWithoutPhoto() throws Exception {
		DetailsActivityActivity event = openEvent("106");
		// With nobody logged in, the button goes straight to the login screen rather than to the
		// confirmation dialog.
		event.findViewById(R.id.sure).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
		// The form is started directly, keyed "contentId" with a capital I, because the details
		// screen did not start it here.
		Intent intent = new Intent(event, DetailsActivitySubmitActivity.class).putExtra("contentId", "106");
		DetailsActivitySubmitActivity form = Robolectric.buildActivity(DetailsActivitySubmitActivity.class, intent).setup().get();
		// The form checks for a login again on submit, before it validates any field.
		form.findViewById(R.id.sure).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		logIn("reader", "reader123");
		((EditText) form.findViewById(R.id.mobile)).setText("13800000000");
		((EditText) form.findViewById(R.id.address)).setText("福田区");
		// Mobile and address are filled but the name is empty, so the form stops with the
		// "名字不能为空！" toast.
		form.findViewById(R.id.sure).performClick();
		assertEquals("名字不能为空！", ShadowToast.getTextOfLatestToast());
		pickPhoto(form);
		GridView grid = form.findViewById(R.id.gridView);
		// Tapping the photo at position 0, ahead of the add cell, asks to remove it; confirming
		// leaves only the add cell.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要移除该图片吗？", texts(remove.findViewById(R.id.message)).get(0));
		remove.findViewById(R.id.sure).performClick();
		assertEquals(1, grid.getAdapter().getCount());

		((EditText) form.findViewById(R.id.name)).setText("张三");
		form.findViewById(R.id.sure).performClick();
		assertTrue(waitFor(form::isFinishing));
		// Only the final submit reached the portal: there is one sign-up with no image field and
		// no upload.
		assertEquals(1, portal.kept("signup").size());
		assertEquals(null, portal.kept("signup").get(0).getAsJsonObject().get("image"));
		assertEquals(0, portal.kept("upload").size());
	}

	@Test
	public void signUpWhoseUploadFailsEndsWithTheErrorShown() throws Exception {
		logIn("reader", "reader123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivitySubmitActivity.class).putExtra("contentId", "106");
		DetailsActivitySubmitActivity form = Robolectric.buildActivity(DetailsActivitySubmitActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.name)).setText("张三");
		((EditText) form.findViewById(R.id.mobile)).setText("13800000000");
		((EditText) form.findViewById(R.id.address)).setText("福田区");
		pickPhoto(form);
		// The portal goes down after the photo is picked, so the upload request fails.
		portal.stop();
		form.findViewById(R.id.sure).performClick();
		// String.valueOf turns a null toast text into "null", so the poll does not throw before
		// any toast has been shown.
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求失败")));
		// After the failure the form's latest dialog is closed, and the form stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
	}

	@Test
	public void eventListStopsItsSpinnerWhenARefreshFails() throws Exception {
		InteractActivityActivity list = Robolectric.buildActivity(InteractActivityActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.xListView);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));
		portal.stop();
		// pullDown waits for the header to read "下拉刷新" again, which is how the ended spinner is
		// detected; the four adapter items remain.
		HomeNewsTest.pullDown(lv);
		assertEquals(4, lv.getAdapter().getCount());
	}
}
