/*
 * Holds the design controls of one view in a list whose order serves as both the drawing order and
 * the hit-test order. It passes drawing and each touch callback to every control in that order and
 * joins the ControlState lists they return.
 */
package com.torrezo.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.torrezo.ControlState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListControl implements IControl {
  private List<ScreenControl> controls;

  /**
   * The list is used as given, so callers such as the design view can reorder it through
   * getControls; the loops below tolerate a null list.
   */
  public ListControl(List<ScreenControl> controls) {
    this.controls = controls;
  }

  public ListControl() {
    this(new ArrayList<ScreenControl>());
  }

  /**
   * Null controls are dropped without notice.
   */
  public void addControl(ScreenControl control) {
    if (control != null) {
      controls.add(control);
    }
  }

  /**
   * buttonControl picks which kind is searched: buttons are matched on their button name, touch
   * pads on their touch pad name, and the other kind is skipped. Only the first match is removed,
   * and the result tells whether one was.
   */
  public boolean removeControl(boolean buttonControl, String name) {
    int position = -1;

    for (int i = 0; i < controls.size(); i++) {
      ScreenControl control = controls.get(i);
      if (buttonControl && control instanceof ButtonDesignControl) {
        ButtonDesignControl buttonDesignControl = (ButtonDesignControl) control;
        if (buttonDesignControl.button.equals(name)) {
          position = i;
          break;
        }

      } else if (!buttonControl && control instanceof TouchPadDesignControl) {
        TouchPadDesignControl touchPadDesignControl = (TouchPadDesignControl) control;
        if (touchPadDesignControl.touchPad.equals(name)) {
          position = i;
          break;
        }
      }
    }

    if (position != -1)
      controls.remove(position);

    return position != -1;
  }

  public List<ScreenControl> getControls() {
    return controls;
  }

  @Override
  public void draw(Canvas canvas) {
    if (controls != null)
      for (ScreenControl control : controls) {
        control.draw(canvas);
      }
  }

  @Override
  public List<ControlState> onDown(MotionEvent event) {
    List<ControlState> states = new LinkedList<ControlState>();

    if (controls != null)
      for (ScreenControl control : controls) {
        states.addAll(control.onDown(event));
      }

    return states;
  }

  @Override
  public List<ControlState> onUp(MotionEvent event) {
    List<ControlState> states = new LinkedList<ControlState>();

    if (controls != null)
      for (ScreenControl control : controls) {
        states.addAll(control.onUp(event));
      }

    return states;
  }

  @Override
  public List<ControlState> onMove(MotionEvent event, int historyPos) {
    List<ControlState> states = new LinkedList<ControlState>();

    if (controls != null)
      for (ScreenControl control : controls) {
        states.addAll(control.onMove(event, historyPos));
      }

    return states;
  }

  @Override
  public List<ControlState> onDown(List<MotionEventSummary> events, MotionEventSummary mainEvent) {
    List<ControlState> states = new LinkedList<ControlState>();

    if (controls != null)
      for (ScreenControl control : controls) {
        states.addAll(control.onDown(events, mainEvent));
      }

    return states;
  }

  @Override
  public List<ControlState> onUp(List<MotionEventSummary> events, MotionEventSummary mainEvent) {
    List<ControlState> states = new LinkedList<ControlState>();

    if (controls != null)
      for (ScreenControl control : controls) {
        states.addAll(control.onUp(events, mainEvent));
      }

    return states;
  }

  /**
   * Each control receives the shared, growing list, so it sees the states added by the controls
   * before it; the list passed in is not read.
   */
  @Override
  public List<ControlState> onMove(List<MotionEventSummary> events, List<ControlState> statesIgnored) {
    List<ControlState> states = new LinkedList<ControlState>();

    if (controls != null)
      for (ScreenControl control : controls) {
        states.addAll(control.onMove(events, states));
      }

    return states;
  }

  @Override
  public String toString() {
    // Each entry is followed by a newline; there is no separator between the prefix and the first
    // entry.
    StringBuffer buffer = new StringBuffer("ListControl");

    if (controls != null)
      for (ScreenControl control : controls) {
        buffer.append(control == null ? "null" : control.toString()).append("\n");
      }

    return buffer.toString();
  }
}
