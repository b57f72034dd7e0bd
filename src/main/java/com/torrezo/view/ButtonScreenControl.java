/*
 * Shared base for button controls. The constructor loads the geometry, both colours and the action
 * codes for one layout, view and button. It also prepares a rounded-rectangle body tinted by
 * multiply, a larger selection outline, and a white bold shadowed text paint. draw paints the
 * outline when the control is selected and re-tints the body from activeColor on every call, so a
 * subclass can switch colours by setting that field before calling it. draw then writes one action
 * label per line. The handlers that take a raw MotionEvent return the empty list.
 */
package com.torrezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.torrezo.ControlAction;
import com.torrezo.ControlState;
import com.torrezo.pro.R;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.Utils;

import java.util.List;

public abstract class ButtonScreenControl extends ScreenControl {

    public final String button;
    /**
     * Action codes for this button; actionsText is their joined description and actionsTexts the
     * separate labels that draw prints.
     */
    protected ControlAction[] actions;
    protected String actionsText;
    protected String[] actionsTexts;
    protected Paint textPaint;

    public ButtonScreenControl(Context context, String layout, String view, String button) {
        super(context, layout, view);
        this.button = button;
        x = LayoutUtils.getButtonX(context, layout, view, button);
        y = LayoutUtils.getButtonY(context, layout, view, button);
        width = LayoutUtils.getButtonWidth(context, layout, view, button);
        height = LayoutUtils.getButtonHeight(context, layout, view, button);
        color = LayoutUtils.getButtonColor(context, layout, view, button);
        color2 = LayoutUtils.getButtonColor2(context, layout, view, button);
        activeColor = color;
        actions = LayoutUtils.getButtonActions(context, layout, view, button);
        actionsText = ControlAction.getButtonsDescByCodes(actions);
        actionsTexts = ControlAction.getButtonsDescsByCodes(actions);
        shapeDrawable = context.getResources().getDrawable(R.drawable.rounded_rectangle);
        // Multiply mode scales the drawable's own pixels by the colour, so its shading stays while
        // the hue follows activeColor.
        shapeDrawable.setColorFilter(new PorterDuffColorFilter(activeColor, PorterDuff.Mode.MULTIPLY));
        shapeDrawable.setBounds(x, y, x + width, y + height);
        shapeDrawableSelected = context.getResources().getDrawable(R.drawable.rounded_rectangle_selected);
        // With border b, the outline spans (x-b, y-b, x+width+b, y+height+b) around the body.
        shapeDrawableSelected.setBounds(x - Utils.SELECTED_CONTROL_BORDER_PIXELS, y
                - Utils.SELECTED_CONTROL_BORDER_PIXELS, x + width + Utils.SELECTED_CONTROL_BORDER_PIXELS,
                y + height + Utils.SELECTED_CONTROL_BORDER_PIXELS);

        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Utils.TEXT_SIZE_PIXELS);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setShadowLayer(6, 0, 0, Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas) {
        if (selected) {
            shapeDrawableSelected.draw(canvas);
        }
        // A new filter is built on each draw because activeColor may have changed since the last
        // frame.
        shapeDrawable.setColorFilter(new PorterDuffColorFilter(activeColor, PorterDuff.Mode.MULTIPLY));
        shapeDrawable.draw(canvas);
        // With text size s and padding p, label n (counting from 1) has its baseline at y +
        // n·(s+p), indented p from the left edge. Labels are not clipped to the button height.
        int dy = Utils.TEXT_SIZE_PIXELS + Utils.TEXT_PADDING_SIZE_PIXELS;
        for (String text : actionsTexts) {
            canvas.drawText(text, x + Utils.TEXT_PADDING_SIZE_PIXELS, y + dy, textPaint);
            dy += Utils.TEXT_SIZE_PIXELS + Utils.TEXT_PADDING_SIZE_PIXELS;
        }
    }

    /**
     * Reads the stored actions again and refreshes both the joined and the per-line descriptions.
     */
    public void updateActions() {
        actions = LayoutUtils.getButtonActions(context, layout, view, button);
        actionsText = ControlAction.getButtonsDescByCodes(actions);
        actionsTexts = ControlAction.getButtonsDescsByCodes(actions);
    }

    @Override
    public List<ControlState> onDown(MotionEvent event) {
        return EMPTY_STATE;
    }

    @Override
    public List<ControlState> onUp(MotionEvent event) {
        return EMPTY_STATE;
    }

    @Override
    public List<ControlState> onMove(MotionEvent event, int pointerIndex) {
        return EMPTY_STATE;
    }

}
