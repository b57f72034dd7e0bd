/*
 * Tests the remote control screen against a local TestServer: connect starts the activity and
 * answers its handshake, then the tests feed it touches, swipes, key and sensor events and compare
 * the bytes that reach the server. Each control message expected here is three bytes, an action
 * code and two data bytes, such as a move's x and y deltas or a button's 1 for press and 0 for
 * release; text follows its own three-byte header. The static helpers build and send events and
 * are reused by the other activity tests.
 */
package com.torrezo.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torrezo.ControlAction;
import com.torrezo.ServerType;
import com.torrezo.SystemMessage;
import com.torrezo.TestServer;
import com.torrezo.TextEncoding;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.Utils;
import com.torrezo.view.TouchPadControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RemoteControlActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aFreshStartShowsTheDefaultTouchPadWhoseMovesAndTapsAreSent() throws Exception {
		try (TestServer server = new TestServer(context)) {
			ActivityController<RemoteControlActivity> controller = connect(server);
			View view = content(controller);

			// With no stored layouts the first start creates the default one.
			assertEquals(Arrays.asList("Touch Pad"), LayoutUtils.getLayouts(context));
			// The default touch pad ends above the bottom of the screen's view.
			assertTrue(LayoutUtils.getTouchPadY(context, "Touch Pad", "0", "0") + LayoutUtils.getTouchPadHeight(context, "Touch Pad", "0", "0") < view.getHeight());
			touch(view, MotionEvent.ACTION_DOWN, 100, 100);
			// Moving from 100,100 to 110,95 is sent as one MOUSE_MOVE with deltas 10 and -5.
			touch(view, MotionEvent.ACTION_MOVE, 110, 95);
			assertArrayEquals(new byte[] {ControlAction.MOUSE_MOVE.code, 10, -5}, receive(server, 3));
			touch(view, MotionEvent.ACTION_UP, 110, 95);

			touch(view, MotionEvent.ACTION_DOWN, 200, 150);
			// A tap that does not move sends a left press followed by a left release.
			touch(view, MotionEvent.ACTION_UP, 200, 150);
			assertArrayEquals(new byte[] {ControlAction.MOUSE_LEFT.code, 1, 0, ControlAction.MOUSE_LEFT.code, 0, 0}, receive(server, 6));

			// a finger lifted just past the pad's edge leaves the next tap a tap
			touch(view, MotionEvent.ACTION_DOWN, 100, 100);
			touch(view, MotionEvent.ACTION_UP, Utils.PADDING_PIXELS - 5, 100);
			// Lifting at the padding minus 5 is left of the pad; the wait lasts one click time,
			// and the six bytes read next hold only the new tap, so the lift outside sent nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TouchPadControl.CLICK_TIME));
			touch(view, MotionEvent.ACTION_DOWN, 200, 150);
			touch(view, MotionEvent.ACTION_UP, 200, 150);
			assertArrayEquals(new byte[] {ControlAction.MOUSE_LEFT.code, 1, 0, ControlAction.MOUSE_LEFT.code, 0, 0}, receive(server, 6));
			controller.pause();
		}
	}

	@Test
	public void aButtonOnTheTouchPadIsReleasedWhenItsFingerLiftsOutsideOrTheGestureIsCancelled() throws Exception {
		LayoutUtils.createDefaultLayouts(context);
		LayoutUtils.addViewButton(context, "Touch Pad", "0", "0", 100, 100);
		LayoutUtils.addButtonAction(context, "Touch Pad", "0", "0", Byte.toString(ControlAction.BUTTON_A.code));
		try (TestServer server = new TestServer(context)) {
			ActivityController<RemoteControlActivity> controller = connect(server);
			View view = content(controller);
			// The button at 100,100 takes the down at 150,150; the up at 210,150, which the test
			// name places outside it, and the cancel each still release it, and the last down is a
			// press with no release yet, 15 bytes as five messages.
			touch(view, MotionEvent.ACTION_DOWN, 150, 150);
			touch(view, MotionEvent.ACTION_UP, 210, 150);
			touch(view, MotionEvent.ACTION_DOWN, 150, 150);
			touch(view, MotionEvent.ACTION_CANCEL, 150, 150);
			touch(view, MotionEvent.ACTION_DOWN, 150, 150);

			byte a = ControlAction.BUTTON_A.code;
			assertArrayEquals(new byte[] {a, 1, 0, a, 0, 0, a, 1, 0, a, 0, 0, a, 1, 0}, receive(server, 15));
			controller.pause();
		}
	}

	@Test
	public void swipesChangeTheViewAndSendText() throws Exception {
		LayoutUtils.createDefaultLayouts(context);
		LayoutUtils.addLayoutView(context, "Touch Pad", "1");
		LayoutUtils.setValue(context, LayoutUtils.getViewColorId("Touch Pad", "1"), Utils.COLOR_VALUES[9]);
		try (TestServer server = new TestServer(context)) {
			ActivityController<RemoteControlActivity> controller = connect(server);

			// A swipe from x 5 across to x 100 changes to view 1, whose stored color becomes the
			// screen's background.
			swipe(controller, 5, 100, 100, 100);
			assertEquals(Integer.parseInt(Utils.COLOR_VALUES[9]), ((ColorDrawable) content(controller).getBackground()).getColor());

			// A swipe upward from the last pixel row opens the text input dialog.
			swipe(controller, 200, context.getResources().getDisplayMetrics().heightPixels - 1, 200, 200);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText("héllo");
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// é takes two bytes in UTF-8, so "héllo" is 6 bytes and the message 9: TEXT, the UTF-8
			// code and 0, then the text.
			byte[] text = "héllo".getBytes(UTF_8);
			byte[] message = receive(server, text.length + 3);
			assertArrayEquals(new byte[] {ControlAction.TEXT.code, TextEncoding.UTF_8.code, 0}, Arrays.copyOf(message, 3));
			assertArrayEquals(text, Arrays.copyOfRange(message, 3, message.length));
			controller.pause();
		}
	}

	@Test
	public void theProximitySensorPressesOnceAndReleasesOnce() throws Exception {
		LayoutUtils.createDefaultLayouts(context);
		LayoutUtils.setValues(context, LayoutUtils.getProximityActionsId("Touch Pad", "0"), Collections.singleton(Byte.toString(ControlAction.BUTTON_SPACE.code)));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensor).setMaximumRange(5);
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(sensor);
		try (TestServer server = new TestServer(context)) {
			ActivityController<RemoteControlActivity> controller = connect(server);
			// The readings 0, 0, 5, 5, 0 give a press at the first 0, a release at the first 5 and
			// a press at the last 0; repeated readings send nothing more.
			for (float distance : new float[] {0, 0, 5, 5, 0}) {
				shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {distance}).build());
			}
			byte space = ControlAction.BUTTON_SPACE.code;
			assertArrayEquals(new byte[] {space, 1, 0, space, 0, 0, space, 1, 0}, receive(server, 9));
			controller.pause();
		}
	}

	/**
	 * Starts the activity on the server, which tells it is a Java one. A test pauses it before the
	 * server closes, so that no message of a lost connection reaches the next test.
	 */
	static ActivityController<RemoteControlActivity> connect(TestServer server) throws Exception {
		ActivityController<RemoteControlActivity> controller = Robolectric.buildActivity(RemoteControlActivity.class).setup();
		// The reply marks a successful handshake with a Java server; waiting for the Connected
		// toast lets the test go on only once the reply was handled.
		server.accept(new byte[] {ControlAction.SYSTEM.code, SystemMessage.INIT_COMMUNICATION_REQUEST_SERVER_SUCCESS.code, ServerType.JAVA.code});
		TestServer.idleUntil(() -> "Connected".equals(ShadowToast.getTextOfLatestToast()));
		return controller;
	}

	static byte[] receive(TestServer server, int length) throws Exception {
		// Idling first runs the main looper's pending work, which may write the messages, before
		// the given count of bytes is read.
		shadowOf(Looper.getMainLooper()).idle();
		return server.read(length);
	}

	static View content(ActivityController<? extends Activity> controller) {
		return ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Swipes through the activity's window, in the screen's coordinates.
	 */
	static void swipe(ActivityController<? extends Activity> controller, int fromX, int fromY, int toX, int toY) {
		// Touches go to the decor view so coordinates count from the window's corner, and idling
		// afterwards lets a view change or dialog appear.
		touch(controller.get().getWindow().getDecorView(), MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(controller.get().getWindow().getDecorView(), MotionEvent.ACTION_UP, toX, toY);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, int x, int y) {
		// Sends one single-pointer event with down time and event time both now and no meta state,
		// then returns it to MotionEvent's pool.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
