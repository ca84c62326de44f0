package com.meltanix.readle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltanix.readle.apistub.PortalStandIn;
import com.meltanix.readle.entry.LoginEntry;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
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
}
