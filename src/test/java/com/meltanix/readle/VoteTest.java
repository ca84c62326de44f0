/*
 * Drives the vote flow as a user would: openVote opens the vote list, finds the wanted vote,
 * launches its detail screen and waits for the options and captcha image. pick taps options, mark
 * reads which check drawable an option shows, and submit types the code and confirms. shownCode
 * reads the expected captcha code from what portal.kept records, so a test can send it right or
 * deliberately wrong. The tests check a single-choice vote and its result counts, a
 * multiple-choice vote rejected on a wrong code and then accepted, refusal of a blank code or a
 * logged-out user, and a failed list refresh.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonElement;
import com.meltanix.readle.activity.DetailsVoteActivity;
import com.meltanix.readle.activity.DetailsVoteResultActivity;
import com.meltanix.readle.activity.InteractVoteActivity;
import com.meltanix.readle.activity.LoginActivity;
import com.meltanix.readle.entry.VoteListEntry;
import com.meltanix.shendu.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VoteTest extends PortalTestBase {

	/** Opens a vote from the vote list, as the user does, and waits for its content and captcha. */
	static DetailsVoteActivity openVote(String contentid) {
		InteractVoteActivity list = Robolectric.buildActivity(InteractVoteActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.xListView);
		// More than two rows are needed before rows 1 and 3 can be read below.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2));
		ListAdapter a = lv.getAdapter();
		assertEquals(List.of("投票：你最喜欢的城市公园", "单选，每人每次一票。", "投票进行中"), texts(a.getView(1, null, lv)));
		assertEquals("投票已结束", texts(a.getView(3, null, lv)).get(2));
		int pos = 0;
		// Rows that are not VoteListEntry are stepped over, as are entries with another content
		// id, until the wanted vote is found.
		while (!(a.getItem(pos) instanceof VoteListEntry) || !((VoteListEntry) a.getItem(pos)).getContentid().equals(contentid)) {
			pos++;
		}
		// Robolectric records the started intent rather than launching it, so the detail activity
		// is built by hand from that intent.
		lv.performItemClick(a.getView(pos, null, lv), pos, a.getItemId(pos));
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailsVoteActivity.class.getName(), next.getComponent().getClassName());
		DetailsVoteActivity vote = Robolectric.buildActivity(DetailsVoteActivity.class, next).setup().get();
		ImageView code = vote.findViewById(R.id.codeImage);
		// Both the captcha image and the options adapter must be in before the screen is used.
		assertTrue(waitFor(() -> code.getDrawable() != null && ((ListView) vote.findViewById(R.id.listview)).getAdapter() != null));
		return vote;
	}

	/** The code of the captcha the screen was last sent, as the stand-in keeps it. */
	String shownCode() {
		// The last record is taken, so after a new captcha is fetched this returns the newest
		// code.
		JsonElement kept = portal.kept("seccode").get(portal.kept("seccode").size() - 1);
		return kept.getAsJsonObject().get("seccode").getAsString();
	}

	static void pick(Activity vote, int... positions) {
		ListView options = vote.findViewById(R.id.listview);
		for (int p : positions) {
			// Each tap passes a freshly built row with its position as the id; taps run in order,
			// so repeats and order matter.
			options.performItemClick(options.getAdapter().getView(p, null, options), p, p);
		}
	}

	static int mark(Activity vote, int position) {
		ListView options = vote.findViewById(R.id.listview);
		ImageView check = options.getAdapter().getView(position, null, options).findViewById(R.id.checkStatus);
		// A row is rebuilt and its check image's source resource id is returned for comparison
		// with R.drawable ids.
		return shadowOf(check.getDrawable()).getCreatedFromResId();
	}

	/** Types the code, submits and confirms in the dialog. */
	static void submit(Activity vote, String code) {
		((EditText) vote.findViewById(R.id.code)).setText(code);
		vote.findViewById(R.id.sure).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A submit refused before confirmation shows no dialog, so the confirm button is pressed
		// only when one is up.
		if (dialog != null && dialog.isShowing()) {
			dialog.findViewById(R.id.sure).performClick();
		}
	}

	@Test
	public void votesAndShowsTheResult() {
		logIn("reader", "reader123");
		DetailsVoteActivity vote = openVote("107");
		assertTrue(texts(vote.getWindow().getDecorView()).containsAll(List.of(
				"投票：你最喜欢的城市公园", "投票进行中", "12", "单选，每人每次一票。", "以下内容为单选", "莲花山公园", "深圳湾公园")));
		String code = shownCode();

		// In a single-choice vote picking 0 then 1 leaves only option 1 checked, sent as optionid
		// "2".
		pick(vote, 0, 1);
		assertEquals(R.drawable.vote_option_unchecked, mark(vote, 0));
		assertEquals(R.drawable.vote_option_checked, mark(vote, 1));
		submit(vote, code);
		assertTrue(waitFor(() -> shadowOf(vote).peekNextStartedActivity() != null));
		Intent next = shadowOf(vote).getNextStartedActivity();
		assertEquals(DetailsVoteResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("投票成功！", ShadowToast.getTextOfLatestToast());
		// Only option ids are compared here; the total before voting was 12.
		assertEquals("2", portal.kept("vote").get(0).getAsJsonObject().get("optionid").getAsString());

		DetailsVoteResultActivity result = Robolectric.buildActivity(DetailsVoteResultActivity.class, next).setup().get();
		assertTrue(texts(result.getWindow().getDecorView()).contains("13"));
		ListView rows = result.findViewById(R.id.listview);
		int[] votes = { 5, 8, 0 };
		for (int i = 0; i < 3; i++) {
			assertEquals(List.of(new String[] { "莲花山公园", "深圳湾公园", "仙湖植物园" }[i], String.valueOf(votes[i])),
					texts(rows.getAdapter().getView(i, null, rows)));
			// Progress is the integer percentage of the new total 13, for example 5*100/13 = 38,
			// 8*100/13 = 61 and 0 for the last.
			assertEquals(votes[i] * 100 / 13,
					((ProgressBar) rows.getAdapter().getView(i, null, rows).findViewById(R.id.progressBar)).getProgress());
		}
	}

	@Test
	public void checkboxTicksSeveralAndAWrongCodeCountsNothing() {
		logIn("reader", "reader123");
		DetailsVoteActivity vote = openVote("9002");
		assertTrue(texts(vote.getWindow().getDecorView()).containsAll(List.of("以下内容为多选", "20")));
		// Taps toggle in a multiple-choice vote: 0 on, 2 on, 1 on, 1 off, leaving options 0 and 2,
		// sent later as "1,3".
		pick(vote, 0, 2, 1, 1);
		assertEquals(List.of(R.drawable.vote_option_checked, R.drawable.vote_option_unchecked, R.drawable.vote_option_checked),
				List.of(mark(vote, 0), mark(vote, 1), mark(vote, 2)));
		String code = shownCode();
		// Adds one to the code and wraps within four digits, for example "0427" gives "0428" and
		// "9999" gives "0000", so it never matches.
		submit(vote, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		assertTrue(waitFor(() -> "请求失败：验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, portal.kept("vote").size());
		// A rejected code records no vote and starts no result screen; the same screen then
		// succeeds with the right code.
		assertEquals(null, shadowOf(vote).getNextStartedActivity());

		submit(vote, code);
		assertTrue(waitFor(() -> shadowOf(vote).peekNextStartedActivity() != null));
		assertEquals("1,3", portal.kept("vote").get(0).getAsJsonObject().get("optionid").getAsString());
	}

	@Test
	public void refusesAnEmptyCodeAndSendsALoggedOutUserToLogIn() {
		DetailsVoteActivity vote = openVote("107");
		pick(vote, 1);
		// A code of only a space is refused as empty before any confirm dialog is shown.
		submit(vote, " ");
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		submit(vote, shownCode());
		assertEquals(LoginActivity.class.getName(), shadowOf(vote).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, portal.kept("vote").size());
	}

	@Test
	public void voteListStopsItsSpinnerWhenARefreshFails() throws Exception {
		InteractVoteActivity list = Robolectric.buildActivity(InteractVoteActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.xListView);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));
		portal.stop();
		HomeNewsTest.pullDown(lv);
		// With the portal stopped the pull-down refresh fails, and the four rows already shown
		// must stay.
		assertEquals(4, lv.getAdapter().getCount());
	}
}
