/*
 * Shows one remote-control layout view and turns the user's input into control messages for a
 * Handler. Touches go to an IControl through onDown, onUp and onMove. These return ControlState
 * lists, which are packed at three bytes per state and posted as MSG_TOUCH_ACTION, and then the
 * view is redrawn. previousEvents holds the last known position of each pointer, and both the
 * fling tests and the control read it. Volume keys send byte data that the setters build ahead of
 * time, and swipes from the left or bottom edge are posted as fling messages instead of being
 * passed on as moves.
 */
package com.torrezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torrezo.ControlAction;
import com.torrezo.ControlState;
import com.torrezo.pro.R;
import com.torrezo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.torrezo.util.Utils.FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS;
import static com.torrezo.util.Utils.FLING_MAX_X_START_POSITION_FROM_THE_BORDER_PIXELS;
import static com.torrezo.util.Utils.FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS;
import static com.torrezo.util.Utils.FLING_MIN_MOVE_DISTANCE_PIXELS;
import static com.torrezo.util.Utils.TEXT_PADDING_SIZE_PIXELS;
import static com.torrezo.util.Utils.TEXT_SIZE_PIXELS;

public class RemoteControlView extends View {

  private final static String TAG = RemoteControlView.class.getSimpleName();

  /**
   * These are the Handler message codes. Touch and key messages carry the packed state bytes as
   * obj with -1 in both int arguments, and fling messages carry null.
   */
  public static final int MSG_TOUCH_ACTION = 3;
  public static final int MSG_FLING_LEFT_TO_RIGHT = 8;
  public static final int MSG_FLING_BOTTOM_TO_TOP = 9;

  private final IControl control;

  /**
   * Every message this view posts goes here; the one-argument constructor leaves this and control
   * null.
   */
  private final Handler mHandler;
  private final String text;
  protected Paint textPaint;
  private GestureDetectorCompat gestureDetector;
  /**
   * True between a volume-up key down and its key up, so auto-repeated key downs send the pressed
   * data only once.
   */
  private boolean volumeUpKeyDown;
  private boolean volumeDownKeyDown;
  private ControlAction[] volumeUpControls;
  /**
   * Packed pressed and released states for volume up, built by setVolumeUpControls; while the
   * pressed data is null the key is not handled by this view.
   */
  private byte[] volumeUpPressedActionData = null;
  private byte[] volumeUpReleasedActionData = null;
  private ControlAction[] volumeDownControls;
  private byte[] volumeDownPressedActionData = null;
  private byte[] volumeDownReleasedActionData = null;
  private ControlAction[] proximityControls;
  /**
   * Proximity states, packed the same way as the volume ones by setProximityControls.
   */
  public byte[] proximityPressedActionData = null;
  public byte[] proximityReleasedActionData = null;
  public boolean proximityDown;


  public RemoteControlView(final Context context) {
    this(context, null, null, null);
  }

  /**
   * view is used only for the label drawn in the corner, which is the string resource, a space,
   * then view.
   */
  public RemoteControlView(final Context context,
                           final IControl control,
                           final String view,
                           final Handler handler) {
    super(context);
    this.control = control;
    this.mHandler = handler;
    this.textPaint = new TextPaint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(TEXT_SIZE_PIXELS);
    textPaint.setAntiAlias(true);
    textPaint.setFakeBoldText(true);
    // A black shadow around the bold white text keeps the label readable over both light and dark
    // parts of the control.
    textPaint.setShadowLayer(6f, 0, 0, Color.BLACK);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextAlign(Paint.Align.LEFT);
    this.text = context.getString(R.string.label_view) + " " + view;
  }

  /**
   * Precomputes the bytes that onKeyDown and onKeyUp send: one state per action in array order,
   * with byte 1 for pressed and 0 for released. A null or empty array only replaces the stored
   * array, and any byte data from an earlier call stays.
   */
  public void setVolumeUpControls(ControlAction[] volumeUpControls) {
    this.volumeUpControls = volumeUpControls;
    if(this.volumeUpControls != null && this.volumeUpControls.length > 0) {

      List<ControlState> actionsPressed = new ArrayList<>();
      List<ControlState> actionsReleased = new ArrayList<>();

      for (ControlAction ca : this.volumeUpControls) {
        actionsPressed.add(new ControlState(ca, (byte) 1));
        actionsReleased.add(new ControlState(ca, (byte) 0));
      }

      this.volumeUpPressedActionData = getControlData(actionsPressed);
      this.volumeUpReleasedActionData = getControlData(actionsReleased);

    }
  }

