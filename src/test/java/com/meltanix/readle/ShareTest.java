/*
 * Checks that four detail screens (an article, a video, an essay and an event) each share the same
 * title, summary, link and image to WeChat, WeChat Moments and QQ. Each screen is opened with
 * ReadingTest.open and waited on until its content is in. sharesToAllThree then taps the three
 * share buttons in turn through share, which waits for the success toast and reads back the params
 * the platform object last received. ShareSDK.getPlatform returns one object per name, so each
 * read sees only the share just made.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.meltanix.readle.activity.DetailsActivityActivity;
import com.meltanix.readle.activity.DetailsNewsActivity;
import com.meltanix.readle.activity.DetailsVideoActivity;
import com.meltanix.readle.activity.InteractZuoWenDetailsActivity;
import com.meltanix.shendu.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends PortalTestBase {

	/** Taps a share button and returns what the platform was handed, once the screen toasts success. */
	private static Platform.ShareParams share(Activity screen, int button, String platform) {
		// Clearing toasts first keeps a success toast from the previous share from satisfying the
		// wait below.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		assertTrue(waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		// The screen shared through the same per-name platform instance, so its last params are
		// the ones this tap produced.
		return ShareSDK.getPlatform(platform).getLastShareParams();
	}

	/** Waits for the screen's content, then shares it to WeChat, Moments and QQ. */
	private static void sharesToAllThree(Activity screen, BooleanSupplier loaded, String title, String text,
			String url, String image) {
		assertTrue(waitFor(loaded));
		Platform.ShareParams p = share(screen, R.id.share_wechat, Wechat.NAME);
		assertEquals(Platform.SHARE_WEBPAGE, p.getShareType());
		// The four fields are joined with "|" so a single assertion shows every mismatch at once.
		assertEquals(title + "|" + text + "|" + url + "|" + image,
				p.getTitle() + "|" + p.getText() + "|" + p.getUrl() + "|" + p.getImageUrl());
		p = share(screen, R.id.share_wechat_pyq, WechatMoments.NAME);
		// Moments gets no summary, so its text is expected to be null.
		assertEquals(title + "|null|" + url + "|" + image,
				p.getTitle() + "|" + p.getText() + "|" + p.getUrl() + "|" + p.getImageUrl());
		p = share(screen, R.id.share_qq, QQ.NAME);
		// QQ carries the link in titleUrl and leaves url null, so the fields compared differ from
		// the WeChat ones.
		assertEquals(title + "|" + text + "|" + url + "|" + image + "|null",
				p.getTitle() + "|" + p.getText() + "|" + p.getTitleUrl() + "|" + p.getImageUrl() + "|" + p.getUrl());
	}

	private static BooleanSupplier pageLoaded(Activity screen) {
		// Counts the page as loaded once its WebView has been given content through
		// loadDataWithBaseURL.
		return () -> shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null;
	}

	@Test
	public void articleVideoEssayAndEventShareToWechatMomentsAndQq() {
		Activity article = ReadingTest.open(DetailsNewsActivity.class, "101");
		sharesToAllThree(article, pageLoaded(article), "深圳地铁新线今日开通", "新线全长二十公里，设站十五座。",
				"http://m.portal.example/content/101.html", "http://img.portal.example/101.jpg");
		Activity video = ReadingTest.open(DetailsVideoActivity.class, "105");
		// The video screen is judged loaded by a non-empty comment count rather than a web page.
		sharesToAllThree(video, () -> ReadingTest.text(video, R.id.commentNumber).length() > 0, "视频：台风过境实拍",
				"记者现场实拍台风过境。", "http://m.portal.example/content/105.html", "http://img.portal.example/105.jpg");
		Activity essay = ReadingTest.open(InteractZuoWenDetailsActivity.class, "4001");
		sharesToAllThree(essay, pageLoaded(essay), "我的家乡", "一篇关于我的家乡的作文。",
				"http://m.portal.example/content/4001.html", "http://img.portal.example/4001.jpg");
		Activity event = ReadingTest.open(DetailsActivityActivity.class, "106");
		// The event screen is judged loaded once its title text is filled in.
		sharesToAllThree(event, () -> ReadingTest.text(event, R.id.activityTitle).length() > 0, "报名：周末亲子徒步活动",
				"梧桐山亲子徒步，名额有限。", "http://m.portal.example/activity/106.html", "http://img.portal.example/106.jpg");
	}
}
