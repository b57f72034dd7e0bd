/*
 * Turns touch events on a rectangular pad into remote mouse input. A one-finger drag becomes
 * MOUSE_MOVE deltas, a two-finger drag with one finger held nearly still becomes scrolling, and a
 * short, nearly motionless tap becomes a press/release click sequence. Each pointer is tracked in
 * the events map from onDown, or from its first in-pad onMove, until onUp or until it leaves the
 * pad. getControlState reads the whole map to decide what the current gesture means. onDown, onUp
 * and onMove return ControlState lists for the caller to send, while the delayed Mac single click
 * and the double click go out through activityHandler instead.
 */
package com.torrezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.torrezo.ControlAction;
import com.torrezo.ControlState;
import com.torrezo.RemoteControlApplication;
import com.torrezo.ServerType;
import com.torrezo.pro.R;
import com.torrezo.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.torrezo.ControlAction.MOUSE_LEFT;
import static com.torrezo.ControlAction.MOUSE_LEFT_DOUBLE;
import static com.torrezo.ControlAction.MOUSE_MOVE;
import static com.torrezo.ControlAction.MOUSE_RIGHT;
import static com.torrezo.ControlAction.SCROLL_X;
import static com.torrezo.ControlAction.SCROLL_Y;
import static com.torrezo.RemoteControlApplication.SERVER_TYPE;
import static com.torrezo.util.LayoutUtils.getBooleanValue;
import static com.torrezo.util.LayoutUtils.getTouchPadActions;
import static com.torrezo.util.LayoutUtils.getTouchPadClick;
import static com.torrezo.util.LayoutUtils.getTouchPadSecondaryActions;
import static com.torrezo.util.LayoutUtils.setValue;
import static com.torrezo.util.Utils.MOVE_TO_CLICK_THRESHOLD_PIXELS;
import static com.torrezo.util.Utils.MOVE_TO_WHEEL_CLICK_THRESHOLD_PIXELS;
import static com.torrezo.util.Utils.TEXT_PADDING_SIZE_PIXELS;
import static com.torrezo.view.TouchPadControl.State.MOVE;
import static com.torrezo.view.TouchPadControl.State.UP;

/**
 * Uses the bounds (x, y, width, height), context and EMPTY_STATE from TouchPadScreenControl. A
 * pointer counts only while it is inside those bounds.
 */
public class TouchPadControl extends TouchPadScreenControl {

    private static final String TAG = TouchPadControl.class.getSimpleName();

    /**
     * Preference keys that record whether each one-time hint toast has already been shown; read in
     * the constructor and set in draw.
     */
    private static final String TOUCHPAD_CLICK_HINT = "TOUCHPAD_CLICK_HINT";
    private static final String TOUCHPAD_SCROLL_HINT = "TOUCHPAD_SCROLL_HINT";

    /**
     * Tap limits in milliseconds. CLICK_TIME bounds how soon after its state was created a pointer
     * must lift to count as a tap, and DOUBLE_CLICK_TIME is how long a Mac single click waits for
     * a second tap. Both are public and non-final, so an assignment anywhere changes every
     * instance.
     */
    public static int CLICK_TIME = 150;
    public static int DOUBLE_CLICK_TIME = 250;

    private static final List<ControlState> DOUBLE_LEFT_MOUSE_CLICK_STATE
            = Collections.singletonList(new ControlState(MOUSE_LEFT_DOUBLE, (byte) 1));
    /**
     * onUp compares leftMouseClickState to this exact list by reference to decide whether the Mac
     * double-click path applies, so a new list with equal content turns that path off.
     */
    private static final List<ControlState> LEFT_MOUSE_CLICK_STATE
            = Collections.unmodifiableList(Arrays.asList(
            new ControlState(MOUSE_LEFT, (byte) 1), new ControlState(MOUSE_LEFT, (byte) 0)));
    private static final List<ControlState> RIGHT_MOUSE_CLICK_STATE
            = Collections.unmodifiableList(Arrays.asList(
            new ControlState(MOUSE_RIGHT, (byte) 1), new ControlState(MOUSE_RIGHT, (byte) 0)));