  /**
   * Works the same way as setVolumeUpControls, for the volume-down key.
   */
  public void setVolumeDownControls(ControlAction[] volumeDownControls) {
    this.volumeDownControls = volumeDownControls;
    if(this.volumeDownControls != null && this.volumeDownControls.length > 0) {

      List<ControlState> actionsPressed = new ArrayList<>();
      List<ControlState> actionsReleased = new ArrayList<>();

      for (ControlAction ca : this.volumeDownControls) {
        actionsPressed.add(new ControlState(ca, (byte) 1));
        actionsReleased.add(new ControlState(ca, (byte) 0));
      }

      this.volumeDownPressedActionData = getControlData(actionsPressed);
      this.volumeDownReleasedActionData = getControlData(actionsReleased);

    }
  }

  /**
   * Uses the same packing for the proximity controls and writes the result into the public
   * proximity fields.
   */
  public void setProximityControls(ControlAction[] proximityControls) {
    this.proximityControls = proximityControls;
    if (this.proximityControls != null && this.proximityControls.length > 0) {

      List<ControlState> actionsPressed = new ArrayList<>();
      List<ControlState> actionsReleased = new ArrayList<>();

      for (ControlAction ca : this.proximityControls) {
        actionsPressed.add(new ControlState(ca, (byte) 1));
        actionsReleased.add(new ControlState(ca, (byte) 0));
      }

      this.proximityPressedActionData = getControlData(actionsPressed);
      this.proximityReleasedActionData = getControlData(actionsReleased);
    }
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    if (control != null) {
      control.draw(canvas);
    }
    // The control is drawn first so the label lands on top of it; drawText takes a baseline y, so
    // adding the text size puts the top of the text about one padding below the view's top edge.
    canvas.drawText(this.text, TEXT_PADDING_SIZE_PIXELS, TEXT_SIZE_PIXELS + TEXT_PADDING_SIZE_PIXELS, textPaint);
  }


  int counter = 0;
  long startTime = 0;

  /**
   * Last known summary per pointer. Entries are added on down, updated on up and unfiltered moves,
   * and removed after the up, or the cancel, has been handed to the control.
   */
  List<MotionEventSummary> previousEvents = new ArrayList<>();
  /**
   * Returns true for every event, so the view keeps receiving the rest of each gesture, including
   * the moves and ups of extra pointers.
   */
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    final int actionMasked = event.getActionMasked();

    final List<ControlState> actions;
    switch (actionMasked) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN: {
        final MotionEventSummary eventSummary = MotionEventSummary.getMainFromEvent(event, MotionEventSummary.MouseEventStatus.DOWN);
        // The summary is added before onDown, so the list handed to the control already includes
        // the new pointer.
        previousEvents.add(eventSummary);
        actions = control.onDown(previousEvents, eventSummary);
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP: {
        final MotionEventSummary eventSummary = MotionEventSummary.getMainFromEvent(event, MotionEventSummary.MouseEventStatus.UP);
        // The start point is read before set overwrites it. The move branch skips border moves
        // without updating the list, so for an edge swipe this is still where the pointer went
        // down, and the tests below measure the whole swipe.
        int previousX = MotionEventSummary.getX(previousEvents, eventSummary.pointerId);
        int previousY = MotionEventSummary.getY(previousEvents, eventSummary.pointerId);
        MotionEventSummary.set(previousEvents, eventSummary);
        // Both fling tests use absolute differences, so they check distance and not direction; the
        // bottom test needs a start y greater than its threshold.
        int x = eventSummary.x;
        int y = eventSummary.y;
        // a swipe starting at the left border or at the bottom is reported as a fling
        if (previousX < FLING_MAX_X_START_POSITION_FROM_THE_BORDER_PIXELS &&
            Math.abs(y - previousY) < FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS &&
            Math.abs(x - previousX) >= FLING_MIN_MOVE_DISTANCE_PIXELS) {
          mHandler.obtainMessage(MSG_FLING_LEFT_TO_RIGHT, -1, -1, null).sendToTarget();
        }
        if (previousY > FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS &&
            Math.abs(x - previousX) < FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS &&
            Math.abs(y - previousY) >= FLING_MIN_MOVE_DISTANCE_PIXELS) {
          mHandler.obtainMessage(MSG_FLING_BOTTOM_TO_TOP, -1, -1, null).sendToTarget();
        }

        // The control sees this pointer's final position in the list before it is removed, so the
        // removal has to stay after onUp.
        actions = control.onUp(previousEvents, eventSummary);
        MotionEventSummary.remove(previousEvents, eventSummary);
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        // Holds one summary per pointer in the event; the loop drops the ones that may belong to
        // an edge swipe.
        final List<MotionEventSummary> events = MotionEventSummary.getFromEvent(event, MotionEventSummary.MouseEventStatus.MOVE);

        for (Iterator<MotionEventSummary> iterator = events.iterator(); iterator.hasNext(); ) {
          final MotionEventSummary eventSummary = iterator.next();
          final int x = eventSummary.x;
          final int y = eventSummary.y;

          final int previousX = MotionEventSummary.getX(previousEvents, eventSummary.pointerId);
          final int previousY = MotionEventSummary.getY(previousEvents, eventSummary.pointerId);

          // moves that may be part of a fling are not passed on to the control
          if (previousX < FLING_MAX_X_START_POSITION_FROM_THE_BORDER_PIXELS &&
              Math.abs(y - previousY) < FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS) {
            // A pointer whose stored x is near the left edge is held back only while it stays
            // within the perpendicular band; once it drifts further it is passed on and tracked
            // again.
            iterator.remove();
            continue;
          }

          if (previousY > FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS &&
              Math.abs(x - previousX) < FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS) {
            iterator.remove();
            continue;
          }

          // Only moves that are passed on update the stored position, so a filtered pointer keeps
          // the point the up branch uses as the swipe start.
          MotionEventSummary.set(previousEvents, eventSummary);

        }

        // Only the remaining pointers reach the control, and the list is empty when every pointer
        // was filtered.
        actions = control.onMove(events, null);

        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        // A cancelled gesture lifts every tracked pointer where it was last seen, so pressed
        // controls are released.
        actions = new ArrayList<>();
        // Each tracked pointer is reported to onUp against the full list and the results are
        // merged into one message; the list is cleared only after the loop has finished.
        for (MotionEventSummary eventSummary : previousEvents) {
          actions.addAll(control.onUp(previousEvents, eventSummary));
        }
        previousEvents.clear();
        break;
      }
      default: {
        // Any other action produces no states, so the send below is skipped and the shared
        // EMPTY_STATE is never cleared.
        actions = IControl.EMPTY_STATE;
      }
    }

