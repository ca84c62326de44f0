/*
 * Opens each detail screen the way a list row does, with a contentid extra, and checks what it
 * fetches from the portal and shows. The screens covered are article bodies and comments, picture
 * pages, video paths, topics, live shows, links, and the web page used for games and tips. open,
 * shown, text and next are shared helpers. shown gives the decor view a fixed 1080×1920 layout so
 * list rows exist before their texts are read. The failing cases check the toasts for an empty
 * video URL and for missing content.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltanix.readle.activity.DetailsLinkActivity;
import com.meltanix.readle.activity.DetailsLiveShowActivity;
import com.meltanix.readle.activity.DetailsNewsActivity;
import com.meltanix.readle.activity.DetailsPictureActivity;
import com.meltanix.readle.activity.DetailsTopicActivity;
import com.meltanix.readle.activity.DetailsVideoActivity;
import com.meltanix.readle.activity.LoginActivity;
import com.meltanix.readle.activity.MainActivity;
import com.meltanix.readle.activity.WebViewActivity;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.view.ZoomImageView;
import com.meltanix.shendu.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReadingTest extends PortalTestBase {

	/** Opens a screen the way a list opens it: with the row's "contentid". */
	static <T extends Activity> T open(Class<T> screen, String contentid) {
		// The intent names the screen class itself, matching what a list row starts.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("contentid", contentid);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Lays the screen out and lists its visible texts. */
	static List<String> shown(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Without a measure and layout pass a ListView creates no rows, so texts would miss
		// comment rows; which rows are counted depends on this fixed size.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		return texts(root);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void articleShowsBodyWithPageScriptAndComments() throws Exception {
		DetailsNewsActivity a = open(DetailsNewsActivity.class, "101");
		WebView wv = a.findViewById(R.id.webview);
		assertTrue(waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null
				&& ((ListView) a.findViewById(R.id.listview)).getAdapter() != null));
		assertEquals("<p>新线全长二十公里，设站十五座。</p><p><img src=\"http://img.portal.example/101b.jpg\"/></p>",
				shadowOf(wv).getLastLoadDataWithBaseURL().data);
		// Calling onPageStarted by hand makes the client inject page_on_load.js as a javascript:
		// URL, which must equal the asset with its newlines removed.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "about:blank", null);
		try (InputStream js = a.getAssets().open("js/page_on_load.js")) {
			String script = new String(js.readAllBytes(), StandardCharsets.UTF_8).replace("\n", "");
			assertEquals("javascript:" + script, shadowOf(wv).getLastLoadedUrl());
		}
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "about:blank");
		// The count shows all 13 comments, and the visible texts include comments 13 and 4 but not
		// 3, newest first.
		assertEquals("评论列表（13）", text(a, R.id.commentNumber));
		List<String> shown = shown(a);
		assertTrue(shown.contains("第13条评论：新线开通，出行方便多了。"));
		assertTrue(shown.contains("第4条评论：新线开通，出行方便多了。"));
		assertFalse(shown.contains("第3条评论：新线开通，出行方便多了。"));
	}

	@Test
	public void articleDropsOnlyTheFirstStyleBlock() {
		// Only the first style block and the space before it are dropped; the later STYLE block
		// stays, and text without a style block comes back unchanged.
		assertEquals("<p>a</p><STYLE>b{}</STYLE>",
				DetailsNewsActivity.delHTMLTag(" <style type=\"text/css\">p{}\n</style><p>a</p><STYLE>b{}</STYLE>"));
		assertEquals("<p>a</p>", DetailsNewsActivity.delHTMLTag("<p>a</p>"));
	}

	@Test
	public void pictureSetPagesThroughImagesWithNotes() {
		DetailsPictureActivity a = open(DetailsPictureActivity.class, "103");
		ViewPager pager = a.findViewById(R.id.id_viewpager);
		assertTrue(waitFor(() -> pager.getAdapter() != null));
		assertEquals(3, pager.getAdapter().getCount());
		// Layout makes the pager create its child pages, so the first child can be checked as a
		// ZoomImageView.
		shown(a);
		assertTrue(pager.getChildAt(0) instanceof ZoomImageView);
		assertEquals("1/3", text(a, R.id.currentNumber));
		assertEquals("清晨的沙滩", text(a, R.id.note));
		pager.setCurrentItem(1);
		// The counter reads position plus one over the count, so setCurrentItem(1) gives 2/3, and
		// the note changes with the page.
		assertEquals("2/3", text(a, R.id.currentNumber));
		assertEquals("午后的游人", text(a, R.id.note));
	}

	@Test
	public void videoPlaysItsUrlWithComments() {
		DetailsVideoActivity a = open(DetailsVideoActivity.class, "105");
		VideoView video = a.findViewById(R.id.video_view);
		assertTrue(waitFor(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter() != null));
		assertEquals("http://video.portal.example/105.mp4", shadowOf(video).getVideoPath());
		assertEquals("评论列表（2）", text(a, R.id.commentNumber));
		assertTrue(shown(a).containsAll(List.of("风真大，大家注意安全。", "窗户都在响。")));

		// Content 113 has no video URL, so the screen toasts and never sets a path on the
		// VideoView.
		DetailsVideoActivity empty = open(DetailsVideoActivity.class, "113");
		assertTrue(waitFor(() -> "视频播放地址为空！".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf((VideoView) empty.findViewById(R.id.video_view)).getVideoPath());
	}

	@Test
	public void topicShowsCategoriesAndOpensEntriesByModel() {
		DetailsTopicActivity a = open(DetailsTopicActivity.class, "108");
		ListView cats = a.findViewById(R.id.listView);
		assertTrue(waitFor(() -> cats.getAdapter() != null));
		assertEquals("专题：城市更新进行时", text(a, R.id.topicTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.image).getVisibility());
		assertTrue(shown(a).containsAll(List.of("政策解读", "市民中心举办夏季音乐会", "直播：科技大会开幕式",
				"现场直击", "图集：海边的夏天", "视频：台风过境实拍")));
		// Each category row holds its own entry ListView; position 1 opens a live show (contentid
		// 109) in the first category and a video in the second.
		ListView entries = cats.getChildAt(0).findViewById(R.id.ListView);
		entries.performItemClick(entries.getChildAt(1), 1, 1);
		Intent live = next(a);
		assertEquals(DetailsLiveShowActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("109", live.getStringExtra("contentid"));
		entries = cats.getChildAt(1).findViewById(R.id.ListView);
		entries.performItemClick(entries.getChildAt(1), 1, 1);
		assertEquals(DetailsVideoActivity.class.getName(), next(a).getComponent().getClassName());
		// a tap on a category opens its first entry
		cats.performItemClick(cats.getChildAt(1), 1, 1);
		Intent first = next(a);
		assertEquals(DetailsPictureActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("103", first.getStringExtra("contentid"));
	}

	@Test
	public void liveShowOpensItsStreamPageOnlyWhenItHasOne() {
		DetailsLiveShowActivity a = open(DetailsLiveShowActivity.class, "109");
		assertTrue(waitFor(() -> text(a, R.id.liveshowTitle).length() > 0));
		assertEquals("直播：科技大会开幕式", text(a, R.id.liveshowTitle));
		assertEquals("科技大会开幕式现场直播。", text(a, R.id.description));
		assertEquals(View.VISIBLE, a.findViewById(R.id.image).getVisibility());
		a.findViewById(R.id.toliveRL).performClick();
		Intent web = next(a);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://live.portal.example/stream/109.html", web.getStringExtra("baseUrl"));
		assertEquals("直播：科技大会开幕式", web.getStringExtra("title"));

		// Content 9004 is a live show without a stream page, so tapping toliveRL starts nothing.
		DetailsLiveShowActivity none = open(DetailsLiveShowActivity.class, "9004");
		assertTrue(waitFor(() -> text(none, R.id.liveshowTitle).length() > 0));
		none.findViewById(R.id.toliveRL).performClick();
		assertNull(next(none));
	}

	@Test
	public void linkShowsTitleAndLoadsItsUrl() {
		DetailsLinkActivity a = open(DetailsLinkActivity.class, "104");
		WebView wv = a.findViewById(R.id.webview);
		assertTrue(waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null));
		assertEquals("外链：城市开放数据平台", text(a, R.id.title));
		assertEquals("http://data.portal.example/open/index.html", shadowOf(wv).getLastLoadedUrl());
	}

	/** Opens the intent's WebViewActivity and checks its title and page, then that back closes it. */
	static void showsPage(Intent intent, String title, String url) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(title, text(web, R.id.title));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.findViewById(R.id.back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void webPageOpensFromGameAndTipButtons() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((View) main.findViewById(R.id.tv2).getParent()).performClick();
		assertTrue(waitFor(() -> main.findViewById(R.id.game) != null));
		main.findViewById(R.id.game).performClick();
		showsPage(next(main), "游戏",
				"http://game-portal.example/app/index.php?i=2&c=entry&p=designer&pageid=2&m=sz_yi&do=plugin");

		DetailsNewsActivity article = open(DetailsNewsActivity.class, "101");
		// Tipping needs a login: a first tap while logged out starts LoginActivity, and after
		// logIn the tip URL carries the user's access_token.
		article.findViewById(R.id.Tip).performClick();
		assertEquals(LoginActivity.class.getName(), next(article).getComponent().getClassName());
		logIn("reader", "reader123");
		String token = LoginEntry.Instance().getAccess_token();
		article.findViewById(R.id.Tip).performClick();
		// The article and the video tip through different hosts with the same query, so each
		// screen's tip address is checked on its own.
		showsPage(next(article), "打赏", "https://wechat.newsapp.example/app/index.php?i=2&c=entry&m=sz_yi&do=plugin"
				+ "&p=cashier&method=order_confirm&sid=1&access_token=" + token);
		DetailsVideoActivity video = open(DetailsVideoActivity.class, "105");
		video.findViewById(R.id.Tip).performClick();
		showsPage(next(video), "打赏", "https://pay.newsportal.example/app/index.php?i=2&c=entry&m=sz_yi&do=plugin"
				+ "&p=cashier&method=order_confirm&sid=1&access_token=" + token);
	}

	@Test
	public void missingContentIsReported() {
		// Content 101 loads as an article in the tests above, yet the link screen must report it
		// as missing.
		open(DetailsLinkActivity.class, "101");
		assertTrue(waitFor(() -> "请求失败：内容不存在".equals(ShadowToast.getTextOfLatestToast())));
		// Clearing the last toast keeps the second wait from passing on the first toast's text.
		ShadowToast.reset();
		DetailsPictureActivity pictures = open(DetailsPictureActivity.class, "999");
		assertTrue(waitFor(() -> "请求失败：内容不存在".equals(ShadowToast.getTextOfLatestToast())));
		// The pager gets no adapter when the content is missing.
		assertNull(((ViewPager) pictures.findViewById(R.id.id_viewpager)).getAdapter());
	}
}