    /**
     * Byte forms of LEFT_MOUSE_CLICK_STATE and a double click, three bytes per entry (action code,
     * value, then 0). They are sent as the message object with MSG_TOUCH_ACTION from the Mac tap
     * path instead of being returned as states.
     */
    private static final byte[] singleClickData = new byte[]{
            MOUSE_LEFT.code, 1, 0, MOUSE_LEFT.code, 0, 0};
    private static final byte[] doubleClickData = new byte[]{
            MOUSE_LEFT_DOUBLE.code, 1, 0};

    public String id = "";

    /**
     * Tracked pointers keyed by pointer id, one MotionEventState per id; getControlState produces
     * output only for one or two entries.
     */
    private final Map<Integer, MotionEventState> events = new HashMap<>();
    /**
     * Both handlers are null unless tap-to-click is on; they are used only in the Mac double-click
     * path, which itself requires tapToMouseClick.
     */
    private final Handler localHandler;
    private final Handler activityHandler;
    /**
     * Guards pendingSingleClick, which is read and written both from onUp and from the delayed
     * SendSingleClick.
     */
    private final Object objectSync = new Object();

    /**
     * Non-null while a single click is waiting on localHandler; a second tap in that window finds
     * it and sends a double click instead.
     */
    private Runnable pendingSingleClick;
    /**
     * True only while taps keep the default left click; any custom tap action turns it off.
     */
    private boolean doubleClickSupported;
    private List<ControlState> leftMouseClickState = LEFT_MOUSE_CLICK_STATE;
    private List<ControlState> rightMouseClickState = RIGHT_MOUSE_CLICK_STATE;
    private boolean tapToMouseClick;
    private boolean touchpadClickHintShown;
    private boolean touchpadScrollHintShown;

    /**
     * Reads the layout's tap settings once, so later changes to them take effect only in a new
     * instance.
     */
    public TouchPadControl(Context context, Handler handler, String layout, String view, String touchPad) {
        super(context, layout, view, touchPad);
        tapToMouseClick = getTouchPadClick(context, layout, view, touchPad);
        if (tapToMouseClick) {
            activityHandler = handler;
            // new Handler() binds to the Looper of the thread running this constructor, so
            // SendSingleClick runs on that thread.
            localHandler = new Handler();
            doubleClickSupported = true;
            // Without the pro version the defaults stay: left click for a tap, right click for a
            // two-finger tap, and double click allowed.
            if (RemoteControlApplication.IS_PRO_VERSION) {
                ControlAction[] tapActions = getTouchPadActions(context, layout, view, touchPad);
                ControlAction[] secondaryTapActions = getTouchPadSecondaryActions(context, layout, view, touchPad);
                if (tapActions != null && tapActions.length > 0) {
                    if (tapActions.length == 1) {
                        // A single MOUSE_LEFT action keeps the shared LEFT_MOUSE_CLICK_STATE list,
                        // so the reference check in onUp still enables the Mac double click.
                        if (!MOUSE_LEFT.equals(tapActions[0])) {
                            doubleClickSupported = false;
                            leftMouseClickState = Collections.unmodifiableList(Arrays.asList(
                                    new ControlState(tapActions[0], (byte) 1),
                                    new ControlState(tapActions[0], (byte) 0)));
                        }
                    } else {
                        doubleClickSupported = false;
                        List<ControlState> state = new ArrayList<>(tapActions.length * 2);
                        for (ControlAction action : tapActions) {
                            state.add(new ControlState(action, (byte) 1));
                        }
                        // releases go after all presses, in reverse order
                        for (ControlAction action : tapActions) {
                            // Inserting each release at index length places it ahead of the
                            // releases added before it; for [A, B, C], after the three presses the
                            // tail grows A0, then B0 A0, then C0 B0 A0.
                            state.add(tapActions.length, new ControlState(action, (byte) 0));
                        }
                        leftMouseClickState = state;
                    }
                } else {
                    // No tap actions configured, so a one-finger tap sends nothing.
                    doubleClickSupported = false;
                    leftMouseClickState = EMPTY_STATE;
                }
                // Secondary actions for two-finger taps are built the same way, with releases in
                // reverse order; when none are configured, a two-finger tap sends nothing.
                if (secondaryTapActions != null && secondaryTapActions.length > 0) {
                    List<ControlState> state = new ArrayList<>(secondaryTapActions.length * 2);
                    for (ControlAction action : secondaryTapActions) {
                        state.add(new ControlState(action, (byte) 1));
                    }
                    for (ControlAction action : secondaryTapActions) {
                        state.add(secondaryTapActions.length, new ControlState(action, (byte) 0));
                    }
                    rightMouseClickState = state;
                } else {
                    rightMouseClickState = EMPTY_STATE;
                }
            }
        } else {
            activityHandler = null;
            localHandler = null;
            doubleClickSupported = false;
        }
        // The hint flags come from stored preferences, so each hint appears once overall rather
        // than once per control.
        touchpadClickHintShown = getBooleanValue(context, TOUCHPAD_CLICK_HINT);
        touchpadScrollHintShown = getBooleanValue(context, TOUCHPAD_SCROLL_HINT);
    }

