/*
 * Base for on-screen controls: it keeps a rectangle (x, y, width, height), colors, drawables and a
 * selected flag, and lets a drag move or resize that rectangle inside the window with a
 * PADDING_PIXELS margin. moveBy changes the rectangle, records in moving whether it shifted or
 * resized, then calls the overridable ensureWithinWindowLimits(boolean). The no-argument
 * ensureWithinWindowLimits reads moving to decide how to bring the rectangle back inside the
 * window. The touch callbacks here return null.
 */
package com.torrezo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.torrezo.ControlState;
import com.torrezo.util.Utils;

import java.util.List;

import static com.torrezo.util.Utils.PADDING_PIXELS;
import static com.torrezo.util.Utils.getWindowHeightPixels;
import static com.torrezo.util.Utils.getWindowWidthPixels;

public abstract class ScreenControl implements IControl {

  private final static String TAG = ScreenControl.class.getSimpleName();

  public final String layout;
  public final String view;
  protected final Context context;

  public boolean selected;
  protected int x;
  protected int y;
  protected int width;
  protected int height;
  protected int color;
  protected int activeColor;
  protected int color2;
  protected Drawable shapeDrawable;
  protected Drawable shapeDrawableSelected;
  protected boolean moving;

  protected ScreenControl(final Context context, final String layout, final String view) {
    this.layout = layout;
    this.view = view;
    this.context = context;
  }

  public boolean isWithinBorders(final MotionEvent event) {
    return Utils.isWithinBorders(event, x, y, width, height);
  }

  // touching near a corner resizes the control, anywhere else moves it
  public void moveBy(final int deltaX, final int deltaY, final int eventX, final int eventY) {
    final int switchToResizeOffsetX = width / 4;
    final int switchToResizeOffsetY = height / 4;

    moving = false;

    if (Math.abs(x - eventX) < switchToResizeOffsetX && Math.abs(y - eventY) < switchToResizeOffsetY) {
      // A left or top edge change is skipped whenever it would cross the padding; the right edge
      // grows only while it stays short of the window width minus the padding.
      if (x + deltaX >= PADDING_PIXELS) {
        width += -deltaX;
        x += deltaX;
      }
      if (y + deltaY >= PADDING_PIXELS) {
        height += -deltaY;
        y += deltaY;
      }
    } else if (Math.abs(x + width - eventX) < switchToResizeOffsetX && Math.abs(y - eventY) < switchToResizeOffsetY) {
      if (x + width + deltaX < getWindowWidthPixels() - PADDING_PIXELS) {
        width += deltaX;
      }
      if (y + deltaY >= PADDING_PIXELS) {
        height += -deltaY;
        y += deltaY;
      }
    } else if (Math.abs(x - eventX) < switchToResizeOffsetX && Math.abs(y + height - eventY) < switchToResizeOffsetY) {
      if (x + deltaX >= PADDING_PIXELS) {
        width += -deltaX;
        x += deltaX;
      }
      if (y + height <= getWindowHeightPixels() - PADDING_PIXELS) {
        height += deltaY;
      }
    } else if (Math.abs(x + width - eventX) < switchToResizeOffsetX && Math.abs(y + height - eventY) < switchToResizeOffsetY) {
      if (x + width + deltaX < getWindowWidthPixels() - PADDING_PIXELS) {
        width += deltaX;
      }
      if (y + height <= getWindowHeightPixels() - PADDING_PIXELS) {
        height += deltaY;
      }
    } else {
      x += deltaX;
      y += deltaY;
      moving = true;
    }

    // This overload is empty in this class, so unless a subclass overrides it nothing clamps the
    // rectangle after the drag.
    ensureWithinWindowLimits(true);
  }

  protected void ensureWithinWindowLimits(final boolean deltasChanged) {
  }

  /**
   * Left and top are clamped first. An overflow on the right or bottom then shifts the control
   * back if the last moveBy moved it, or shrinks it if that call resized it. Example: window width
   * 1000, padding 10, width 200 and x 850 give x 790 when moving, or width 140 when resizing.
   */
  protected void ensureWithinWindowLimits() {
    if (x < PADDING_PIXELS) {
      x = PADDING_PIXELS;
    }

    if (x + width + PADDING_PIXELS > getWindowWidthPixels()) {
      if (moving) {
        x = getWindowWidthPixels() - width - PADDING_PIXELS;
      } else {
        width = getWindowWidthPixels() - x - PADDING_PIXELS;
      }
    }

    if (y < PADDING_PIXELS) {
      y = PADDING_PIXELS;
    }

    if (y + height + PADDING_PIXELS > getWindowHeightPixels()) {
      if (moving) {
        y = getWindowHeightPixels() - height - PADDING_PIXELS;
      } else {
        height = getWindowHeightPixels() - y - PADDING_PIXELS;
      }
    }
  }

  /**
   * The default touch callbacks produce no state list and return null rather than an empty list.
   */
  @Override
  public List<ControlState> onDown(final List<MotionEventSummary> events, final MotionEventSummary eventSummary) {
    return null;
  }

  @Override
  public List<ControlState> onUp(List<MotionEventSummary> events, final MotionEventSummary eventSummary) {
    return null;
  }

  @Override
  public List<ControlState> onMove(List<MotionEventSummary> events, final List<ControlState> actions) {
    return null;
  }

  @Override
  public String toString() {
    return "ScreenControl{" +
        "layout='" + layout + '\'' +
        ", view='" + view + '\'' +
        ", context=" + context +
        ", x=" + x +
        ", y=" + y +
        ", width=" + width +
        ", height=" + height +
        ", color=" + color +
        ", shapeDrawable=" + shapeDrawable +
        '}';
  }
}
