/*
 * Robolectric tests of comments on the article, video and essay detail screens and on the full
 * comment list. They cover paging by ten with load-more and pull-to-refresh, the end of the list
 * and the empty tip, retrying a failed page, named and anonymous posting, support and report
 * counts, and refusals of empty text and of support while logged out. Detail screens open with a
 * contentid extra and count as ready once their list has an adapter. CommentListActivity is
 * reached through the watch-more button. Every asynchronous answer is awaited with the inherited
 * waitFor.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltanix.readle.activity.CommentListActivity;
import com.meltanix.readle.activity.DetailsNewsActivity;
import com.meltanix.readle.activity.DetailsVideoActivity;
import com.meltanix.readle.activity.InteractZuoWenDetailsActivity;
import com.meltanix.readle.activity.LoginActivity;
import com.meltanix.readle.apistub.PortalStandIn;
import com.meltanix.readle.entry.CommentEntry;
import com.meltanix.shendu.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends PortalTestBase {

	/** A detail screen with its first comments loaded. */
	private static <T extends Activity> T detail(Class<T> type, String contentid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("contentid", contentid);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		// The adapter is set once the first comments arrive, which marks the screen as ready.
		assertTrue(waitFor(() -> list.getAdapter() != null));
		return activity;
	}

	/** The comments a list shows, header and footer left out. */
	private static List<CommentEntry> comments(Activity activity, int listId) {
		List<CommentEntry> out = new ArrayList<>();
		ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Header and footer positions hold no CommentEntry and are skipped.
			if (adapter.getItem(i) instanceof CommentEntry) {
				out.add((CommentEntry) adapter.getItem(i));
			}
		}
		return out;
	}

	/** Row {@code index} of a comment list, bound by its adapter. */
	private static View row(Activity activity, int listId, int index) {
		ListView list = activity.findViewById(listId);
		// Adapter positions count header rows first; with XListView's one header, comment 0 is at
		// position 1.
		int offset = list.getHeaderViewsCount();
		// A null convertView binds a fresh row, so the row reflects the adapter's current data.
		return list.getAdapter().getView(index + offset, null, list);
	}

	private static void toastAfter(Runnable action, String expected) {
		ShadowToast.reset();
		action.run();
		// Waits for exactly the expected text, so an earlier, different toast does not end the
		// wait.
		assertTrue(waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
	}

	private static CommentListActivity watchMore(Activity detail) {
		detail.findViewById(R.id.watchMore).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
	}

	/** Taps the load-more footer and waits until the page has been answered. */
	private static void loadMore(CommentListActivity list) {
		ListView view = list.findViewById(R.id.xListView);
		// The last adapter position is the footer that XListView added.
		View footer = view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view);
		footer.performClick();
		// Clicking sets the footer label to 正在加载 at once, and 查看更多 returns only when stopLoadMore
		// runs, so the label marks the page as answered.
		assertTrue(waitFor(() -> texts(footer).contains("查看更多")));
	}

	@Test
	public void commentListPagesByTenLoadsTheRestAndRefreshes() {
		CommentListActivity list = watchMore(detail(DetailsNewsActivity.class, "101"));
		// Article 101 has 13 comments. The first page holds ten, newest first, starting with id
		// 13.
		assertTrue(waitFor(() -> comments(list, R.id.xListView).size() == 10));
		assertEquals("13", comments(list, R.id.xListView).get(0).getCommentid());
		loadMore(list);
		assertEquals(13, comments(list, R.id.xListView).size());
		// The second page brings the remaining three, ending with id 1.
		assertEquals("1", comments(list, R.id.xListView).get(12).getCommentid());
		ListView view = list.findViewById(R.id.xListView);
		int[] pull = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < pull.length; i++) {
			// Raw y goes 100, 300, 500, 700, 700. Each move adds 200 px, growing the header by 111
			// px (200/1.8, truncated) to 333 px, past the 60 dp threshold, so the up event starts
			// a refresh.
			view.onTouchEvent(MotionEvent.obtain(0, 0, pull[i], 100, 100 + Math.min(i, 3) * 200, 0));
		}
		// A refresh reloads only the first page, so 13 rows drop back to 10.
		assertTrue(waitFor(() -> comments(list, R.id.xListView).size() == 10));
	}

	@Test
	public void commentListStopsAtTheEndAndShowsTheTipWhenEmpty() {
		CommentListActivity list = watchMore(detail(DetailsNewsActivity.class, "101"));
		assertTrue(waitFor(() -> comments(list, R.id.xListView).size() == 10));
		loadMore(list);
		// A second load-more past the end adds nothing.
		loadMore(list);
		assertEquals(13, comments(list, R.id.xListView).size());
		// The empty tip stays hidden while the list has rows.
		assertEquals(View.GONE, list.findViewById(R.id.noDataTip).getVisibility());

		CommentListActivity quiet = watchMore(detail(DetailsNewsActivity.class, "102"));
		assertTrue(waitFor(() -> quiet.findViewById(R.id.noDataTip).getVisibility() == View.VISIBLE));
		// With no comments the footer has been removed, so the list has no footer views.
		assertEquals(0, ((ListView) quiet.findViewById(R.id.xListView)).getFooterViewsCount());
	}

	@Test
	public void failedLoadMoreStopsAndTheNextAsksTheSamePage() throws Exception {
		CommentListActivity list = watchMore(detail(DetailsNewsActivity.class, "101"));
		assertTrue(waitFor(() -> comments(list, R.id.xListView).size() == 10));
		// With the portal stopped, the page request fails. loadMore still returns because the
		// footer label resets after the failure.
		portal.stop();
		loadMore(list);
		portal = PortalStandIn.start();
		loadMore(list);
		// The retry asks for the same second page, so no rows are skipped or doubled: 13 in all,
		// ending with id 1.
		assertEquals(13, comments(list, R.id.xListView).size());
		assertEquals("1", comments(list, R.id.xListView).get(12).getCommentid());
	}

	/** The comment count a detail screen shows once its page has loaded. */
	private static String count(Activity activity) {
		WebView web = activity.findViewById(R.id.webview);
		if (web != null) {
			// Fires the finished-page callback by hand, since the WebView shadow never finishes a
			// load. Screens without a WebView skip this step.
			shadowOf(web).getWebViewClient().onPageFinished(web, null);
		}
		return ((TextView) activity.findViewById(R.id.commentNumber)).getText().toString();
	}

	@Test
	public void commentIsPostedFromArticleVideoAndEssay() {
		DetailsNewsActivity news = detail(DetailsNewsActivity.class, "101");
		// While logged out, the post button opens LoginActivity instead of the dialog.
		news.findViewById(R.id.publicComment).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		logIn("reader", "reader123");
		// Each row holds the screen, its contentid, the rows the detail list shows after posting,
		// and the count shown before posting. For example, article 101 lists 10 of 13 and then
		// reports 14.
		Object[][] screens = { { DetailsNewsActivity.class, "101", 10, 13 }, { DetailsVideoActivity.class, "105", 3, 2 },
				{ InteractZuoWenDetailsActivity.class, "4001", 2, 8 } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) s[0];
			Activity activity = detail(type, (String) s[1]);
			assertEquals("评论列表（" + s[3] + "）", count(activity));
			activity.findViewById(R.id.publicComment).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.payPassword)).setText("说得好 " + s[1]);
			((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(s[1].equals("105"));
			ListView list = activity.findViewById(R.id.listview);
			// Keeping the old adapter lets the wait detect the list being rebuilt after the post.
			ListAdapter before = list.getAdapter();
			toastAfter(() -> dialog.findViewById(R.id.sure).performClick(), "评论成功");
			assertTrue(waitFor(() -> list.getAdapter() != before));
			assertEquals("说得好 " + s[1], comments(activity, R.id.listview).get(0).getContent());
			assertEquals(s[2], comments(activity, R.id.listview).size());
			// Only video 105 posts with the box checked, and its comment shows the anonymous name
			// instead of the user's.
			assertEquals(s[1].equals("105") ? "匿名网友" : "reader", comments(activity, R.id.listview).get(0).getNickname());
			// A freshly opened screen shows a count one higher.
			assertEquals("评论列表（" + ((Integer) s[3] + 1) + "）", count(detail(type, (String) s[1])));
		}
	}

	@Test
	public void supportAndReportRaiseTheRowFromDetailAndList() {
		logIn("reader", "reader123");
		DetailsNewsActivity news = detail(DetailsNewsActivity.class, "101");
		CommentListActivity list = watchMore(news);
		// The same steps run on the detail list and the full list. Both show the same first
		// comment, so its counts reach 1 on the detail screen and 2 on the list.
		Object[][] screens = { { news, R.id.listview }, { list, R.id.xListView } };
		int n = 0;
		for (Object[] s : screens) {
			Activity activity = (Activity) s[0];
			int listId = (Integer) s[1];
			n++;
			toastAfter(() -> row(activity, listId, 0).findViewById(R.id.top).performClick(), "顶+1");
			String top = "顶 " + n;
			// The row is rebuilt from the adapter on each poll, so the wait sees the updated
			// count.
			assertTrue(waitFor(() -> texts(row(activity, listId, 0)).contains(top)));
			toastAfter(() -> row(activity, listId, 0).findViewById(R.id.report).performClick(), "举报成功");
			String report = "举报 " + n;
			assertTrue(waitFor(() -> texts(row(activity, listId, 0)).contains(report)));
		}
	}

	@Test
	public void emptyCommentAndLoggedOutSupportAreRefused() {
		CommentListActivity list = watchMore(detail(DetailsNewsActivity.class, "101"));
		assertTrue(waitFor(() -> comments(list, R.id.xListView).size() == 10));
		// Support while logged out gets the failure toast asking the user to log in first.
		toastAfter(() -> row(list, R.id.xListView, 0).findViewById(R.id.top).performClick(), "请求失败：请先登录");

		logIn("reader", "reader123");
		DetailsVideoActivity video = detail(DetailsVideoActivity.class, "105");
		video.findViewById(R.id.publicComment).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty comment is refused before sending: the dialog stays open and no comment record
		// is kept.
		toastAfter(() -> dialog.findViewById(R.id.sure).performClick(), "评论内容不能为空！");
		assertTrue(dialog.isShowing());
		assertEquals(0, portal.kept("comment").size());
	}
}