    /**
     * After the superclass draws, pops up each hint at most once, anchored at the pad's top-left
     * corner plus TEXT_PADDING_SIZE_PIXELS. The click hints appear only when taps click. Setting
     * both the field and the stored value keeps the toasts from repeating on every redraw.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (tapToMouseClick && !touchpadClickHintShown) {
            Toast toast = Toast.makeText(context, R.string.touchpad_click_hint_1, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.LEFT, x + TEXT_PADDING_SIZE_PIXELS, y + TEXT_PADDING_SIZE_PIXELS);
            toast.show();

            toast = Toast.makeText(context, R.string.touchpad_click_hint_2, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.LEFT, x + TEXT_PADDING_SIZE_PIXELS, y + TEXT_PADDING_SIZE_PIXELS);
            toast.show();
            touchpadClickHintShown = true;
            setValue(context, TOUCHPAD_CLICK_HINT, true);
        }
        if (!touchpadScrollHintShown) {
            Toast toast = Toast.makeText(context, R.string.touchpad_scroll_hint, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.LEFT, x + TEXT_PADDING_SIZE_PIXELS, y + TEXT_PADDING_SIZE_PIXELS);
            toast.show();
            touchpadScrollHintShown = true;
            setValue(context, TOUCHPAD_SCROLL_HINT, true);
        }
    }

    @Override
    public List<ControlState> onDown(List<MotionEventSummary> summary, MotionEventSummary mainSummary) {
        // Tracking starts only for a new pointer that lands inside the pad; a repeated down for a
        // tracked id keeps its existing state and time. A touch-down never produces output by
        // itself.
        if (!events.containsKey(mainSummary.pointerId) && Utils.isWithinBorders(mainSummary.x, mainSummary.y, x, y, width, height)) {
            events.put(mainSummary.pointerId, new MotionEventState(mainSummary.pointerId, mainSummary.x, mainSummary.y, State.DOWN));
        }
        return EMPTY_STATE;
    }

    /**
     * Decides whether the lifting pointer made a tap or ended a drag, then stops tracking it.
     */
    @Override
    public List<ControlState> onUp(List<MotionEventSummary> latestData, MotionEventSummary mainSummary) {
        List<ControlState> states;
        // A release outside the pad, or from an untracked pointer, sends nothing. The pointer is
        // no longer tracked in that case either.
        if (events.containsKey(mainSummary.pointerId) && Utils.isWithinBorders(mainSummary.x, mainSummary.y, x, y, width, height)) {
            MotionEventState event = events.get(mainSummary.pointerId);
            // lastX and lastY are not updated here, since the pointer is removed at the end of
            // this branch.
            event.movedX = mainSummary.x - event.lastX;
            event.movedY = mainSummary.y - event.lastY;
            event.totalMovedX += Math.abs(event.movedX);
            event.totalMovedY += Math.abs(event.movedY);
            event.state = UP;

            // downTime is when the MotionEventState was created; for a pointer first seen in
            // onMove, that is when it entered the pad, not a real touch-down.
            long diffFromTouch = System.currentTimeMillis() - event.downTime;
            // A tap needs a real release, not a cancelled gesture, total travel under the click
            // threshold on both axes and a release within CLICK_TIME of the state's creation.
            if (tapToMouseClick && mainSummary.status == MotionEventSummary.MouseEventStatus.UP
                    && event.totalMovedX < MOVE_TO_CLICK_THRESHOLD_PIXELS && event.totalMovedY < MOVE_TO_CLICK_THRESHOLD_PIXELS
                    && diffFromTouch < CLICK_TIME) {
                states = leftMouseClickState;

                // a two finger tap is a secondary click
                if (events.size() == 2) {
                    for (MotionEventState eventState : events.values()) {
                        if (eventState.pointerId == mainSummary.pointerId) {
                            continue;
                        }
                        if (eventState.totalMovedX < MOVE_TO_CLICK_THRESHOLD_PIXELS && eventState.totalMovedY < MOVE_TO_CLICK_THRESHOLD_PIXELS) {
                            states = rightMouseClickState;
                            break;
                        }
                    }
                }

                // on Mac OS X the single click is delayed so that a second tap can turn it into a double click
                if (doubleClickSupported && states == LEFT_MOUSE_CLICK_STATE && SERVER_TYPE == ServerType.MAC_OSX) {
                    synchronized (objectSync) {
                        // On a second tap within DOUBLE_CLICK_TIME, the waiting single click is
                        // cancelled and only the double-click bytes go out. On a first tap the
                        // click is deferred, and SendSingleClick sends it unless something cancels
                        // it. Either way nothing is returned, so the caller does not send a click
                        // as well.
                        if (pendingSingleClick != null) {
                            localHandler.removeCallbacks(pendingSingleClick);
                            pendingSingleClick = null;
                            activityHandler.obtainMessage(RemoteControlView.MSG_TOUCH_ACTION, -1, -1, doubleClickData).sendToTarget();
                        } else {
                            pendingSingleClick = new SendSingleClick();
                            localHandler.postDelayed(pendingSingleClick, DOUBLE_CLICK_TIME);
                        }
                        states = EMPTY_STATE;
                    }
                }

            } else {
                // A lift that is not a tap still runs getControlState while this pointer is in the
                // map with state UP. getForSingleMotion gives nothing for a pointer that is not
                // MOVE, so a one-finger lift sends no final move.
                states = getControlState();
            }
            events.remove(mainSummary.pointerId);
        } else {
            events.remove(mainSummary.pointerId);
            states = EMPTY_STATE;
        }
        return states;
    }