    if (!actions.isEmpty()) {
      // getControlData copies the states into a new array first, so clearing the control's list
      // afterwards does not change the message; invalidate then redraws the control in its new
      // state.
      mHandler.obtainMessage(MSG_TOUCH_ACTION, -1, -1, getControlData(actions)).sendToTarget();
      actions.clear();
      invalidate();
    }
    return true;
  }

  /**
   * This debug helper logs two empty lines as a separator, then one line per state.
   */
  private void log(final List<ControlState> actions) {
    Logger.debug(TAG, "");
    Logger.debug(TAG, "");
    for (ControlState state : actions) {
      Logger.debug(TAG, state.toString());
    }
  }

  // three bytes per state: action code, data1, data2
  private byte[] getControlData(final List<ControlState> actions) {
    // For example, two states give a six-byte array holding the code, data1 and data2 of the first
    // state and then of the second, and an empty list gives a zero-length array.
    final byte[] data = new byte[actions.size() * 3];
    int i = 0;
    for (ControlState state : actions) {
      data[i++] = state.action.code;
      data[i++] = state.data1;
      data[i++] = state.data2;
    }
    return data;
  }

  /**
   * A volume key is consumed only when its pressed data exists. Otherwise the method returns false
   * and leaves the key to the system, which normally changes the volume.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && volumeUpPressedActionData != null) {
      if (!volumeUpKeyDown) {
        volumeUpKeyDown = true;
        mHandler.obtainMessage(MSG_TOUCH_ACTION, -1, -1, volumeUpPressedActionData).sendToTarget();
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && volumeDownPressedActionData != null) {
      if (!volumeDownKeyDown) {
        volumeDownKeyDown = true;
        mHandler.obtainMessage(MSG_TOUCH_ACTION, -1, -1, volumeDownPressedActionData).sendToTarget();
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * The released data is sent only after a matching down was sent. An up with no sent down sends
   * nothing, but it is still consumed whenever the data exists.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && volumeUpReleasedActionData != null) {
      if (volumeUpKeyDown) {
        volumeUpKeyDown = false;
        mHandler.obtainMessage(MSG_TOUCH_ACTION, -1, -1, volumeUpReleasedActionData).sendToTarget();
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && volumeDownReleasedActionData != null) {
      if (volumeDownKeyDown) {
        volumeDownKeyDown = false;
        mHandler.obtainMessage(MSG_TOUCH_ACTION, -1, -1, volumeDownReleasedActionData).sendToTarget();
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return "RemoteControlView{" +
        "control=" + control +
        '}';
  }
}
