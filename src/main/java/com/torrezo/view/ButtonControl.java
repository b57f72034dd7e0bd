/*
 * Tracks the pressed state of one on-screen button and turns touch summaries into ControlState
 * lists, carrying every configured action with value 1 while pressed and 0 once released. Only one
 * pointer owns the button at a time. onDown claims it for a pointer landing inside the rectangle,
 * and onUp releases it only for that same pointer. onMove lets a pointer slide in to press it or
 * slide out to release it, and adds its states to the caller's list. The pressed and pointerId
 * fields are shared by these handlers, and draw reads them to pick the second colour while the
 * button is held.
 */
package com.torrezo.view;

import android.content.Context;
import android.graphics.Canvas;

import com.torrezo.ControlAction;
import com.torrezo.ControlState;
import com.torrezo.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ButtonControl extends ButtonScreenControl {

    private static final String TAG = ButtonControl.class.getSimpleName();
    private boolean pressed;
    private int pointerId = -1;

    public ButtonControl(Context context, String layout, String view, String button) {
        super(context, layout, view, button);
    }

    /**
     * Overwrites the fields that the hit tests and getControlState read, so later events use the
     * new rectangle and actions.
     */
    public void update(int x, int y, int width, int height, ControlAction[] actions) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.actions = actions;
    }

    @Override
    public List<ControlState> onDown(List<MotionEventSummary> events,
            MotionEventSummary mainEvent) {
        // A second pointer landing while the button is already held produces nothing, which keeps
        // the first pointer as owner.
        if (pressed) {
            return IControl.EMPTY_STATE;
        } else {
            if (Utils.isWithinBorders(mainEvent.x, mainEvent.y, x, y, width, height)) {
                pressed = true;
                // The owning pointer is remembered so that only its lift or exit can release the
                // button.
                pointerId = mainEvent.pointerId;
                log();
                return getControlState();
            } else {
                return IControl.EMPTY_STATE;
            }
        }
    }

    @Override
    public List<ControlState> onUp(List<MotionEventSummary> events, MotionEventSummary mainEvent) {
        // Release counts only for the owning pointer, wherever it lifts.
        if (pressed && pointerId == mainEvent.pointerId) {
            pressed = false;
            pointerId = -1;
            log();
            return getControlState();
        } else {
            return IControl.EMPTY_STATE;
        }
    }

    @Override
    public List<ControlState> onMove(List<MotionEventSummary> events, List<ControlState> states) {
        for (MotionEventSummary event : events) {
            if (pressed && pointerId == event.pointerId) {
                // Se estaba pulsado y el puntero es el mismo...
                if (!Utils.isWithinBorders(event.x, event.y, x, y, width, height)) {
                    // Se ha movido fuera ... se está soltando
                    pressed = false;
                    pointerId = -1;
                    List<ControlState> newStates = getControlState();
                    for (ControlState controlState : newStates) {
                        // Release states are inserted at the front, ahead of any press states
                        // already gathered for this batch. Inserting each one at index 0 reverses
                        // their order among themselves.
                        states.add(0, controlState);
                    }
                }
            } else if (!pressed && Utils.isWithinBorders(event.x, event.y, x, y, width, height)) {
                pressed = true;
                pointerId = event.pointerId;
                List<ControlState> newStates = getControlState();
                for (ControlState controlState : newStates) {
                    states.add(controlState);
                }
            }
        }
        // Results travel only through the states argument, so the returned list is always empty.
        return IControl.EMPTY_STATE;
    }

    @Override
    public void draw(Canvas canvas) {
        if (pointerId != -1 && pressed) {
            activeColor = color2;
        } else {
            activeColor = color;
        }
        super.draw(canvas);
    }

    private void log() {
    }

    private List<ControlState> getControlState() {
        // Builds one state per action, all with the same value. For example, two actions while
        // pressed give two states with value 1; an empty actions array gives an empty list.
        final List<ControlState> states = new ArrayList<ControlState>(actions.length);
        for (ControlAction action : actions) {
            if (pressed) {
                states.add(new ControlState(action, (byte) 1));
            } else {
                states.add(new ControlState(action, (byte) 0));
            }
        }
        return states;
    }

    @Override
    public String toString() {
        return "ButtonControl{" + "button=" + button + ", x=" + x + ", xdp=" + Utils.pixelsToDp(x)
                + ", y=" + y + ", dpy=" + Utils.pixelsToDp(y) + ", width=" + width + ", widthdp="
                + Utils.pixelsToDp(width) + ", height=" + height + ", heightdp="
                + Utils.pixelsToDp(height) + ", color=" + color + ", color2="
                + color2 + ", actions=" + Arrays.toString(actions) + '}';
    }
}