    /**
     * Updates each pointer's latest delta and total travel, then asks getControlState for this
     * event's gesture. A pointer that enters the pad mid-gesture starts tracking with a zero
     * delta, so its first event moves nothing. Untracked pointers outside the pad are ignored.
     */
    @Override
    public List<ControlState> onMove(final List<MotionEventSummary> latestData, final List<ControlState> lastState) {
        Set<Integer> toRemove = new HashSet<>();
        for (MotionEventSummary summary : latestData) {
            // A tracked pointer that has left the pad still gets this last delta, so the move up
            // to the edge is sent; it is dropped only after getControlState.
            if (events.containsKey(summary.pointerId) && !Utils.isWithinBorders(summary.x, summary.y, x, y, width, height)) {
                MotionEventState state = events.get(summary.pointerId);
                state.movedX = summary.x - state.lastX;
                state.movedY = summary.y - state.lastY;
                state.totalMovedX += Math.abs(state.movedX);
                state.totalMovedY += Math.abs(state.movedY);
                state.lastX = summary.x;
                state.lastY = summary.y;
                state.state = MOVE;
                toRemove.add(summary.pointerId);
            } else if (!events.containsKey(summary.pointerId) && Utils.isWithinBorders(summary.x, summary.y, x, y, width, height)) {
                events.put(summary.pointerId, new MotionEventState(summary.pointerId, summary.x, summary.y, MOVE));
            } else if (events.containsKey(summary.pointerId) && Utils.isWithinBorders(summary.x, summary.y, x, y, width, height)) {
                MotionEventState event = events.get(summary.pointerId);
                event.movedX = summary.x - event.lastX;
                event.movedY = summary.y - event.lastY;
                event.totalMovedX += Math.abs(event.movedX);
                event.totalMovedY += Math.abs(event.movedY);
                event.lastX = summary.x;
                event.lastY = summary.y;
                event.state = MOVE;
            }
        }

        List<ControlState> states = getControlState();

        // pointers that left the touch pad are dropped after their last move was used
        for (Integer pointerId : toRemove) {
            events.remove(pointerId);
        }
        return states;
    }

