/*
 * Robolectric tests of the account flows: login, automatic login from saved credentials on
 * MainActivity, third-party login, registration, password reset, the person tab and feedback. Each
 * test starts real activities, types into EditTexts, clicks, and waits for the toast or state
 * change that the asynchronous request produces. Results are checked on the LoginEntry singleton,
 * in the app's preferences, in the broadcasts sent, and in the records the inherited portal keeps.
 * logIn, waitFor and texts are inherited from PortalTestBase.
 */
package com.meltanix.readle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.meltanix.readle.activity.FeedbackActivity;
import com.meltanix.readle.activity.ForgetPasswordActivity;
import com.meltanix.readle.activity.LoginActivity;
import com.meltanix.readle.activity.MainActivity;
import com.meltanix.readle.activity.PersonFragment;
import com.meltanix.readle.activity.RegisterActivity;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.readle.security.TripleDES;
import com.meltanix.readle.util.SharedPreferencesUtil;
import com.meltanix.shendu.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class AccountTest extends PortalTestBase {

	/**
	 * Returns a new wrapper on each call, reading the same preferences file the app writes.
	 */
	private static SharedPreferencesUtil prefs() {
		return new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	private static <T extends Activity> T start(Class<T> type) {
		// setup() runs creation through resume, so the layout exists before the test looks up
		// views.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the screen the given screen asked for, checking it is of that type. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so a second call sees the next
		// launch.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the captured intent passes on any extras the first screen set.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the toast it leads to. */
	private static String clickForToast(Activity a, int id) {
		// Resetting first means a toast left over from an earlier click cannot end the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logsInSavesCredentialsAndAnnounces() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, "reader");
		type(login, R.id.password, "reader123");
		// The toast follows the login request, and by then the screen is finishing.
		assertEquals("登录成功！", clickForToast(login, R.id.login));
		assertTrue(login.isFinishing());
		LoginEntry user = LoginEntry.Instance();
		assertTrue(user.isLogin());
		assertEquals("reader", user.getUsername());
		assertEquals("reader@example.com", user.getEmail());
		assertFalse(user.getUserauth().isEmpty());
		assertEquals("reader", prefs().getString("username", ""));
		String saved = prefs().getString("password", "");
		// The password is stored encrypted: the saved string differs from the plain one, but
		// TripleDES decrypts it back.
		assertNotEquals("reader123", saved);
		assertEquals("reader123", TripleDES.decryptIfNotEmptyStr(saved));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "BroadCast_Login_Status_Change".equals(i.getAction())));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, "reader");
		// With only the username typed, the empty-field check stops the login.
		assertEquals("用户名或密码不能为空！", clickForToast(login, R.id.login));
		type(login, R.id.password, "wrong");
		// The second click reaches the login request and gets the failure toast for a wrong
		// password.
		assertEquals("请求失败：用户名或密码错误", clickForToast(login, R.id.login));
		assertFalse(login.isFinishing());
		assertFalse(LoginEntry.Instance().isLogin());
		// A failed login leaves both stored values empty.
		assertEquals("", prefs().getString("username", ""));
		assertEquals("", prefs().getString("password", ""));
	}

	@Test
	public void mainActivityLogsInWithSavedCredentials() {
		logIn("reader", "reader123");
		// logIn saved the credentials. These setters clear only the in-memory state, so
		// MainActivity has to log in again from preferences.
		LoginEntry.Instance().setLogin(false);
		LoginEntry.Instance().setUsername("");
		MainActivity main = start(MainActivity.class);
		assertTrue(waitFor(() -> LoginEntry.Instance().isLogin()));
		assertEquals("reader", LoginEntry.Instance().getUsername());
		// null means MainActivity launched no screen, such as the login screen, to log in.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void thirdPartyLoginCreatesTheAccountOnceAndLogsIn() {
		// Wechat is clicked twice: the fourth round logs the same account in again.
		int[] buttons = { R.id.thirdLogin_wechat, R.id.thirdLogin_sinaweibo, R.id.thirdLogin_qq, R.id.thirdLogin_wechat };
		String[] users = { Wechat.OPENID, SinaWeibo.ID, QQ.NICKNAME, Wechat.OPENID };
		for (int i = 0; i < buttons.length; i++) {
			// Resetting before each round makes the isLogin check prove that this round logged in.
			LoginEntry.Instance().setLogin(false);
			LoginActivity login = start(LoginActivity.class);
			login.findViewById(buttons[i]).performClick();
			assertTrue(waitFor(login::isFinishing));
			assertTrue(LoginEntry.Instance().isLogin());
			assertEquals(users[i], LoginEntry.Instance().getUsername());
		}
		// Four logins but three member records, because the repeated Wechat login reuses its
		// account.
		assertEquals(3, portal.kept("member").size());
	}

	@Test
	public void registersFromLoginScreenThenLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.username, "newbie");
		type(register, R.id.password, "pass456");
		type(register, R.id.email, "newbie@example.com");
		assertEquals("注册成功", clickForToast(register, R.id.submit));
		assertTrue(register.isFinishing());
		// Registering does not log in. logIn afterwards shows the new password works and the email
		// was saved.
		logIn("newbie", "pass456");
		assertEquals("newbie@example.com", LoginEntry.Instance().getEmail());
	}

	@Test
	public void registerRefusesTakenNameAndEmptyField() {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.username, "reader");
		type(register, R.id.password, "x");
		// The username and password are filled but the email is empty, so the first click gets the
		// empty-email toast.
		assertEquals("邮箱不能为空！", clickForToast(register, R.id.submit));
		type(register, R.id.email, "other@example.com");
		assertEquals("请求失败：用户名已存在", clickForToast(register, R.id.submit));
		assertFalse(register.isFinishing());
		// Neither refused registration creates a member record.
		assertEquals(0, portal.kept("member").size());
	}

	@Test
	public void forgottenPasswordAnswersForKnownAndUnknownEmail() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.forgetPassword).performClick();
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.email, "reader@example.com");
		// The success toast names the address the reset mail went to.
		assertEquals("重置密码邮件已发送至reader@example.com", clickForToast(forget, R.id.submit));
		type(forget, R.id.email, "nobody@example.com");
		assertEquals("该邮箱未注册", clickForToast(forget, R.id.submit));
	}

	@Test
	public void personTabOffersLoginThenShowsUserAndOpensFeedback() {
		MainActivity main = start(MainActivity.class);
		main.tab5_click(null);
		assertTrue(waitFor(() -> MainActivityTest.page(main, PersonFragment.class) != null));
		View person = MainActivityTest.page(main, PersonFragment.class).getView();
		assertTrue(texts(person).contains("登录 / 注册"));
		person.findViewById(R.id.login).performClick();
		// While logged out, the person page's login button opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logIn("reader", "reader123");
		// The same page view updates after logIn without the tab being reopened.
		assertTrue(waitFor(() -> texts(person).contains("reader")));
		assertTrue(texts(person).containsAll(List.of("120", "35.50")));
		assertFalse(texts(person).contains("登录 / 注册"));
		person.findViewById(R.id.feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsPostedWithUserEmail() {
		logIn("reader", "reader123");
		FeedbackActivity feedback = start(FeedbackActivity.class);
		// An empty message is refused before anything is posted.
		assertEquals("建议内容不能为空！", clickForToast(feedback, R.id.submit));
		assertEquals(0, portal.kept("feedback").size());
		type(feedback, R.id.message, "字体再大一点");
		assertEquals("感谢您的反馈", clickForToast(feedback, R.id.submit));
		assertTrue(feedback.isFinishing());
		assertEquals(1, portal.kept("feedback").size());
		assertEquals("字体再大一点", portal.kept("feedback").get(0).getAsJsonObject().get("content").getAsString());
		// The saved feedback carries the logged-in user's email, which the screen never asked for.
		assertEquals("reader@example.com", portal.kept("feedback").get(0).getAsJsonObject().get("email").getAsString());
	}
}
