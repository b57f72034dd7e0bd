/*
 * Renders one view of a layout in design mode and turns touches into editing actions. A touch down
 * outside the swipe border strips hit-tests the controls in list order, tells the Host what was
 * selected and schedules a long-press runnable that opens an options dialog. Lifting, cancelling
 * or starting a drag removes those pending runnables. Dragging moves the touched control and swaps
 * it to the front of the list. Swipes that begin in the border strips, and every dialog choice,
 * are reported as messages to the handler passed in, with a button or touch pad name or a Point as
 * the message object.
 */
package com.torrezo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.torrezo.ControlAction;
import com.torrezo.pro.R;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.Utils;

public class LayoutDesignView extends View implements SharedPreferences.OnSharedPreferenceChangeListener {

  private static final String TAG = LayoutDesignView.class.getSimpleName();

  /**
   * Delay in milliseconds between a touch down and its options dialog; the pending runnable is
   * removed on up, on cancel, or once a drag starts.
   */
  public static int LONG_PRESS_TIME = 500;

  enum Control {
    BUTTON, TOUCHPAD
  }

  /**
   * One instance is reused for every button long press: setButton stores the name and returns
   * this, so it can be posted in one expression, and cancelCallbacks can remove it by identity.
   */
  class ButtonOptions implements Runnable {
    String button;

    @Override
    public void run() {
      showButtonOptions(button);
    }

    public Runnable setButton(String button) {
      this.button = button;
      return this;
    }
  }

  /**
   * Reads xPrevious and yPrevious only when it runs. A drag removes this callback before those
   * fields change, so they still hold the down position, which becomes the anchor for controls
   * added from the view menu.
   */
  class ViewOptions implements Runnable {
    @Override
    public void run() {
      showViewOptions(new Point(xPrevious, yPrevious));
    }
  }

  class TouchPadOptions implements Runnable {
    String touchPad;

    @Override
    public void run() {
      showTouchPadOptions(touchPad);
    }

    public Runnable setTouchPad(String touchPad) {
      this.touchPad = touchPad;
      return this;
    }
  }

  private Color colorColor;

  private boolean moving;

  /**
   * Last pointer position: set on down, advanced on each drag step so that moves are applied as
   * increments, and reset to 0 on up.
   */
  int xPrevious;
  int yPrevious;

  private GestureDetectorCompat gestureDetector;

  private final Context context;
  private final Handler handler;
  private Paint paint;
  public final String view;
  public final String layout;
  public ControlAction[] volumeUpControls;
  public ControlAction[] volumeDownControls;

  private final Host host;

  private final String text;
  public ListControl viewControls;
  protected Paint textPaint;
  int viewTouchX;
  int viewTouchY;

  /**
   * Used only to post and remove the three long-press runnables; the handler passed in receives
   * the action messages.
   */
  final Handler longPressHandler = new Handler();

  ButtonOptions buttonOptions = new ButtonOptions();
  TouchPadOptions touchPadOptions = new TouchPadOptions();
  ViewOptions viewOptions = new ViewOptions();

  private boolean layoutDesignHintShown;
  private static final String LAYOUT_DESIGN_HINT = "LAYOUT_DESIGN_HINT";

  public interface Host {
    void viewUnSelected(LayoutDesignView view);

    void buttonSelected(LayoutDesignView view, ButtonScreenControl buttonScreenControl);

    void touchPadSelected(LayoutDesignView view, TouchPadScreenControl touchPadScreenControl);
  }

  /**
   * The context must implement Host, or the cast throws ClassCastException. The view colour is
   * read once here and then kept current through the preference listener registered at the end.
   */
  public LayoutDesignView(final Context context, final Handler handler, final String layout, final String view) {
    super(context);
    this.handler = handler;
    this.context = context;
    this.host = (Host) context;

    this.view = view;
    this.layout = layout;

    this.viewControls = new ListControl();
    textPaint = new TextPaint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(Utils.TEXT_SIZE_PIXELS);
    textPaint.setAntiAlias(true);
    textPaint.setFakeBoldText(true);
    textPaint.setShadowLayer(6f, 0, 0, Color.BLACK);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextAlign(Paint.Align.LEFT);

    this.text = context.getString(R.string.label_view) + " " + view;

    this.layoutDesignHintShown = LayoutUtils.getBooleanValue(context, LAYOUT_DESIGN_HINT);

    this.color = LayoutUtils.getViewColor(context, layout, view);
    this.colorId = LayoutUtils.getViewColorId(layout, view);
    LayoutUtils.getSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
  }