    /**
     * Picks the output from the tracked pointers. One pointer moves the cursor by its delta, and
     * two pointers either move by the one that is moving or scroll. Three or more send nothing. A
     * finger scrolls if it is already scrolling or its delta reaches
     * MOVE_TO_CLICK_THRESHOLD_PIXELS on an axis, while the other finger stays below it on both
     * axes.
     */
    private List<ControlState> getControlState() {
        List<ControlState> states = EMPTY_STATE;
        if (!events.isEmpty()) {
            if (events.size() == 1) {
                MotionEventState state = events.values().iterator().next();
                // Clearing scrolling means a second finger added later must pass the threshold
                // again to start a scroll.
                state.scrolling = false;
                states = getForSingleMotion(state);
            } else if (events.size() == 2) {
                Iterator<MotionEventState> iterator = events.values().iterator();
                MotionEventState state0 = iterator.next();
                MotionEventState state1 = iterator.next();

                // The checks run in order and a later match replaces an earlier result. When
                // state1 is not moving, the result is state0's move; otherwise the scroll checks
                // below may replace the move chosen for state1.
                if (state0.state != MOVE) {
                    state1.scrolling = false;
                    states = getForSingleMotion(state1);
                }
                if (state1.state != MOVE) {
                    state0.scrolling = false;
                    states = getForSingleMotion(state0);
                } else if (Math.abs(state0.movedX) < MOVE_TO_CLICK_THRESHOLD_PIXELS && Math.abs(state0.movedY) < MOVE_TO_CLICK_THRESHOLD_PIXELS
                        && (state1.scrolling
                        || Math.abs(state1.movedX) >= MOVE_TO_CLICK_THRESHOLD_PIXELS
                        || Math.abs(state1.movedY) >= MOVE_TO_CLICK_THRESHOLD_PIXELS)) {
                    state1.scrolling = true;
                    state0.scrolling = false;
                    states = getScrollState(state1);
                } else if (Math.abs(state1.movedX) < MOVE_TO_CLICK_THRESHOLD_PIXELS && Math.abs(state1.movedY) < MOVE_TO_CLICK_THRESHOLD_PIXELS
                        && (state0.scrolling
                        || Math.abs(state0.movedX) >= MOVE_TO_CLICK_THRESHOLD_PIXELS
                        || Math.abs(state0.movedY) >= MOVE_TO_CLICK_THRESHOLD_PIXELS)) {
                    state0.scrolling = true;
                    state1.scrolling = false;
                    states = getScrollState(state0);
                }
            }
        }
        return states;
    }

    /**
     * On a Mac server, the raw delta of this event is sent as the scroll amount; other servers get
     * whole wheel steps.
     */
    private List<ControlState> getScrollState(MotionEventState state) {
        List<ControlState> states = EMPTY_STATE;
        if (SERVER_TYPE == ServerType.MAC_OSX) {
            if (state.movedX != 0 || state.movedY != 0) {
                if (state.movedX != 0 && state.movedY == 0) {
                    // Zero axes are left out, so a purely horizontal or vertical scroll sends one
                    // state and a diagonal one sends both. The byte cast keeps only the low eight
                    // bits of the value.
                    states = Arrays.asList(new ControlState(SCROLL_X, (byte) state.movedX));
                } else if (state.movedX == 0) {
                    states = Arrays.asList(new ControlState(SCROLL_Y, (byte) state.movedY));
                } else {
                    states = Arrays.asList(new ControlState(SCROLL_X, (byte) state.movedX),
                            new ControlState(SCROLL_Y, (byte) state.movedY));
                }
            }
        } else {
            // other servers scroll in whole wheel clicks, the remainder is kept for the next move
            state.scrolledX += state.movedX;
            // The remainder lives on this pointer's state, so it is lost when the pointer lifts or
            // leaves the pad.
            state.scrolledY += state.movedY;

            int toMoveX = 0;
            int toMoveY = 0;
            if (Math.abs(state.scrolledX) >= MOVE_TO_WHEEL_CLICK_THRESHOLD_PIXELS) {
                // Integer division truncates toward zero and % keeps the sign. With a wheel
                // threshold of 20, scrolled 45 gives 2 steps and leaves 5, and -45 gives -2 and
                // leaves -5. A value of 15 gives no step and carries over to the next event.
                toMoveX = state.scrolledX / MOVE_TO_WHEEL_CLICK_THRESHOLD_PIXELS;
                state.scrolledX = state.scrolledX % MOVE_TO_WHEEL_CLICK_THRESHOLD_PIXELS;
            }
            if (Math.abs(state.scrolledY) >= MOVE_TO_WHEEL_CLICK_THRESHOLD_PIXELS) {
                toMoveY = state.scrolledY / MOVE_TO_WHEEL_CLICK_THRESHOLD_PIXELS;
                state.scrolledY = state.scrolledY % MOVE_TO_WHEEL_CLICK_THRESHOLD_PIXELS;
            }
            if (toMoveX != 0 || toMoveY != 0) {
                if (toMoveX != 0 && toMoveY == 0) {
                    states = Arrays.asList(new ControlState(SCROLL_X, (byte) toMoveX));
                } else if (toMoveX == 0) {
                    states = Arrays.asList(new ControlState(SCROLL_Y, (byte) toMoveY));
                } else {
                    states = Arrays.asList(new ControlState(SCROLL_X, (byte) toMoveX),
                            new ControlState(SCROLL_Y, (byte) toMoveY));
                }
            }
        }
        return states;
    }

