/*
 * Covers the mall tab's web page and the push path. push broadcasts the XGPushBaseReceiver action
 * with a JSON content string, idles the main looper once, and returns every notification posted so
 * far. A notification is expected only when the content parses as JSON with an aps object holding
 * title and alert. Tapping that notification must open PushMessageShowActivity showing both
 * strings.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.meltanix.readle.activity.MainActivity;
import com.meltanix.readle.activity.PushMessageShowActivity;
import com.meltanix.readle.activity.ShoppingMallFragment2;
import com.meltanix.readle.base.UrlConstants;
import com.meltanix.shendu.R;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MallAndPushTest extends PortalTestBase {

	@Test
	public void mallTabShowsTheShopPage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((View) activity.findViewById(R.id.tv4).getParent()).performClick();
		// The mall fragment may not exist until its tab is chosen, so the test waits for it before
		// reading its WebView.
		assertTrue(waitFor(() -> MainActivityTest.page(activity, ShoppingMallFragment2.class) != null));
		View mall = MainActivityTest.page(activity, ShoppingMallFragment2.class).getView();
		assertEquals(UrlConstants.URL_Shop, shadowOf((WebView) mall.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static List<Notification> push(String content) {
		Application app = RuntimeEnvironment.getApplication();
		// The custom content is always an empty JSON object; only EXTRA_CONTENT changes between
		// calls.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{}"));
		// A condition that is always true makes waitFor idle the main looper exactly once, letting
		// the receiver run before notifications are read.
		waitFor(() -> true);
		// Returns all notifications posted so far, so a second push in the same test sees the
		// first one's notifications too.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushMessagePostsANotificationThatOpensTheMessage() throws Exception {
		List<Notification> posted = push("{\"aps\":{\"title\":\"停水通知\",\"alert\":\"明日福田区停水八小时\"}}");
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("停水通知", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("明日福田区停水八小时", n.extras.getString(Notification.EXTRA_TEXT));

		// Sending the content PendingIntent records the start on the application's shadow, which
		// is where the next started activity is read from.
		n.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PushMessageShowActivity.class.getName(), opened.getComponent().getClassName());
		PushMessageShowActivity show = Robolectric.buildActivity(PushMessageShowActivity.class, opened).setup().get();
		List<String> shown = texts(show.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("停水通知", "明日福田区停水八小时")));
	}

	@Test
	public void pushWithoutJsonOrApsPostsNothing() {
		// Plain text does not parse as JSON, and the second payload has no aps wrapper; both must
		// post nothing, and because the first posted nothing the second list is empty as well.
		assertTrue(push("停水通知").isEmpty());
		assertTrue(push("{\"title\":\"停水通知\",\"alert\":\"明日停水\"}").isEmpty());
	}
}
