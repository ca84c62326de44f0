package com.meltanix.readle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltanix.readle.activity.LoginActivity;
import com.meltanix.readle.apistub.PortalStandIn;
import com.meltanix.readle.entry.LoginEntry;
import com.meltanix.shendu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts a fresh portal stand-in for each test and logs the app out. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

	protected PortalStandIn portal;

	@Before
	public void startPortal() throws Exception {
		portal = PortalStandIn.start();
		LoginEntry.Instance().setLogin(false);
		LoginEntry.Instance().setUserauth("");
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Logs in through LoginActivity, as a user does, and returns once LoginEntry holds the user. */
	public static void logIn(String username, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		if (!waitFor(() -> LoginEntry.Instance().isLogin())) {
			throw new AssertionError("login failed");
		}
	}

	/** Texts of the visible TextViews under a view, in tree order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
