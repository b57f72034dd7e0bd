/*
 * Editor-side button that stays in step with its stored layout settings. The constructor derives
 * the preference keys for this layout, view and button. It then clamps the button to the window,
 * writes the clamped geometry back, and registers for preference changes. When one of those keys
 * changes, the matching field is reloaded from LayoutUtils. A change to geometry or colour also
 * recomputes the bounds of both drawables. Touch handling is not overridden here.
 */
package com.torrezo.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrezo.ControlAction;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.Utils;

import java.util.Arrays;

public class ButtonDesignControl extends ButtonScreenControl implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = ButtonDesignControl.class.getSimpleName();
    /**
     * Key strings compared against the changed key, one per setting this control reacts to.
     */
    private final String xId;
    private final String yId;
    private final String widthId;
    private final String heightId;
    private final String colorId;
    private final String actionsId;

    public ButtonDesignControl(Context context, String layout, String view, String button) {
        super(context, layout, view, button);
        this.xId = LayoutUtils.getButtonXId(layout, view, button);
        this.yId = LayoutUtils.getButtonYId(layout, view, button);
        this.widthId = LayoutUtils.getButtonWidthId(layout, view, button);
        this.heightId = LayoutUtils.getButtonHeightId(layout, view, button);
        this.colorId = LayoutUtils.getButtonColorId(layout, view, button);
        this.actionsId = LayoutUtils.getButtonActionsId(layout, view, button);
        // Runs before registration, so this object is not yet listening when the clamped values
        // are stored.
        ensureWithinWindowLimits(true);
        // SharedPreferences holds listeners by weak reference, so this registration lasts only
        // while the control stays reachable elsewhere.
        LayoutUtils.getSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only geometry and colour changes set this flag, because changing the action labels
        // leaves the drawable bounds unchanged.
        boolean update = false;
        if (xId.equals(key)) {
            x = LayoutUtils.getButtonX(context, layout, view, button);
            update = true;
        } else if (yId.equals(key)) {
            y = LayoutUtils.getButtonY(context, layout, view, button);
            update = true;
        } else if (widthId.equals(key)) {
            width = LayoutUtils.getButtonWidth(context, layout, view, button);
            update = true;
        } else if (heightId.equals(key)) {
            height = LayoutUtils.getButtonHeight(context, layout, view, button);
            update = true;
        } else if (colorId.equals(key)) {
            color = LayoutUtils.getButtonColor(context, layout, view, button);
            // Resetting activeColor makes the next draw tint the body with the new colour.
            activeColor = color;
            update = true;
        } else if (actionsId.equals(key)) {
            actions = LayoutUtils.getButtonActions(context, layout, view, button);
            actionsText = ControlAction.getButtonsDescByCodes(actions);
            // Asks for the separate descriptions, as the constructor does: splitting the joined
            // text on commas would lose the label of the "," key.
            actionsTexts = ControlAction.getButtonsDescsByCodes(actions);
        }
        // Example: x=100, y=50, width=80, height=40 gives body bounds (100, 50, 180, 90), and the
        // selection outline is widened by the border size on every side.
        if (update) {
            shapeDrawable.setBounds(x, y, x + width, y + height);
            shapeDrawableSelected.setBounds(x - Utils.SELECTED_CONTROL_BORDER_PIXELS, y
                    - Utils.SELECTED_CONTROL_BORDER_PIXELS, x + width
                    + Utils.SELECTED_CONTROL_BORDER_PIXELS, y + height
                    + Utils.SELECTED_CONTROL_BORDER_PIXELS);
        }
    }

    @Override
    public String toString() {
        return "ButtonDesignControl{" + "layout='" + layout + '\'' + ", view='" + view + '\''
                + ", button='" + button + '\'' + ", x=" + x + ", y=" + y + ", width=" + width
                + ", height=" + height + ", color=" + color + ", actions="
                + Arrays.toString(actions) + ", xId='" + xId + '\'' + ", yId='" + yId + '\''
                + ", widthId='" + widthId + '\'' + ", heightId='" + heightId + '\'' + ", colorId='"
                + colorId + '\'' + ", actionsId='" + actionsId + '\'' + '}';
    }

    /**
     * Clamps through the base class, then optionally persists the resulting position and size for
     * this button.
     */
    @Override
    protected void ensureWithinWindowLimits(boolean update) {
        ensureWithinWindowLimits();
        if (update) {
            LayoutUtils.setButtonX(context, layout, view, button, x);
            LayoutUtils.setButtonY(context, layout, view, button, y);
            LayoutUtils.setButtonWidth(context, layout, view, button, width);
            LayoutUtils.setButtonHeight(context, layout, view, button, height);
        }
    }
}
