/*
 * Opens the button settings screen for one stored button and checks the summaries it shows. It
 * then changes the width and checks that the X position choices shrink to match and that the new
 * width is stored.
 */
package com.torrezo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;

import com.torrezo.ControlAction;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonPreferencesActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheButtonAndRebuildsXChoicesForANewWidth() {
		// Builds layout L with button 0 on view 0 at the origin and the A action, so the screen
		// has one fully set button to show; the intent extras below select exactly that button.
		LayoutUtils.addLayout(context, "L");
		LayoutUtils.addViewButton(context, "L", "0", "0", 0, 0);
		LayoutUtils.addButtonAction(context, "L", "0", "0", Byte.toString(ControlAction.BUTTON_A.code));
		Intent intent = new Intent(context, ButtonPreferencesActivity.class)
				.putExtra("layout", "L").putExtra("view", "0").putExtra("button", "0");
		ButtonPreferencesActivity activity = Robolectric.buildActivity(ButtonPreferencesActivity.class, intent).setup().get();

		assertEquals("A", activity.findPreference(LayoutUtils.getButtonActionsId("L", "0", "0")).getSummary());
		assertEquals(Integer.toString(Utils.BUTTON_DEFAULT_WIDTH_PIXELS), activity.findPreference(LayoutUtils.getButtonWidthId("L", "0", "0")).getSummary());
		assertEquals("Light Gray", activity.findPreference(LayoutUtils.getButtonColorId("L", "0", "0")).getSummary());
		assertEquals("Silver", activity.findPreference(LayoutUtils.getButtonColor2Id("L", "0", "0")).getSummary());
		ListPreference x = (ListPreference) activity.findPreference(LayoutUtils.getButtonXId("L", "0", "0"));
		// The X list has labels length minus width plus one entries, so each extra pixel of width
		// removes one X position from the choices.
		assertEquals(Utils.BUTTON_X_LABELS.length - Utils.BUTTON_DEFAULT_WIDTH_PIXELS + 1, x.getEntries().length);

		ListPreference width = (ListPreference) activity.findPreference(LayoutUtils.getButtonWidthId("L", "0", "0"));
		width.setValue("200");

		assertEquals("200", width.getSummary());
		// At width 200 the same rule leaves labels length minus 199 entries, read again from the
		// same preference object, so the list is rebuilt in place.
		assertEquals(Utils.BUTTON_X_LABELS.length - 200 + 1, x.getEntries().length);
		assertEquals(200, LayoutUtils.getButtonWidth(context, "L", "0", "0"));
	}
}
