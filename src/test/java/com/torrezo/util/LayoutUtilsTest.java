/*
 * Checks the layout data LayoutUtils stores: how a new button is clamped into the window, how view
 * ids are chosen, how layout names are trimmed and refused, what deleting a view removes, how
 * button actions are ordered, and what the default layout holds.
 */
package com.torrezo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torrezo.ControlAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LayoutUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void newButtonIsClampedInsideTheWindow() {
		LayoutUtils.addLayout(context, "L");
		// X 100000 is pulled back to the window width minus the default button width and the
		// padding, and y -50 up to the padding; true marks a new button.
		assertTrue(LayoutUtils.addViewButton(context, "L", "0", "0", 100000, -50));
		assertEquals(Utils.getWindowWidthPixels() - Utils.BUTTON_DEFAULT_WIDTH_PIXELS - Utils.PADDING_PIXELS,
				LayoutUtils.getButtonX(context, "L", "0", "0"));
		assertEquals(Utils.PADDING_PIXELS, LayoutUtils.getButtonY(context, "L", "0", "0"));
		// an existing id keeps its settings
		assertFalse(LayoutUtils.addViewButton(context, "L", "0", "0", 0, 0));
		assertEquals(Utils.PADDING_PIXELS, LayoutUtils.getButtonY(context, "L", "0", "0"));
	}

	@Test
	public void nextIdsFollowTheLargestAndSkipGaps() {
		// Before layout L exists the next view id is 0.
		assertEquals("0", LayoutUtils.getNextViewId(context, "L"));
		LayoutUtils.addLayout(context, "L");
		LayoutUtils.addLayoutView(context, "L", "2");
		// With views 0 and 2 the next id is 3, one past the largest, not the gap 1.
		assertEquals("3", LayoutUtils.getNextViewId(context, "L"));
		assertEquals(Arrays.asList("0", "2"), LayoutUtils.getLayoutViews(context, "L"));
		// A duplicate name and a name of only spaces are both refused.
		assertFalse(LayoutUtils.addLayout(context, "L"));
		assertFalse(LayoutUtils.addLayout(context, "  "));
	}

	@Test
	public void aLayoutNameWithSpacesKeepsItsViewAndSettingsUnderTheTrimmedName() {
		// The name is stored trimmed, and the new layout gets view 0 and the LEFT_TO_RIGHT change
		// view.
		assertTrue(LayoutUtils.addLayout(context, " L "));
		assertEquals(Arrays.asList("L"), LayoutUtils.getLayouts(context));
		assertEquals(Arrays.asList("0"), LayoutUtils.getLayoutViews(context, "L"));
		assertEquals(LayoutUtils.ChangeViewId.LEFT_TO_RIGHT, LayoutUtils.getChangeView(context, "L"));
	}

	@Test
	public void deletingAViewRemovesItsControls() {
		LayoutUtils.addLayout(context, "L");
		LayoutUtils.addViewButton(context, "L", "0", "0", 0, 0);
		LayoutUtils.addViewTouchPad(context, "L", "0", "0", 0, 0);
		LayoutUtils.addButtonAction(context, "L", "0", "0", Byte.toString(ControlAction.BUTTON_A.code));

		// Deleting the only view empties the layout's view list and clears its buttons, touch
		// pads, their settings and actions, and the view's color; a second delete of the same view
		// returns false.
		assertTrue(LayoutUtils.deleteView(context, "L", "0"));

		assertTrue(LayoutUtils.getLayoutViews(context, "L").isEmpty());
		assertTrue(LayoutUtils.getViewButtons(context, "L", "0").isEmpty());
		assertTrue(LayoutUtils.getViewTouchpads(context, "L", "0").isEmpty());
		assertNull(LayoutUtils.getButtonActionsSet(context, "L", "0", "0"));
		assertNull(LayoutUtils.getValue(context, LayoutUtils.getButtonXId("L", "0", "0")));
		assertNull(LayoutUtils.getValue(context, LayoutUtils.getTouchPadWidthId("L", "0", "0")));
		assertNull(LayoutUtils.getValue(context, LayoutUtils.getViewColorId("L", "0")));
		assertFalse(LayoutUtils.deleteView(context, "L", "0"));
	}

	@Test
	public void actionsRoundTripSortedByOrder() {
		// No layout is added first, so actions are stored for the ids alone. Added as A, shift,
		// control, they come back as control, shift, A, and removing shift keeps that order.
		LayoutUtils.addButtonAction(context, "L", "0", "0", Byte.toString(ControlAction.BUTTON_A.code));
		LayoutUtils.addButtonAction(context, "L", "0", "0", Byte.toString(ControlAction.BUTTON_SHIFT_LEFT.code));
		LayoutUtils.addButtonAction(context, "L", "0", "0", Byte.toString(ControlAction.BUTTON_CONTROL_LEFT.code));
		assertArrayEquals(new ControlAction[] {ControlAction.BUTTON_CONTROL_LEFT, ControlAction.BUTTON_SHIFT_LEFT, ControlAction.BUTTON_A},
				LayoutUtils.getButtonActions(context, "L", "0", "0"));

		LayoutUtils.removeButtonAction(context, "L", "0", "0", Byte.toString(ControlAction.BUTTON_SHIFT_LEFT.code));
		assertArrayEquals(new ControlAction[] {ControlAction.BUTTON_CONTROL_LEFT, ControlAction.BUTTON_A},
				LayoutUtils.getButtonActions(context, "L", "0", "0"));
	}

	@Test
	public void defaultLayoutIsOneFullScreenTouchPad() {
		LayoutUtils.createDefaultLayouts(context);

		assertEquals(Arrays.asList("Touch Pad"), LayoutUtils.getLayouts(context));
		assertEquals(Arrays.asList("0"), LayoutUtils.getLayoutViews(context, "Touch Pad"));
		assertEquals(Arrays.asList("0"), LayoutUtils.getViewTouchpads(context, "Touch Pad", "0"));
		// The full screen touch pad spans the window less the padding on each side.
		assertEquals(Utils.getWindowWidthPixels() - 2 * Utils.PADDING_PIXELS, LayoutUtils.getTouchPadWidth(context, "Touch Pad", "0", "0"));
		assertEquals(Utils.getWindowHeightPixels() - 2 * Utils.PADDING_PIXELS, LayoutUtils.getTouchPadHeight(context, "Touch Pad", "0", "0"));
		assertTrue(LayoutUtils.getTouchPadFullscreen(context, "Touch Pad", "0", "0"));
		// Its only action is the left mouse button.
		assertArrayEquals(new ControlAction[] {ControlAction.MOUSE_LEFT}, LayoutUtils.getTouchPadActions(context, "Touch Pad", "0", "0"));
	}
}
