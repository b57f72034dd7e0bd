/*
 * Runs the live remote. On each resume it takes the first stored layout (making the defaults when
 * none exist), rebuilds the control view for the current view and reconnects. On pause it stops
 * the sensor and the connection. Controls, key presses, the proximity sensor and the text dialog
 * all become byte messages posted to one handler, which writes them to WiFiConnectionService only
 * while connected. The same handler receives connect results and swipes, and a swipe either moves
 * to the next view or opens text input. The options menu reconnects or opens LayoutDesignActivity
 * on the current layout and view.
 */
package com.torrezo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.torrezo.ControlAction;
import com.torrezo.RemoteControlApplication;
import com.torrezo.TextEncoding;
import com.torrezo.pro.R;
import com.torrezo.service.WiFiConnectionService;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.LayoutUtils.ChangeViewId;
import com.torrezo.util.Utils;
import com.torrezo.view.ButtonControl;
import com.torrezo.view.ListControl;
import com.torrezo.view.RemoteControlView;
import com.torrezo.view.TouchPadControl;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The launcher: shows the current view of the current layout and sends what its controls return to
 * the computer's server. The first layout is the current one; with none stored, the default one is
 * made first.
 */
public class RemoteControlActivity extends Activity implements SensorEventListener {

	@SuppressWarnings("unused")
	private static final String TAG = RemoteControlActivity.class.getSimpleName();

	/**
	 * Menu ids. onOptionsItemSelected treats every id other than MENU_CONNECT as the designer.
	 */
	private static final int MENU_CONNECT = 1;
	private static final int MENU_DESIGN = 2;

	private String layout;
	private String view;
	private RemoteControlView remoteControlView;
	private WiFiConnectionService connectionService;
	/**
	 * Set only when the connection reports success (case 7). It is cleared on failure, on pause
	 * and before a manual reconnect, so actions posted then are dropped rather than written.
	 */
	private boolean connected;
	private SensorManager sensorManager;

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages from controls, keys, the sensor and sendText all land here. While not
			// connected, their bytes are discarded, not queued.
			case RemoteControlView.MSG_TOUCH_ACTION:
				if (connected) {
					connectionService.write((byte[]) msg.obj);
				}
				break;
			case 6:
				connected = false;
				Toast.makeText(RemoteControlActivity.this, R.string.message_connection_failed, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				connected = true;
				Toast.makeText(RemoteControlActivity.this, R.string.message_connected, Toast.LENGTH_SHORT).show();
				break;
			case RemoteControlView.MSG_FLING_LEFT_TO_RIGHT:
				onSwipe(ChangeViewId.LEFT_TO_RIGHT);
				break;
			case RemoteControlView.MSG_FLING_BOTTOM_TO_TOP:
				onSwipe(ChangeViewId.BOTTOM_TO_TOP);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The connection writes from this thread, as the controls and the ping post to it.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The connection service gets the handler it reports to, along with the device model, app
		// version and window size in dp.
		connectionService = new WiFiConnectionService(this, handler, Build.MODEL, RemoteControlApplication.VERSION,
				Utils.getWindowWidthDp() + "x" + Utils.getWindowHeightDp());
	}