  private final String colorId;
  private int color;

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the preference that holds this view's colour matters; the new value is used on the next
    // draw.
    if (key.equals(colorId))
      color = LayoutUtils.getViewColor(getContext(), layout, view);
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    // Painting goes background, then controls in list order, then the view label, so the label
    // stays on top. The hint toast appears on the first draw only, and the stored flag keeps it
    // from appearing in later sessions.
    canvas.drawColor(color);

    viewControls.draw(canvas);

    canvas.drawText(text, Utils.TEXT_PADDING_SIZE_PIXELS, Utils.TEXT_SIZE_PIXELS + Utils.TEXT_PADDING_SIZE_PIXELS,
        textPaint);

    if (!layoutDesignHintShown) {
      Toast toast = Toast.makeText(context, R.string.layout_design_hint, Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      layoutDesignHintShown = true;
      LayoutUtils.setValue(context, LAYOUT_DESIGN_HINT, true);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      boolean viewTouched = true;
      xPrevious = (int) MotionEventCompat.getX(event, 0);
      yPrevious = (int) MotionEventCompat.getY(event, 0);

      // Touches in the left strip, or past the y limit, are left for swipe detection on up, so
      // they select nothing and schedule no menu.
      if (xPrevious >= Utils.FLING_MAX_X_START_POSITION_FROM_THE_BORDER_PIXELS)
        if (yPrevious <= Utils.FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS) {
          // The first control in list order that contains the touch wins. A dragged control is
          // swapped to index 0, so where controls overlap, the most recently dragged one is
          // picked.
          for (ScreenControl control : viewControls.getControls()) {
            if (control.isWithinBorders(event)) {
              if (control instanceof ButtonDesignControl) {
                ButtonDesignControl buttonDesignControl = (ButtonDesignControl) control;
                longPressHandler.postDelayed(buttonOptions.setButton(buttonDesignControl.button), LONG_PRESS_TIME);
                host.buttonSelected(this, buttonDesignControl);
              } else if (control instanceof TouchPadDesignControl) {
                TouchPadDesignControl touchPadDesignControl = (TouchPadDesignControl) control;
                longPressHandler.postDelayed(touchPadOptions.setTouchPad(touchPadDesignControl.touchPad), LONG_PRESS_TIME);
                host.touchPadSelected(this, touchPadDesignControl);
              }

              viewTouchX = -1;
              viewTouchY = -1;
              viewTouched = false;
              break;
            }
          }

          // Only a touch that hit no control deselects and schedules the view menu.
          if (viewTouched) {
            longPressHandler.postDelayed(viewOptions, LONG_PRESS_TIME);
            host.viewUnSelected(this);
          }
        }

      break;

    case MotionEvent.ACTION_UP:
      int x = (int) MotionEventCompat.getX(event, 0);
      int y = (int) MotionEventCompat.getY(event, 0);

      // Lifting ends any pending long press, so a short tap selects a control without opening a
      // dialog.
      cancelCallbacks();

      // horizontal swipe
      if (xPrevious < Utils.FLING_MAX_X_START_POSITION_FROM_THE_BORDER_PIXELS)
        if (Math.abs(y - yPrevious) < Utils.FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS)
          if (Math.abs(x - xPrevious) >= Utils.FLING_MIN_MOVE_DISTANCE_PIXELS) {
            // Reached when the gesture started in the left strip, vertical drift stayed under the
            // threshold and horizontal travel met the minimum. Only the absolute difference is
            // tested, so travel in either direction qualifies.
            handler.obtainMessage(12, -1, -1, null).sendToTarget();
          }

      // vertical swipe
      if (yPrevious > Utils.FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS)
        if (Math.abs(x - xPrevious) < Utils.FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS)
          if (Math.abs(y - yPrevious) >= Utils.FLING_MIN_MOVE_DISTANCE_PIXELS) {
            // Same test as above, with the axes swapped, for gestures that began past the y limit.
            handler.obtainMessage(13, -1, -1, null).sendToTarget();
          }

      // Clearing moving means the next gesture must cross the click threshold again before it
      // drags anything.
      xPrevious = 0;
      yPrevious = 0;
      moving = false;
      break;

    case MotionEvent.ACTION_CANCEL:
      // A cancelled gesture opens no menu and ends any drag.
      cancelCallbacks();
      moving = false;
      break;

    case MotionEvent.ACTION_MOVE:
      x = (int) MotionEventCompat.getX(event, 0);
      y = (int) MotionEventCompat.getY(event, 0);

      // Before a drag has started, a move that still looks like an edge swipe (started in a border
      // strip with little perpendicular drift) never drags a control.
      if (!moving && (xPrevious < Utils.FLING_MAX_X_START_POSITION_FROM_THE_BORDER_PIXELS
          && Math.abs(y - yPrevious) < Utils.FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS
          || yPrevious > Utils.FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS
          && Math.abs(x - xPrevious) < Utils.FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS))
        break;

      // Once dragging, deltas are measured from the last applied position; before that, they are
      // measured from the down position.
      int movedX = x - xPrevious;
      int movedY = y - yPrevious;

      // Jitter below the click threshold leaves the long press pending. Once it is crossed, moving
      // stays true until up or cancel, and every later move is applied.
      if (moving || Math.abs(movedX) > Utils.MOVE_TO_CLICK_THRESHOLD_PIXELS
          || Math.abs(movedY) > Utils.MOVE_TO_CLICK_THRESHOLD_PIXELS) {

        cancelCallbacks();

        ScreenControl movedControl = null;

        // Only a control that contains the current pointer position is moved; moveBy receives both
        // the delta and the absolute position.
        for (ScreenControl control : viewControls.getControls()) {
          if (control.isWithinBorders(event)) {
            movedControl = control;
            control.moveBy(movedX, movedY, x, y);
            invalidate();
            break;
          }
        }

        // keep the moved control first in the list
        if (movedControl != null) {
          // The control is swapped with the first one rather than shifted: with [A, B, C],
          // dragging C gives [C, B, A]. ListControl draws in list order, so index 0 is painted
          // first, while here it is hit-tested first.
          int index = viewControls.getControls().indexOf(movedControl);
          if (index > 0) {
            ScreenControl temp = viewControls.getControls().get(0);
            viewControls.getControls().set(0, movedControl);
            viewControls.getControls().set(index, temp);
          }
        }

        xPrevious = x;
        yPrevious = y;
        moving = true;
      }

      break;
    }
    return true;
  }

