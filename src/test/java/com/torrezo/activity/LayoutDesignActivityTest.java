/*
 * Drives the layout designer in landscape with synthetic touches, long presses and dialog item
 * clicks, then checks both the stored layout read back through LayoutUtils and the designer view's
 * controls. Each test opens the designer through an intent naming a layout and a view, either
 * built directly or caught from the remote control screen's menu. The static helpers open a
 * designer, hold a long press and render a view to a bitmap; other test classes reuse them
 * together with the touch helpers of the remote control tests.
 */
package com.torrezo.activity;

import static com.torrezo.activity.RemoteControlActivityTest.content;
import static com.torrezo.activity.RemoteControlActivityTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torrezo.TestServer;
import com.torrezo.pro.R;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.Utils;
import com.torrezo.view.ButtonDesignControl;
import com.torrezo.view.LayoutDesignView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LayoutDesignActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void addsDragsAndRemovesAButtonOnTheDefaultLayout() throws Exception {
		Intent intent;
		try (TestServer server = new TestServer(context)) {
			ActivityController<RemoteControlActivity> controller = RemoteControlActivityTest.connect(server);
			RemoteControlActivity remoteControlActivity = controller.get();
			// Menu item 2 is expected to start the designer; the intent is caught here instead of
			// launched, and the activity is paused before the try block closes the server, as
			// connect requires.
			shadowOf(remoteControlActivity).clickMenuItem(2);
			intent = shadowOf(remoteControlActivity).getNextStartedActivity();
			controller.pause();
		}
		LayoutDesignView view = openDesigner(intent);
		assertEquals("Touch Pad", view.layout);
		// The default layout's view holds only the full screen touch pad.
		assertEquals(1, view.viewControls.getControls().size());

		// the full screen touch pad's menu leads to the view's menu
		longPress(view, 100, 100);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// In the view menu, whose items the empty spot test lists, item 1 adds a button; idling
		// the main looper lets the posted change land before the stored data is read.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("0"), LayoutUtils.getViewButtons(context, "Touch Pad", "0"));
		// The new button sits at the padding, not at the pressed point 100,100.
		assertEquals(Utils.PADDING_PIXELS, LayoutUtils.getButtonX(context, "Touch Pad", "0", "0"));
		ButtonDesignControl button = (ButtonDesignControl) view.viewControls.getControls().get(0);
		assertEquals("0", button.button);

		// A point inside the new button: half the default width in from the padding, used for both
		// axes.
		int center = Utils.PADDING_PIXELS + Utils.BUTTON_DEFAULT_WIDTH_PIXELS / 2;
		touch(view, MotionEvent.ACTION_DOWN, center, center);
		assertTrue(button.selected);
		// A drag of 15 right and 10 down from the pressed point moves the stored position by the
		// same amounts.
		touch(view, MotionEvent.ACTION_MOVE, center + 15, center + 10);
		touch(view, MotionEvent.ACTION_UP, center + 15, center + 10);
		assertEquals(Utils.PADDING_PIXELS + 15, LayoutUtils.getButtonX(context, "Touch Pad", "0", "0"));
		assertEquals(Utils.PADDING_PIXELS + 10, LayoutUtils.getButtonY(context, "Touch Pad", "0", "0"));

		longPress(view, center + 15, center + 10);
		// Item 1 of the button's menu, confirmed with the dialog's positive button, deletes the
		// button; the designer then keeps just the touch pad.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LayoutUtils.getViewButtons(context, "Touch Pad", "0").isEmpty());
		assertEquals(1, view.viewControls.getControls().size());
	}

	@Test
	public void aDragGoesOnAfterTheFingerPassedIntoTheBottomStrip() {
		LayoutUtils.addLayout(context, "L");
		LayoutUtils.addViewButton(context, "L", "0", "0", 100, 100);
		LayoutDesignView view = openDesigner(new Intent(context, LayoutDesignActivity.class).putExtra("layout", "L").putExtra("view", "0"));

		// Pressing at 150,190 lands inside the button at 100,100. The step into the strip is not
		// applied: were it counted, the button would end at 100 + 170 - 190 = 80, while the
		// expectation adds only the move made after the strip point.
		touch(view, MotionEvent.ACTION_DOWN, 150, 190);
		touch(view, MotionEvent.ACTION_MOVE, 150, Utils.FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS + 5);
		touch(view, MotionEvent.ACTION_MOVE, 150, 170);
		touch(view, MotionEvent.ACTION_UP, 150, 170);
		assertEquals(170 - Utils.FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS - 5 + 100, LayoutUtils.getButtonY(context, "L", "0", "0"));
	}

	@Test
	public void aLongPressOnAnEmptySpotShowsTheViewMenu() {
		LayoutUtils.addLayout(context, "L");
		Intent intent = new Intent(context, LayoutDesignActivity.class).putExtra("layout", "L").putExtra("view", "0");
		LayoutDesignView view = openDesigner(intent);

		longPress(view, 100, 100);
		// The view menu's six items in order; the index clicked below, 4, is the remove view item.
		int[] items = {R.string.action_view_properties, R.string.action_add_button, R.string.action_add_touchpad,
				R.string.action_add_view, R.string.action_remove_view, R.string.action_remove_layout};
		assertArrayEquals(Arrays.stream(items).mapToObj(context::getString).toArray(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

		// removing the layout's only view removes the layout
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LayoutUtils.getLayouts(context).isEmpty());
		// With no layout left the designer closes itself.
		assertTrue(((LayoutDesignActivity) view.getContext()).isFinishing());
	}

	@Test
	public void theLayoutsChangeViewSwipeFromTheBottomShowsTheNextView() {
		LayoutUtils.addLayout(context, "L");
		LayoutUtils.addLayoutView(context, "L", "1");
		// BOTTOM_TO_TOP makes a swipe that starts on the screen's last pixel row and moves up
		// change to the next view, here from 0 to 1.
		LayoutUtils.setChangeView(context, "L", LayoutUtils.ChangeViewId.BOTTOM_TO_TOP);
		Intent intent = new Intent(context, LayoutDesignActivity.class).putExtra("layout", "L").putExtra("view", "0");
		ActivityController<LayoutDesignActivity> controller = Robolectric.buildActivity(LayoutDesignActivity.class, intent).setup();

		RemoteControlActivityTest.swipe(controller, 200, context.getResources().getDisplayMetrics().heightPixels - 1, 200, 200);
		assertEquals("1", ((LayoutDesignView) content(controller)).view);
	}

	/**
	 * Native graphics mode makes drawing into a bitmap produce real pixels to compare.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aButtonAddedOnTheDefaultTouchPadShowsInTheDesignerAndOnTheRemoteControlScreen() throws Exception {
		LayoutUtils.createDefaultLayouts(context);
		LayoutDesignView view = openDesigner(new Intent(context, LayoutDesignActivity.class).putExtra("layout", "Touch Pad").putExtra("view", "0"));
		longPress(view, 200, 150);
		// Touch pad menu item 2, then view menu item 1, add a button at the padding, as in the
		// first test.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		// the button's lower right corner, off its label, against the touch pad elsewhere
		int x = Utils.PADDING_PIXELS + Utils.BUTTON_DEFAULT_WIDTH_PIXELS - 10;
		int y = Utils.PADDING_PIXELS + Utils.BUTTON_DEFAULT_HEIGHT_PIXELS - 10;
		Bitmap designer = draw(view);
		// The pixel inside the button differs from one on the bare touch pad at 300,150, so the
		// button is drawn; the remote control screen, started afterwards, must draw it over its
		// touch pad as well.
		assertNotEquals(designer.getPixel(300, 150), designer.getPixel(x, y));
		try (TestServer server = new TestServer(context)) {
			ActivityController<RemoteControlActivity> controller = RemoteControlActivityTest.connect(server);
			Bitmap remoteControl = draw(content(controller));
			assertNotEquals(remoteControl.getPixel(300, 150), remoteControl.getPixel(x, y));
			controller.pause();
		}
	}

	/**
	 * Renders the view into a new ARGB_8888 bitmap of its current size, so the view must already
	 * be laid out with a non-zero size.
	 */
	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Builds the designer through create, start and resume and returns the first child of the
	 * content frame, which the tests cast to LayoutDesignView.
	 */
	static LayoutDesignView openDesigner(Intent intent) {
		LayoutDesignActivity activity = Robolectric.buildActivity(LayoutDesignActivity.class, intent).setup().get();
		return (LayoutDesignView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Advances the main looper clock by the designer's long press time between down and up, so the
	 * long press fires before the release.
	 */
	static void longPress(View view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LayoutDesignView.LONG_PRESS_TIME));
		touch(view, MotionEvent.ACTION_UP, x, y);
	}
}