	/**
	 * Rebuilds the view, so changes made in the designer show, and connects.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (LayoutUtils.getLayouts(this).isEmpty()) {
			LayoutUtils.createDefaultLayouts(this);
		}
		// The first layout is always the one shown here, so deleting layouts in the designer
		// changes what appears on return.
		layout = LayoutUtils.getLayouts(this).get(0);
		List<String> views = LayoutUtils.getLayoutViews(this, layout);
		// Keeps the current view across resumes while the layout still has it. On first start view
		// is null and not in the list, so the first view is used.
		if (!views.contains(view)) {
			view = views.get(0);
		}
		showView();
		connectionService.connect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		connected = false;
		// Listener and connection are released on every pause, and onResume opens them again.
		connectionService.close();
	}

	private void showView() {
		// Touch pads go first, so buttons are drawn over them.
		ListControl control = new ListControl();
		for (String touchPad : LayoutUtils.getViewTouchpads(this, layout, view)) {
			control.addControl(new TouchPadControl(this, handler, layout, view, touchPad));
		}
		for (String button : LayoutUtils.getViewButtons(this, layout, view)) {
			control.addControl(new ButtonControl(this, layout, view, button));
		}

		remoteControlView = new RemoteControlView(this, control, view, handler);
		remoteControlView.setBackgroundColor(LayoutUtils.getViewColor(this, layout, view));
		remoteControlView.setVolumeUpControls(LayoutUtils.getVolumeUpActions(this, layout, view));
		remoteControlView.setVolumeDownControls(LayoutUtils.getVolumeDownActions(this, layout, view));
		remoteControlView.setProximityControls(LayoutUtils.getProximityActions(this, layout, view));
		setContentView(remoteControlView);

		// Unregistering first keeps the listener from being added twice when showView runs again.
		// It also leaves the listener off for views with no proximity press data.
		sensorManager.unregisterListener(this);
		if (remoteControlView.proximityPressedActionData != null) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * The layout's change-view swipe shows its next view, after the last the first; its text-input
	 * swipe asks for text, where the layout supports it.
	 */
	private void onSwipe(ChangeViewId changeViewId) {
		// The change-view test comes first, so text input opens only for the other swipe.
		// ViewPreferencesActivity keeps the two settings different.
		if (changeViewId == LayoutUtils.getChangeView(this, layout)) {
			List<String> views = LayoutUtils.getLayoutViews(this, layout);
			// Example: with views [a, b] and b shown, (1 + 1) % 2 = 0 goes back to a.
			view = views.get((views.indexOf(view) + 1) % views.size());
			showView();
		} else if (changeViewId == LayoutUtils.getChangeToTextInput(this, layout) && LayoutUtils.getTextInputSupport(this, layout)) {
			final EditText editText = new EditText(this);
			new AlertDialog.Builder(this)
					.setView(editText)
					.setNegativeButton(R.string.action_cancel, null)
					.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendText(editText.getText().toString());
						}
					})
					.show();
		}
	}

	/**
	 * Sends [TEXT, encoding, 0] followed by the text, the whole cut to MAX_MESSAGE_SIZE; an empty
	 * text sends nothing.
	 */
	private void sendText(String text) {
		byte[] textBuffer = text.getBytes(Charset.forName(TextEncoding.UTF_8.name));
		if (textBuffer.length > 0) {
			// Three header bytes precede the text. For example, "hi" is 2 bytes and gives a 5-byte
			// message [TEXT, UTF_8 code, 0, 'h', 'i'], with byte 2 left at its zero default.
			byte[] message = new byte[Math.min(textBuffer.length + 3, RemoteControlApplication.MAX_MESSAGE_SIZE)];
			message[0] = ControlAction.TEXT.code;
			message[1] = TextEncoding.UTF_8.code;
			// Copies only as many text bytes as fit after the header, so a capped message carries
			// cut text.
			System.arraycopy(textBuffer, 0, message, 3, message.length - 3);
			handler.obtainMessage(RemoteControlView.MSG_TOUCH_ACTION, message).sendToTarget();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view gets the key first, for its volume actions. Keys it does not take fall to the
		// default handling.
		return remoteControlView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return remoteControlView.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	/**
	 * Sends the proximity actions' press once when something comes near and their release once
	 * when it goes away.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		boolean near = event.values[0] < event.sensor.getMaximumRange();
		// proximityDown holds the last state, so repeated readings on the same side of the range
		// send nothing.
		if (near != remoteControlView.proximityDown) {
			remoteControlView.proximityDown = near;
			handler.obtainMessage(RemoteControlView.MSG_TOUCH_ACTION, near ? remoteControlView.proximityPressedActionData : remoteControlView.proximityReleasedActionData).sendToTarget();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CONNECT, Menu.NONE, R.string.action_connect);
		menu.add(Menu.NONE, MENU_DESIGN, Menu.NONE, R.string.action_design);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CONNECT) {
			connected = false;
			connectionService.close();
			// Closing before connecting starts over even when a connection is already open.
			connectionService.connect();
		} else {
			Intent intent = new Intent(this, LayoutDesignActivity.class);
			intent.putExtra("layout", layout);
			intent.putExtra("view", view);
			startActivity(intent);
		}
		return true;
	}

}