  /**
   * Removing by the same reused instances cancels whichever long-press menu is pending; removing
   * one that was never posted does nothing.
   */
  private void cancelCallbacks() {
    longPressHandler.removeCallbacks(buttonOptions);
    longPressHandler.removeCallbacks(touchPadOptions);
    longPressHandler.removeCallbacks(viewOptions);
  }

  /**
   * The codes in messageIds pair with the options by position: the first sends at once, the second
   * only after confirmation.
   */
  private void showButtonOptions(final String button) {
    final String[] options = { context.getString(R.string.action_button_properties),
        context.getString(R.string.action_remove_button) };
    final int[] messageIds = { 3, 9 };

    showOptions(button, options, messageIds, R.string.title_remove_button_question, Control.BUTTON);
  }

  private void showTouchPadOptions(final String touchPad) {
    // A fullscreen touch pad gets a menu with an extra entry for the view options; otherwise the
    // two-entry menu shared with buttons is used.
    boolean fullscreen = LayoutUtils.getTouchPadFullscreen(context, layout, view, touchPad);

    if (fullscreen)
      showTouchPadFullScreenOptions(touchPad);
    else {
      final String[] options = { context.getString(R.string.action_touchpad_properties),
          context.getString(R.string.action_remove_touchpad) };
      final int[] messageIds = { 4, 10 };

      showOptions(touchPad, options, messageIds, R.string.title_remove_touchpad_question, Control.TOUCHPAD);
    }
  }