    /**
     * Sends a relative MOUSE_MOVE only for a moving pointer with a nonzero delta; DOWN or UP
     * pointers and zero deltas give EMPTY_STATE.
     */
    private List<ControlState> getForSingleMotion(MotionEventState state) {
        return (state.state == MOVE && (state.movedX != 0 || state.movedY != 0)) ? Collections.singletonList(new ControlState(MOUSE_MOVE, (byte) state.movedX, (byte) state.movedY)) : EMPTY_STATE;
    }

    /**
     * Touches on the runtime pad drive the remote pointer rather than moving the control, so the
     * superclass move is not used.
     */
    @Override
    public void moveBy(int dx, int dy, int initialX, int initialY) {
        // ignored
    }

    /**
     * onDown sets DOWN, onMove sets MOVE, and onUp sets UP just before removal; getControlState
     * treats anything but MOVE as not moving.
     */
    enum State {
        UP,
        DOWN,
        MOVE,
    }

    /**
     * Per-pointer tracking: the last position, the delta of the latest event, absolute travel
     * summed per axis for tap detection, and the leftover scroll below one wheel step.
     */
    static class MotionEventState {
        private int pointerId = -1;
        private int lastY = -1;
        private int lastX = -1;
        private final int initialX;
        private final int initialY;
        private int movedY = 0;
        private int movedX = 0;
        /**
         * Sums of absolute deltas, so moving back and forth still adds up; a tap needs both sums
         * below MOVE_TO_CLICK_THRESHOLD_PIXELS.
         */
        private int totalMovedX = 0;
        private int totalMovedY = 0;
        private int scrolledY = 0;
        private int scrolledX = 0;
        private State state;
        private long downTime;
        /**
         * Set while this pointer is the scrolling finger of a two-finger gesture, so small deltas
         * keep scrolling without reaching the threshold again.
         */
        private boolean scrolling;

        MotionEventState(int pointerId, int lastX, int lastY, State state) {
            this.pointerId = pointerId;
            this.lastX = lastX;
            this.lastY = lastY;
            this.initialX = lastX;
            this.initialY = lastY;
            this.state = state;
            // Taken at creation; CLICK_TIME is measured from this.
            downTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "pointerId=" + pointerId +
                    ", lastY=" + lastY +
                    ", lastX=" + lastX +
                    ", movedY=" + movedY +
                    ", movedX=" + movedX +
                    ", scrolledY=" + scrolledY +
                    ", scrolledX=" + scrolledX +
                    ", state=" + state;
        }
    }

    /**
     * Runs on localHandler after DOUBLE_CLICK_TIME when no second tap cancelled it. Clearing
     * pendingSingleClick under the lock makes the next tap start a fresh wait.
     */
    private class SendSingleClick implements Runnable {
        @Override
        public void run() {
            synchronized (objectSync) {
                pendingSingleClick = null;
                activityHandler.obtainMessage(RemoteControlView.MSG_TOUCH_ACTION, -1, -1, singleClickData).sendToTarget();
            }
        }
    }

}
