/*
 * Base for an on-screen touch pad control whose bounds and two colors are read from LayoutUtils
 * for the given layout, view and touch pad name. The constructor builds a rounded rectangle tinted
 * by multiplying with color, a selection outline enlarged by a border on every side, and a bold
 * white shadowed text paint. draw paints the outline only when selected, then the tinted rectangle
 * and a label near its top-left corner. The touch handlers here return EMPTY_STATE, so this class
 * reports no control state for down, up or move events.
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

import com.torrezo.ControlState;
import com.torrezo.pro.R;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.Utils;

import java.util.List;

public abstract class TouchPadScreenControl extends ScreenControl {

    /**
     * Name passed with layout and view to every LayoutUtils lookup in the constructor.
     */
    public final String touchPad;

    private final String text;
    protected Paint textPaint;

    protected TouchPadScreenControl(Context context, String layout, String view, String touchPad) {
        super(context, layout, view);
        this.touchPad = touchPad;

        text = context.getString(R.string.label_touchpad);

        // Position and size must be set before either setBounds call below, since both bounds are
        // computed from them.
        x = LayoutUtils.getTouchPadX(context, layout, view, touchPad);
        y = LayoutUtils.getTouchPadY(context, layout, view, touchPad);
        width = LayoutUtils.getTouchPadWidth(context, layout, view, touchPad);
        height = LayoutUtils.getTouchPadHeight(context, layout, view, touchPad);
        color = LayoutUtils.getTouchPadColor(context, layout, view, touchPad);
        color2 = LayoutUtils.getTouchPadColor2(context, layout, view, touchPad);

        shapeDrawable = context.getResources().getDrawable(R.drawable.rounded_rectangle);
        shapeDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        shapeDrawable.setBounds(x, y, x + width, y + height);

        shapeDrawableSelected = context.getResources().getDrawable(R.drawable.rounded_rectangle_selected);
        // With border B, x = 100 and width = 200, the outline spans 100 - B to 300 + B
        // horizontally, so it shows around the plain rectangle drawn over it.
        shapeDrawableSelected.setBounds(x - Utils.SELECTED_CONTROL_BORDER_PIXELS, y - Utils.SELECTED_CONTROL_BORDER_PIXELS, x + width + Utils.SELECTED_CONTROL_BORDER_PIXELS, y + height + Utils.SELECTED_CONTROL_BORDER_PIXELS);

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

        // The filter is rebuilt on each draw, so a later change to color takes effect.
        shapeDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        shapeDrawable.draw(canvas);
        // drawText takes a baseline, so adding the text size keeps the glyphs inside: y = 50, size
        // 20, padding 10 gives baseline 80.
        canvas.drawText(text, x + Utils.TEXT_PADDING_SIZE_PIXELS, y + Utils.TEXT_SIZE_PIXELS + Utils.TEXT_PADDING_SIZE_PIXELS, textPaint);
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

    @Override
    public String toString() {
        return "TouchPadScreenControl{" +
                "touchPad='" + touchPad + '\'' +
                ", x=" + x +
                ", xdp=" + Utils.pixelsToDp(x) +
                ", y=" + y +
                ", ydp=" + Utils.pixelsToDp(y) +
                ", width=" + width +
                ", widthdp=" + Utils.pixelsToDp(width) +
                ", height=" + height +
                ", heightdp=" + Utils.pixelsToDp(height) +
                ", color=" + color +
                ", color2=" + color2 +
                '}';
    }
}
