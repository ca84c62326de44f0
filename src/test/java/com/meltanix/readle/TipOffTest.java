/*
 * Drives the tip-off form: a logged-in user picks photos, removes one and posts, and the test
 * checks what portal.kept records for uploads and the tip. form builds the screen and fills both
 * fields, and photo writes small JPEG files into a per-test temporary folder for the picker
 * result. Other tests check that empty fields and a logged-out user are turned away, and that a
 * failed photo upload keeps the form open.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltanix.readle.activity.InteractBaoliaoActivity;
import com.meltanix.readle.activity.LoginActivity;
import com.meltanix.readle.album.MultiImageSelectorActivity;
import com.meltanix.readle.apistub.PortalStandIn;
import com.meltanix.shendu.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TipOffTest extends PortalTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call builds a fresh activity, so forms in one test do not share typed text.
	 */
	private static InteractBaoliaoActivity form(String title, String content) {
		InteractBaoliaoActivity a = Robolectric.buildActivity(InteractBaoliaoActivity.class).setup().get();
		((EditText) a.findViewById(R.id.baoliaoTitle)).setText(title);
		((EditText) a.findViewById(R.id.message)).setText(content);
		return a;
	}

	private String photo(String name, int rgb) throws Exception {
		// A 40x30 image with one pixel set to the given colour, so each of the three files has its
		// own content.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, rgb);
		File f = folder.newFile(name);
		ImageIO.write(img, "jpg", f);
		return f.getPath();
	}

	@Test
	public void tipOffWithPickedPhotosIsUploadedAndPosted() throws Exception {
		logIn("reader", "reader123");
		InteractBaoliaoActivity a = form("路灯坏了", "深南大道路灯不亮");
		GridView grid = a.findViewById(R.id.gridView);
		// With no photo picked the grid holds one cell; tapping it at position 0 opens the picker.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is asked for multi-select with up to 9 photos.
		assertEquals(9, pick.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
		assertEquals(MultiImageSelectorActivity.MODE_MULTI, pick.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, -1));

		ArrayList<String> picked = new ArrayList<>();
		picked.add(photo("a.jpg", 0xff0000));
		picked.add(photo("b.jpg", 0x00ff00));
		picked.add(photo("c.jpg", 0x0000ff));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		// Three picked paths give four cells, one more than the photo count, as with the single
		// cell before.
		assertEquals(4, grid.getAdapter().getCount());

		// Tapping the photo at position 1 asks for removal; confirming drops it, leaving two
		// photos and three cells.
		grid.performItemClick(null, 1, 1);
		AlertDialog remove = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("要移除该图片吗？", ((TextView) remove.findViewById(R.id.message)).getText().toString());
		remove.findViewById(R.id.sure).performClick();
		assertEquals(3, grid.getAdapter().getCount());

		a.findViewById(R.id.sure).performClick();
		assertTrue(waitFor(a::isFinishing));
		assertEquals("发布爆料成功！", ShadowToast.getTextOfLatestToast());
		// Only the two photos left are uploaded, and the tip's image field joins their ids in
		// order as "1,2".
		assertEquals(2, portal.kept("upload").size());
		JsonObject tip = portal.kept("tipoff").get(0).getAsJsonObject();
		assertEquals("路灯坏了", tip.get("title").getAsString());
		assertEquals("深南大道路灯不亮", tip.get("content").getAsString());
		assertEquals("1,2", tip.get("image").getAsString());
	}

	@Test
	public void tipOffRefusesEmptyFieldsAndAsksALoggedOutUserToLogIn() {
		InteractBaoliaoActivity a = form("路灯坏了", "深南大道路灯不亮");
		a.findViewById(R.id.sure).performClick();
		// A logged-out user who submits is sent to the login screen instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		logIn("reader", "reader123");
		String[][] forms = { { "", "深南大道路灯不亮", "爆料标题不能为空！" }, { "路灯坏了", "", "爆料内容不能为空！" } };
		for (String[] f : forms) {
			InteractBaoliaoActivity b = form(f[0], f[1]);
			b.findViewById(R.id.sure).performClick();
			// Idling the main looper runs any posted work so the toast read next is the one this
			// tap produced.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(f[2], ShadowToast.getTextOfLatestToast());
			assertFalse(b.isFinishing());
		}
		assertTrue(portal.kept("tipoff").isEmpty());
	}

	@Test
	public void photoThatCannotBeUploadedLeavesTheFormOpen() throws Exception {
		logIn("reader", "reader123");
		InteractBaoliaoActivity a = form("路灯坏了", "深南大道路灯不亮");
		((GridView) a.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		ArrayList<String> picked = new ArrayList<>(List.of(photo("a.jpg", 0xff0000)));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", picked));
		// Stopping the portal before submit makes the photo upload fail.
		portal.stop();
		a.findViewById(R.id.sure).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog closing marks the end of the failed request; only then are the toast
		// and form state checked.
		assertTrue(waitFor(() -> !progress.isShowing()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求失败"));
		assertFalse(a.isFinishing());
		// A new portal goes back into the field, since this test stopped the one it was given.
		portal = PortalStandIn.start();
	}
}
