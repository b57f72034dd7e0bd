/*
 * Contract for on-screen controls: each one draws itself and answers down, up and move input,
 * given either as a raw MotionEvent or as MotionEventSummary lists, by returning the ControlState
 * changes it produces.
 */
package com.torrezo.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.torrezo.ControlState;

import java.util.Collections;
import java.util.List;

public interface IControl {

    /**
     * Shared immutable list returned when nothing changed, so callers must not add to it.
     */
    public List<ControlState> EMPTY_STATE = Collections.emptyList();

    public void draw(Canvas canvas);

    public List<ControlState> onDown(MotionEvent event);

    public List<ControlState> onDown(List<MotionEventSummary> event, MotionEventSummary mainEvent);

    public List<ControlState> onUp(MotionEvent event);

    public List<ControlState> onUp(List<MotionEventSummary> event, MotionEventSummary mainEvent);

    public List<ControlState> onMove(MotionEvent event, int pointerIndex);

    /**
     * The move variant receives the caller's states list so that a control can add its changes
     * there.
     */
    public List<ControlState> onMove(List<MotionEventSummary> event, List<ControlState> states);
}
