/*
 * Launches one activity chosen by system properties, lets it load, lays its window out at
 * 1080x1920 and prints its visible text as an indented tree. show builds the intent from -Dscreen
 * and -Dextras, starts the activity through Robolectric, then hands the decor view to print, which
 * walks the hierarchy depth first.
 */
package com.meltanix.readle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltanix.readle.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): runs an activity of the app under Robolectric against the
 * portal stand-in and prints what its screen shows. -Dscreen=ClassName picks an activity of
 * com.meltanix.readle.activity (default MainActivity), -Dextras=key=value,key=value its extras.
 */
public class ShowApp extends PortalTestBase {

	@Test
	public void show() throws Exception {
		String screen = System.getProperty("screen", MainActivity.class.getSimpleName());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				Class.forName("com.meltanix.readle.activity." + screen));
		// Pairs are split on commas and each pair at its first "=", so a value may contain "=" but
		// not ","; a pair with no "=" is skipped, which covers the empty default.
		for (String pair : System.getProperty("extras", "").split(",")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		// The class is looked up again from the intent's component, so a name that is not an
		// Activity fails at asSubclass.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// The condition never holds, so this waits out waitFor's whole limit to give background
		// loads time to finish; the result is ignored.
		waitFor(() -> false);
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out at an exact phone-sized frame gives views real sizes before
		// their text is read.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		System.out.println("==== " + screen + " ====");
		print(root, "");
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels print; an image prints as a
		// placeholder only when it holds a drawable.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "[image]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
