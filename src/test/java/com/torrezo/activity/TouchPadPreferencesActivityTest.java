/*
 * Opens the touch pad settings from the designer, where item 0 of the default touch pad's menu
 * starts them. Changes the secondary actions and tap to click, then checks what a TouchPadControl
 * on the same touch pad returns from its down and up handlers, building a new control after each
 * setting change.
 */
package com.torrezo.activity;

import static com.torrezo.activity.LayoutDesignActivityTest.longPress;
import static com.torrezo.activity.LayoutDesignActivityTest.openDesigner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.MultiSelectListPreference;

import com.torrezo.ControlAction;
import com.torrezo.util.LayoutUtils;
import com.torrezo.view.LayoutDesignView;
import com.torrezo.view.MotionEventSummary;
import com.torrezo.view.MotionEventSummary.MouseEventStatus;
import com.torrezo.view.TouchPadControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TouchPadPreferencesActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void chosenActionsAndTapToClickAreWhatTheTouchPadSends() {
		LayoutUtils.createDefaultLayouts(context);
		LayoutDesignView view = openDesigner(new Intent(context, LayoutDesignActivity.class).putExtra("layout", "Touch Pad").putExtra("view", "0"));
		longPress(view, 100, 100);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The designer only records the started intent; the settings activity is built from it
		// here.
		Intent intent = shadowOf((LayoutDesignActivity) view.getContext()).getNextStartedActivity();
		TouchPadPreferencesActivity activity = Robolectric.buildActivity(TouchPadPreferencesActivity.class, intent).setup().get();

		String escape = Byte.toString(ControlAction.BUTTON_ESCAPE.code);
		((MultiSelectListPreference) activity.findPreference(LayoutUtils.getTouchPadSecondaryActionsId("Touch Pad", "0", "0")))
				.setValues(Collections.singleton(escape));
		assertEquals("Escape", activity.findPreference(LayoutUtils.getTouchPadSecondaryActionsId("Touch Pad", "0", "0")).getSummary());
		TouchPadControl touchPad = newTouchPad();
		// Pointer 0 goes down at 100,100 and pointer 1 at 150,100; lifting the second finger gives
		// a press and a release of the chosen secondary action, Escape.
		touchPad.onDown(null, summary(0, MouseEventStatus.DOWN));
		touchPad.onDown(null, summary(1, MouseEventStatus.DOWN));
		assertEquals("[action=BUTTON_ESCAPE, data1=1, data2=0, action=BUTTON_ESCAPE, data1=0, data2=0]", touchPad.onUp(null, summary(1, MouseEventStatus.UP)).toString());

		((CheckBoxPreference) activity.findPreference(LayoutUtils.getTouchPadClickId("Touch Pad", "0", "0"))).setChecked(false);
		touchPad = newTouchPad();
		// With tap to click unchecked, a single finger tap returns no actions.
		touchPad.onDown(null, summary(0, MouseEventStatus.DOWN));
		assertTrue(touchPad.onUp(null, summary(0, MouseEventStatus.UP)).isEmpty());
	}

	private TouchPadControl newTouchPad() {
		return new TouchPadControl(context, new Handler(Looper.getMainLooper()), "Touch Pad", "0", "0");
	}

	/**
	 * Uses the pointer id for both of the first two arguments and places pointers 50 pixels apart:
	 * id 0 at x 100, id 1 at x 150, both at y 100.
	 */
	private static MotionEventSummary summary(int pointerId, MouseEventStatus status) {
		return new MotionEventSummary(pointerId, pointerId, 100 + pointerId * 50, 100, status);
	}
}
