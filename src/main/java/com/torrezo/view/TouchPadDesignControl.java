/*
 * Design-time touch pad whose position, size and color follow the layout preferences. The
 * constructor resolves the five preference keys for this pad and registers as a listener.
 * onSharedPreferenceChanged reloads only the value whose key changed and resets both drawables'
 * bounds. Once a drag through moveBy ends, the pad's fullscreen setting is turned off.
 * ensureWithinWindowLimits applies the superclass window limits and can write the resulting bounds
 * back.
 */
package com.torrezo.view;

import android.content.Context;
import android.content.SharedPreferences;

import static com.torrezo.util.LayoutUtils.getSharedPreferences;
import static com.torrezo.util.LayoutUtils.getTouchPadColor;
import static com.torrezo.util.LayoutUtils.getTouchPadColorId;
import static com.torrezo.util.LayoutUtils.getTouchPadFullscreen;
import static com.torrezo.util.LayoutUtils.getTouchPadHeight;
import static com.torrezo.util.LayoutUtils.getTouchPadHeightId;
import static com.torrezo.util.LayoutUtils.getTouchPadWidth;
import static com.torrezo.util.LayoutUtils.getTouchPadWidthId;
import static com.torrezo.util.LayoutUtils.getTouchPadX;
import static com.torrezo.util.LayoutUtils.getTouchPadXId;
import static com.torrezo.util.LayoutUtils.getTouchPadY;
import static com.torrezo.util.LayoutUtils.getTouchPadYId;
import static com.torrezo.util.LayoutUtils.setTouchPadFullscreen;
import static com.torrezo.util.LayoutUtils.setTouchPadHeight;
import static com.torrezo.util.LayoutUtils.setTouchPadWidth;
import static com.torrezo.util.LayoutUtils.setTouchPadX;
import static com.torrezo.util.LayoutUtils.setTouchPadY;
import static com.torrezo.util.Utils.SELECTED_CONTROL_BORDER_PIXELS;

public class TouchPadDesignControl extends TouchPadScreenControl implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = TouchPadDesignControl.class.getSimpleName();

    /**
     * Preference keys for this pad's values, compared with the changed key in
     * onSharedPreferenceChanged.
     */
    private final String xId;
    private final String yId;
    private final String widthId;
    private final String heightId;
    private final String colorId;

    public TouchPadDesignControl(Context context, String layout, String view, String touchPad) {
        super(context, layout, view, touchPad);
        this.xId = getTouchPadXId(layout, view, touchPad);
        this.yId = getTouchPadYId(layout, view, touchPad);
        this.widthId = getTouchPadWidthId(layout, view, touchPad);
        this.heightId = getTouchPadHeightId(layout, view, touchPad);
        this.colorId = getTouchPadColorId(layout, view, touchPad);
        // Registration happens in the constructor, so the control receives preference changes from
        // creation on.
        getSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean changed = false;
        // At most one branch runs per change; keys of other controls or settings leave changed
        // false and the bounds untouched.
        if (xId.equals(key)) {
            x = getTouchPadX(context, layout, view, touchPad);
            changed = true;
        } else if (yId.equals(key)) {
            y = getTouchPadY(context, layout, view, touchPad);
            changed = true;
        } else if (widthId.equals(key)) {
            width = getTouchPadWidth(context, layout, view, touchPad);
            changed = true;
        } else if (heightId.equals(key)) {
            height = getTouchPadHeight(context, layout, view, touchPad);
            changed = true;
        } else if (colorId.equals(key)) {
            color = getTouchPadColor(context, layout, view, touchPad);
            changed = true;
        }
        if (changed) {
            // The selection outline is the pad rectangle grown by SELECTED_CONTROL_BORDER_PIXELS
            // on each side; with x=100, width=200 and a border of 5, it spans 95 to 305.
            shapeDrawableSelected.setBounds(x - SELECTED_CONTROL_BORDER_PIXELS, y - SELECTED_CONTROL_BORDER_PIXELS,
                    x + width + SELECTED_CONTROL_BORDER_PIXELS, y + height + SELECTED_CONTROL_BORDER_PIXELS);
            shapeDrawable.setBounds(x, y, x + width, y + height);
        }
    }

    @Override
    public void moveBy(int dx, int dy, int initialX, int initialY) {
        super.moveBy(dx, dy, initialX, initialY);
        // Only after the superclass reports the move has ended (moving false) is fullscreen
        // cleared, so a pad that has been dragged is no longer stored as fullscreen.
        if (!moving && getTouchPadFullscreen(context, layout, view, touchPad)) {
            setTouchPadFullscreen(context, layout, view, touchPad, false);
        }
    }

    @Override
    protected void ensureWithinWindowLimits(boolean updatePreferences) {
        // The superclass limits are applied first, so the stored values are the adjusted ones;
        // with updatePreferences false, only the in-memory bounds change.
        ensureWithinWindowLimits();
        if (updatePreferences) {
            setTouchPadX(context, layout, view, touchPad, x);
            setTouchPadY(context, layout, view, touchPad, y);
            setTouchPadWidth(context, layout, view, touchPad, width);
            setTouchPadHeight(context, layout, view, touchPad, height);
        }
    }

    @Override
    public String toString() {
        return "TouchPadDesignControl{" +
                "touchPad='" + touchPad + '\'' +
                ", layout='" + layout + '\'' +
                ", view='" + view + '\'' +
                ", context=" + context +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", color=" + color +
                ", xId='" + xId + '\'' +
                ", yId='" + yId + '\'' +
                ", widthId='" + widthId + '\'' +
                ", heightId='" + heightId + '\'' +
                ", colorId='" + colorId + '\'' +
                '}';
    }
}
