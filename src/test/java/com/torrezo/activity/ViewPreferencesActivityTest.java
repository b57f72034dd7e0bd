/*
 * Opens the view settings of the default layout through the designer's menus. Checks that choosing
 * one swipe direction for changing views moves the text input swipe off it, and that actions
 * chosen for the volume up key are sent by the remote control screen.
 */
package com.torrezo.activity;

import static com.torrezo.activity.LayoutDesignActivityTest.longPress;
import static com.torrezo.activity.LayoutDesignActivityTest.openDesigner;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.view.KeyEvent;

import com.torrezo.ControlAction;
import com.torrezo.TestServer;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.LayoutUtils.ChangeViewId;
import com.torrezo.view.LayoutDesignView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ViewPreferencesActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void keepsTheSwipesApartAndSetsTheVolumeKeys() throws Exception {
		LayoutUtils.createDefaultLayouts(context);
		LayoutDesignView view = openDesigner(new Intent(context, LayoutDesignActivity.class).putExtra("layout", "Touch Pad").putExtra("view", "0"));
		longPress(view, 100, 100);
		// Touch pad menu item 2 leads to the view menu, whose item 0 opens the view properties.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf((LayoutDesignActivity) view.getContext()).getNextStartedActivity();
		ViewPreferencesActivity activity = Robolectric.buildActivity(ViewPreferencesActivity.class, intent).setup().get();

		((ListPreference) activity.findPreference(LayoutUtils.getChangeViewId("Touch Pad"))).setValue(ChangeViewId.BOTTOM_TO_TOP.name());
		// BOTTOM_TO_TOP for changing views leaves LEFT_TO_RIGHT for text input, and the text input
		// preference's summary shows the new value.
		assertEquals(ChangeViewId.LEFT_TO_RIGHT, LayoutUtils.getChangeToTextInput(context, "Touch Pad"));
		assertEquals(ChangeViewId.LEFT_TO_RIGHT.name(), activity.findPreference(LayoutUtils.getChangeToTextInputViewId("Touch Pad")).getSummary());

		((MultiSelectListPreference) activity.findPreference(LayoutUtils.getVolumeUpActionsId("Touch Pad", "0")))
				.setValues(Collections.singleton(Byte.toString(ControlAction.BUTTON_A.code)));
		try (TestServer server = new TestServer(context)) {
			ActivityController<RemoteControlActivity> controller = RemoteControlActivityTest.connect(server);
			RemoteControlActivity remoteControlActivity = controller.get();
			// A volume up key down is expected to send a press of A first, with no release among
			// these three bytes.
			remoteControlActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertArrayEquals(new byte[] {ControlAction.BUTTON_A.code, 1, 0}, RemoteControlActivityTest.receive(server, 3));
			// Paused before the server closes, as connect requires.
			controller.pause();
		}
	}
}