  /**
   * Item 0 sends messageIds[0] with value at once. Item 1 closes this list and asks for
   * confirmation with the text message, sending messageIds[1] only on OK. Other indices do
   * nothing.
   */
  private void showOptions(final String value, final String[] options, final int[] messageIds, final int message,
      Control control) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setItems(options, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
          handler.obtainMessage(messageIds[0], 0, 0, value).sendToTarget();
          dialog.dismiss();

        } else if (which == 1) {
          dialog.dismiss();
          yesNoDialog(new Command() {
            @Override
            public void execute() {
              handler.obtainMessage(messageIds[1], 0, 0, value).sendToTarget();
            }
          }, R.string.action_ok, message);
        }
      }
    });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Maps the chosen item index straight to messageIds[which]; items beyond the array are ignored
   * and leave the dialog open.
   */
  private void showOptions(final String value, final int[] messageIds, final String[] options, Control control) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setItems(options, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which < messageIds.length) {
          handler.obtainMessage(messageIds[which], 0, 0, value).sendToTarget();
          dialog.dismiss();

        }
      }
    });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Immutable position sent as the message object for the add-button and add-touch-pad choices.
   */
  public static class Point {
    public final int x;
    public final int y;

    public Point(int x, int y) {
      this.x = x;
      this.y = y;
    }
  };

  /**
   * Items 0 to 3 send their message at once, and only the add-button and add-touch-pad entries
   * carry the point. Items 4 and 5 remove the view or the layout only after confirmation. The
   * final dismiss also runs after the branches that have already dismissed.
   */
  public void showViewOptions(final Point point) {
    final String[] options = { context.getString(R.string.action_view_properties),
        context.getString(R.string.action_add_button), context.getString(R.string.action_add_touchpad),
        context.getString(R.string.action_add_view), context.getString(R.string.action_remove_view),
        context.getString(R.string.action_remove_layout), };

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setItems(options, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
          handler.obtainMessage(5, 0, 0, null).sendToTarget();
        } else if (which == 1) {
          handler.obtainMessage(6, 0, 0, point).sendToTarget();
        } else if (which == 2) {
          handler.obtainMessage(7, 0, 0, point).sendToTarget();
        } else if (which == 3) {
          handler.obtainMessage(8, 0, 0, null).sendToTarget();
        } else if (which == 4) {
          dialog.dismiss();
          yesNoDialog(new Command() {
            @Override
            public void execute() {
              handler.obtainMessage(11, 0, 0, null).sendToTarget();
            }
          }, R.string.action_ok, R.string.title_remove_view_question);

        } else if (which == 5) {
          dialog.dismiss();
          yesNoDialog(new Command() {
            @Override
            public void execute() {
              handler.obtainMessage(14, 0, 0, null).sendToTarget();

            }
          }, R.string.action_ok, R.string.title_remove_layout_question);

        }
        dialog.dismiss();
      }
    });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Item 2 opens the view menu anchored at (PADDING_PIXELS, PADDING_PIXELS) instead of a touch
   * position.
   */
  private void showTouchPadFullScreenOptions(final String touchPad) {
    final String[] options = { context.getString(R.string.action_touchpad_properties),
        context.getString(R.string.action_remove_touchpad), context.getString(R.string.action_view_options) };

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setItems(options, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
          handler.obtainMessage(4, 0, 0, touchPad).sendToTarget();
        } else if (which == 1) {
          dialog.dismiss();
          yesNoDialog(new Command() {
            @Override
            public void execute() {
              handler.obtainMessage(10, 0, 0, touchPad).sendToTarget();
            }
          }, R.string.action_ok, R.string.title_remove_touchpad_question);
        } else if (which == 2) {
          showViewOptions(new Point(Utils.PADDING_PIXELS, Utils.PADDING_PIXELS));
        }
        dialog.dismiss();
      }
    });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  public interface Command {
    public void execute();
  };

  /**
   * Cancel only closes the dialog. The positive button, labelled btnTitleId, runs the command
   * before closing, so the command never runs if the dialog is left any other way.
   */
  private void yesNoDialog(final Command command, int btnTitleId, int titleMessageId) {
    AlertDialog.Builder yesNoBuilder = new AlertDialog.Builder(context);
    yesNoBuilder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    yesNoBuilder.setPositiveButton(btnTitleId, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        command.execute();
        dialog.dismiss();
      }
    });

    yesNoBuilder.setMessage(titleMessageId);

    AlertDialog dialog = yesNoBuilder.create();
    dialog.show();

  }
}
