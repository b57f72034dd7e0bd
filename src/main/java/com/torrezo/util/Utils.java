/*
 * Keeps screen metrics and UI sizes as static state shared across the app. initSizes reads a
 * DisplayMetrics, stores the density and the window's long and short sides, converts the fixed dp
 * constants into pixel fields, and builds string arrays of selectable positions, sizes and named
 * colors. The other methods read that state: the dp and pixel converters use the stored density,
 * the window getters return the stored sides, and the getButton* methods return leading slices of
 * the position arrays. The isWithinBorders overloads hit-test a touch point against a rectangle
 * and need no initialization. Everything else expects initSizes to have run first; until then the
 * pixel fields are 0, the arrays are null and the window getters return -1.
 */
package com.torrezo.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.torrezo.pro.R;

import java.util.Collection;

public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Scale factor from dp to pixels, shared by dpToPixels and pixelsToDp. It keeps its initial
	 * 15f until initSizes copies displayMetrics.density into it, so any conversion made before
	 * initSizes uses that initial value rather than the device's density.
	 */
	private static float DENSITY = 15f;

	/**
	 * Window size in pixels, -1 until initSizes runs. initSizes always stores the longer screen
	 * side as the width and the shorter one as the height, whatever the orientation is at the time
	 * of the call.
	 */
	private static int WINDOW_WIDTH_PIXELS = -1;
	private static int WINDOW_HEIGHT_PIXELS = -1;

	/**
	 * Window size in dp, -1 until initSizes runs; getWindowWidthDp and getWindowHeightDp return
	 * these.
	 */
	private static int WINDOW_WIDTH_DP = -1;
	private static int WINDOW_HEIGHT_DP = -1;

	/**
	 * Fixed sizes in dp. Each final _DP constant has a matching _PIXELS field below, which
	 * initSizes fills with dpToPixels of the constant. Code that draws or hit-tests should read
	 * the _PIXELS field after initialization.
	 */
	public static final int PADDING_DP = 15;
	public static final int SELECTED_CONTROL_BORDER_DP = 4;

	public static final int TEXT_SIZE_DP = 15;
	public static final int TEXT_PADDING_SIZE_DP = 5;

	public static final int MOVE_TO_CLICK_THRESHOLD_DP = 5;
	public static final int MOVE_TO_WHEEL_CLICK_THRESHOLD_DP = 15;

	public static final int FLING_MAX_START_POSITION_FROM_THE_BORDER_DP = 12;
	/**
	 * Not final: initSizes derives it from the window height in pixels, while the matching X value
	 * is a constant.
	 */
	public static int FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_DP;
	public static final int FLING_MAX_X_START_POSITION_FROM_THE_BORDER_DP = 12;

	public static final int FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_DP = 75;
	public static final int FLING_MIN_MOVE_DISTANCE_DP = 50;

	public static final int BUTTON_DEFAULT_HEIGHT_DP = 100;
	public static final int BUTTON_MIN_HEIGHT_DP = 30;
	/**
	 * These maximum sizes in dp are not constants. initSizes sets them from the padded window
	 * size, and it does the same for the TOUCH_PAD maxima.
	 */
	public static int BUTTON_MAX_HEIGHT_DP;
	public static final int BUTTON_DEFAULT_WIDTH_DP = 100;
	public static final int BUTTON_MIN_WIDTH_DP = 30;
	public static int BUTTON_MAX_WIDTH_DP;

	public static final int TOUCH_PAD_DEFAULT_WIDTH_DP = 225;
	public static final int TOUCH_PAD_MIN_WIDTH_DP = 100;
	public static int TOUCH_PAD_MAX_WIDTH_DP;
	public static final int TOUCH_PAD_DEFAULT_HEIGHT_DP = 225;
	public static final int TOUCH_PAD_MIN_HEIGHT_DP = 100;
	public static int TOUCH_PAD_MAX_HEIGHT_DP;

	/**
	 * Pixel sizes, all 0 until initSizes converts or derives them using the density that same call
	 * installs.
	 */
	public static int PADDING_PIXELS;
	public static int SELECTED_CONTROL_BORDER_PIXELS;

	public static int TEXT_SIZE_PIXELS;
	public static int TEXT_PADDING_SIZE_PIXELS;

	public static int MOVE_TO_CLICK_THRESHOLD_PIXELS;
	public static int MOVE_TO_WHEEL_CLICK_THRESHOLD_PIXELS;

	public static int FLING_MAX_START_POSITION_FROM_THE_BORDER_PIXELS;
	/**
	 * Unlike the other two fields in this group, the Y field holds a y coordinate: the short side
	 * minus the border band, measured from the top.
	 */
	public static int FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS;
	public static int FLING_MAX_X_START_POSITION_FROM_THE_BORDER_PIXELS;

	public static int FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS;
	public static int FLING_MIN_MOVE_DISTANCE_PIXELS;

	public static int BUTTON_DEFAULT_HEIGHT_PIXELS;
	public static int BUTTON_MIN_HEIGHT_PIXELS;
	public static int BUTTON_MAX_HEIGHT_PIXELS;
	public static int BUTTON_DEFAULT_WIDTH_PIXELS;
	public static int BUTTON_MIN_WIDTH_PIXELS;
	public static int BUTTON_MAX_WIDTH_PIXELS;

	public static int TOUCH_PAD_DEFAULT_WIDTH_PIXELS;
	public static int TOUCH_PAD_MIN_WIDTH_PIXELS;
	public static int TOUCH_PAD_MAX_WIDTH_PIXELS;
	public static int TOUCH_PAD_DEFAULT_HEIGHT_PIXELS;
	public static int TOUCH_PAD_MIN_HEIGHT_PIXELS;
	public static int TOUCH_PAD_MAX_HEIGHT_PIXELS;

	/**
	 * Parallel string arrays built by initSizes. In each label/value pair, index i of both arrays
	 * holds the same decimal pixel number, so a picker can show the label and store the value
	 * found at the same position. They stay null until initSizes runs.
	 */
	public static String[] BUTTON_X_LABELS;
	public static String[] BUTTON_X_VALUES;
	public static String[] BUTTON_Y_LABELS;
	public static String[] BUTTON_Y_VALUES;
	public static String[] BUTTON_WIDTH_LABELS;
	public static String[] BUTTON_WIDTH_VALUES;
	public static String[] BUTTON_HEIGHT_LABELS;
	public static String[] BUTTON_HEIGHT_VALUES;
	public static String[] TOUCH_PAD_WIDTH_LABELS;
	public static String[] TOUCH_PAD_WIDTH_VALUES;
	public static String[] TOUCH_PAD_HEIGHT_LABELS;
	public static String[] TOUCH_PAD_HEIGHT_VALUES;

	/**
	 * Parallel arrays of 140 color names and their ARGB values as decimal strings, filled by
	 * initColors at the end of initSizes.
	 */
	public static String[] COLOR_LABELS;
	public static String[] COLOR_VALUES;

	/**
	 * Hit-tests the pointer chosen by getActionIndex: the changing pointer for pointer down or up
	 * actions, index 0 for the others. Coordinates are in the event's own coordinate space, are
	 * truncated to int before the test, and both edges count as inside; see the int overload for a
	 * worked case.
	 */
	public static boolean isWithinBorders (MotionEvent ev, int polygonX, int polygonY, int polygonWidth, int polygonHeight) {
		int index = MotionEventCompat.getActionIndex(ev);
		int x = (int) MotionEventCompat.getX(ev, index);
		int y = (int) MotionEventCompat.getY(ev, index);

		// TODO: think about maybe polygonHeight & polygonWidth are not necessary (checking only polygonX & polygonY when touched instead?)
		if (x >= polygonX && x <= polygonX + polygonWidth && y >= polygonY && y <= polygonY + polygonHeight) {
			return true;
		}
		return false;
	}

	/**
	 * Inclusive rectangle test. For polygonX 100 and polygonWidth 50, x from 100 to 150 passes and
	 * 151 fails, so the rectangle covers width + 1 columns. A negative width or height makes every
	 * point fail.
	 */
	public static boolean isWithinBorders (int x, int y, int polygonX, int polygonY, int polygonWidth, int polygonHeight) {
		if (x >= polygonX && x <= polygonX + polygonWidth && y >= polygonY && y <= polygonY + polygonHeight) {
			return true;
		}
		return false;
	}

	/**
	 * Same test as the first overload but for an explicit pointer index, so callers can check
	 * every pointer of a multi-touch event, not only the one that changed. pointerIndex must be
	 * below ev's pointer count.
	 */
	public static boolean isWithinBorders (MotionEvent ev, int pointerIndex, int polygonX, int polygonY, int polygonWidth, int polygonHeight) {
		int x = (int) MotionEventCompat.getX(ev, pointerIndex);
		int y = (int) MotionEventCompat.getY(ev, pointerIndex);

		// TODO: think about maybe polygonHeight & polygonWidth are not necessary (checking only polygonX & polygonY when touched instead?)
		if (x >= polygonX && x <= polygonX + polygonWidth && y >= polygonY && y <= polygonY + polygonHeight) {
			return true;
		}
		return false;
	}

	/**
	 * A null collection counts as empty, so callers need no separate null check.
	 */
	public static boolean isEmpty (Collection collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Returns 0 when the platform defines no dimen with this name, so callers get no size rather
	 * than an exception. The value comes from the "status_bar_height" dimen.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		Resources resources = context.getResources();
		// The lookup uses the framework package "android", not the app's own package, so the size
		// comes from the platform's resources.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = resources.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * The four window getters only return values stored by initSizes. Before it has run they
	 * return -1, which callers can test for.
	 */
	public static int getWindowWidthPixels () {
		return WINDOW_WIDTH_PIXELS;
	}

	public static int getWindowHeightPixels () {
		return WINDOW_HEIGHT_PIXELS;
	}

	public static int getWindowWidthDp () {
		return WINDOW_WIDTH_DP;
	}

	public static int getWindowHeightDp () {
		return WINDOW_HEIGHT_DP;
	}

	/**
	 * Must run before any _PIXELS field, label array or getButton* method is read, and again if
	 * the density or window size changes, because every derived value is stored rather than
	 * computed on demand. Order inside matters: the density is set first so every dpToPixels call
	 * below uses it. The window sides are stored before the fling and maximum sizes that subtract
	 * from them. The minimum sizes are converted before the size arrays are built from them.
	 */
	public static void initSizes (DisplayMetrics displayMetrics, Context context) {
		DENSITY = displayMetrics.density;

		// Independently from orientation (landscape or portrait), the height in pixels is always the shorter side and the width the longer one
		int tmpWidth = displayMetrics.widthPixels;
		int tmpHeight = displayMetrics.heightPixels;

		// For 1080 x 1920 metrics in portrait, the height becomes 1080 and the width 1920;
		// landscape metrics of 1920 x 1080 give the same pair. The example below continues with
		// these sides at density 2.0.
		Utils.WINDOW_HEIGHT_PIXELS = Math.min(tmpHeight, tmpWidth);
		Utils.WINDOW_WIDTH_PIXELS = Math.max(tmpHeight, tmpWidth);
		Utils.WINDOW_HEIGHT_DP = pixelsToDp(displayMetrics.heightPixels);
		Utils.WINDOW_WIDTH_DP = pixelsToDp(displayMetrics.widthPixels);

		// At density 2.0, dpToPixels(15) is (int)(30 + 0.5) = 30, so the padding is 30 px. The
		// arrays and maxima below use it as the margin on each side.
		Utils.PADDING_PIXELS = dpToPixels(Utils.PADDING_DP);
		Utils.SELECTED_CONTROL_BORDER_PIXELS = dpToPixels(Utils.SELECTED_CONTROL_BORDER_DP);

		Utils.TEXT_SIZE_PIXELS = dpToPixels(Utils.TEXT_SIZE_DP);
		Utils.TEXT_PADDING_SIZE_PIXELS = dpToPixels(Utils.TEXT_PADDING_SIZE_DP);

		Utils.MOVE_TO_CLICK_THRESHOLD_PIXELS = dpToPixels(Utils.MOVE_TO_CLICK_THRESHOLD_DP);
		Utils.MOVE_TO_WHEEL_CLICK_THRESHOLD_PIXELS = dpToPixels(Utils.MOVE_TO_WHEEL_CLICK_THRESHOLD_DP);

		Utils.FLING_MAX_START_POSITION_FROM_THE_BORDER_PIXELS = dpToPixels(Utils.FLING_MAX_START_POSITION_FROM_THE_BORDER_DP);
		Utils.FLING_MAX_X_START_POSITION_FROM_THE_BORDER_PIXELS = dpToPixels(Utils.FLING_MAX_X_START_POSITION_FROM_THE_BORDER_DP);
		// Turns the border band into a coordinate. With a 1080 px short side and a 24 px band (12
		// dp at density 2.0), the value is 1056, near the bottom edge, and its dp copy becomes
		// (int)(1056 / 2.0 + 0.5) = 528.
		Utils.FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS = WINDOW_HEIGHT_PIXELS - Utils.FLING_MAX_START_POSITION_FROM_THE_BORDER_PIXELS;
		Utils.FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_DP = pixelsToDp(Utils.FLING_MAX_Y_START_POSITION_FROM_THE_BORDER_PIXELS);

		Utils.FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_PIXELS = dpToPixels(Utils.FLING_MAX_PERPENDICULAR_MOVE_THRESHOLD_DP);
		Utils.FLING_MIN_MOVE_DISTANCE_PIXELS = dpToPixels(Utils.FLING_MIN_MOVE_DISTANCE_DP);

		Utils.BUTTON_DEFAULT_HEIGHT_PIXELS = dpToPixels(Utils.BUTTON_DEFAULT_HEIGHT_DP);
		Utils.BUTTON_MIN_HEIGHT_PIXELS = dpToPixels(Utils.BUTTON_MIN_HEIGHT_DP);
		Utils.BUTTON_DEFAULT_WIDTH_PIXELS = dpToPixels(Utils.BUTTON_DEFAULT_WIDTH_DP);
		Utils.BUTTON_MIN_WIDTH_PIXELS = dpToPixels(Utils.BUTTON_MIN_WIDTH_DP);

		Utils.TOUCH_PAD_DEFAULT_HEIGHT_PIXELS = dpToPixels(Utils.TOUCH_PAD_DEFAULT_HEIGHT_DP);
		Utils.TOUCH_PAD_MIN_HEIGHT_PIXELS = dpToPixels(Utils.TOUCH_PAD_MIN_HEIGHT_DP);
		Utils.TOUCH_PAD_DEFAULT_WIDTH_PIXELS = dpToPixels(Utils.TOUCH_PAD_DEFAULT_WIDTH_DP);
		Utils.TOUCH_PAD_MIN_WIDTH_PIXELS = dpToPixels(Utils.TOUCH_PAD_MIN_WIDTH_DP);

		// The largest element size leaves PADDING_PIXELS on both sides: 1920 - 2 * 30 = 1860 by
		// 1080 - 60 = 1020 in the running example. These same numbers become the button and touch
		// pad maxima below.
		int elementMaxWidth = Utils.WINDOW_WIDTH_PIXELS - (2 * Utils.PADDING_PIXELS);
		int elementMaxHeight = Utils.WINDOW_HEIGHT_PIXELS - (2 * Utils.PADDING_PIXELS);

		// One entry per x position from the left padding onward. maxXs is 1860 in the example,
		// giving the strings "30" up to "1889"; getButtonXLabels trims this array by length.
		int maxXs = Utils.WINDOW_WIDTH_PIXELS - (2 * Utils.PADDING_PIXELS);
		BUTTON_X_LABELS = new String[maxXs];
		BUTTON_X_VALUES = new String[maxXs];
		for (int i = 0; i < maxXs; i++) {
			BUTTON_X_VALUES[i] = Integer.toString(Utils.PADDING_PIXELS + i);
			BUTTON_X_LABELS[i] = Integer.toString(Utils.PADDING_PIXELS + i);
		}

		// Same construction on the short side: 1020 entries, "30" to "1049", in the example.
		int maxYs = Utils.WINDOW_HEIGHT_PIXELS - (2 * Utils.PADDING_PIXELS);
		BUTTON_Y_LABELS = new String[maxYs];
		BUTTON_Y_VALUES = new String[maxYs];
		for (int i = 0; i < maxYs; i++) {
			BUTTON_Y_VALUES[i] = Integer.toString(Utils.PADDING_PIXELS + i);
			BUTTON_Y_LABELS[i] = Integer.toString(Utils.PADDING_PIXELS + i);
		}

		// Size choices run from the minimum up to elementMaxWidth inclusive, hence the + 1. A 60
		// px minimum (30 dp at density 2.0) and an 1860 px maximum give 1801 entries, "60" to
		// "1860". If the padded side is smaller than the minimum minus one, the count turns
		// negative and the allocation throws NegativeArraySizeException.
		int buttonWidthSizes = elementMaxWidth - Utils.BUTTON_MIN_WIDTH_PIXELS + 1;
		BUTTON_WIDTH_LABELS = new String[buttonWidthSizes];
		BUTTON_WIDTH_VALUES = new String[buttonWidthSizes];
		for (int i = 0; i < buttonWidthSizes; i++) {
			BUTTON_WIDTH_VALUES[i] = Integer.toString(Utils.BUTTON_MIN_WIDTH_PIXELS + i);
			BUTTON_WIDTH_LABELS[i] = Integer.toString(Utils.BUTTON_MIN_WIDTH_PIXELS + i);
		}

		Utils.BUTTON_MAX_WIDTH_PIXELS = elementMaxWidth;
		Utils.BUTTON_MAX_WIDTH_DP = pixelsToDp(elementMaxWidth);

		Utils.BUTTON_MAX_HEIGHT_PIXELS = elementMaxHeight;
		Utils.BUTTON_MAX_HEIGHT_DP = pixelsToDp(elementMaxHeight);
		// Same inclusive range for heights: 1020 - 60 + 1 = 961 entries, "60" to "1020", in the
		// example.
		int buttonHeightSizes = elementMaxHeight - Utils.BUTTON_MIN_HEIGHT_PIXELS + 1;
		BUTTON_HEIGHT_LABELS = new String[buttonHeightSizes];
		BUTTON_HEIGHT_VALUES = new String[buttonHeightSizes];
		for (int i = 0; i < buttonHeightSizes; i++) {
			BUTTON_HEIGHT_VALUES[i] = Integer.toString(Utils.BUTTON_MIN_HEIGHT_PIXELS + i);
			BUTTON_HEIGHT_LABELS[i] = Integer.toString(Utils.BUTTON_MIN_HEIGHT_PIXELS + i);
		}

		// The touch pad minima are larger (100 dp, 200 px at density 2.0), so these ranges are
		// shorter: 1860 - 200 + 1 = 1661 widths and 1020 - 200 + 1 = 821 heights in the example.
		// On a small screen the height count is the first to go negative.
		int touchPadWidthSizes = elementMaxWidth- Utils.TOUCH_PAD_MIN_WIDTH_PIXELS + 1;
		TOUCH_PAD_WIDTH_LABELS = new String[touchPadWidthSizes];
		TOUCH_PAD_WIDTH_VALUES = new String[touchPadWidthSizes];
		for (int i = 0; i < touchPadWidthSizes; i++) {
			TOUCH_PAD_WIDTH_VALUES[i] = Integer.toString(Utils.TOUCH_PAD_MIN_WIDTH_PIXELS + i);
			TOUCH_PAD_WIDTH_LABELS[i] = Integer.toString(Utils.TOUCH_PAD_MIN_WIDTH_PIXELS + i);
		}

		int touchPadHeightSizes = elementMaxHeight - Utils.TOUCH_PAD_MIN_HEIGHT_PIXELS + 1;
		TOUCH_PAD_HEIGHT_LABELS = new String[touchPadHeightSizes];
		TOUCH_PAD_HEIGHT_VALUES = new String[touchPadHeightSizes];
		for (int i = 0; i < touchPadHeightSizes; i++) {
			TOUCH_PAD_HEIGHT_VALUES[i] = Integer.toString(Utils.TOUCH_PAD_MIN_HEIGHT_PIXELS + i);
			TOUCH_PAD_HEIGHT_LABELS[i] = Integer.toString(Utils.TOUCH_PAD_MIN_HEIGHT_PIXELS + i);
		}

		Utils.TOUCH_PAD_MAX_WIDTH_PIXELS = elementMaxWidth;
		Utils.TOUCH_PAD_MAX_WIDTH_DP = pixelsToDp(elementMaxWidth);
		Utils.TOUCH_PAD_MAX_HEIGHT_PIXELS = elementMaxHeight;
		Utils.TOUCH_PAD_MAX_HEIGHT_DP = pixelsToDp(elementMaxHeight);

		// Colors are loaded last; this is the only place the context is needed, to resolve the
		// localized names.
		initColors(context);
	}

	/**
	 * Returns the leading entries of BUTTON_X_LABELS whose x positions still let a button of
	 * buttonWidth pixels fit. With 1860 entries and a width of 200, the copy has 1661 entries,
	 * "30" to "1690", and 1690 + 200 = 1890 is the window width minus the right padding.
	 * buttonWidth must be between 1 and the array length + 1, where length + 1 yields an empty
	 * array. Zero or less makes the copy longer than the source, so arraycopy throws, and a larger
	 * width gives a negative array size. initSizes must have run, or the source array is null.
	 */
	public static String[] getButtonXLabels (int buttonWidth) {
		String xLabels[] = new String[BUTTON_X_LABELS.length - buttonWidth + 1];
		System.arraycopy(BUTTON_X_LABELS, 0, xLabels, 0, xLabels.length);

		return xLabels;
	}

	/**
	 * Same length rule and preconditions as getButtonXLabels, sized from BUTTON_X_VALUES.
	 */
	public static String[] getButtonXValues (int buttonWidth) {
		String xValues[] = new String[BUTTON_X_VALUES.length - buttonWidth + 1];
		System.arraycopy(BUTTON_X_LABELS, 0, xValues, 0, xValues.length);

		return xValues;
	}

	/**
	 * Vertical counterpart of getButtonXLabels. With 1020 y entries and a height of 100, it keeps
	 * 921 entries, "30" to "950", so the button's bottom edge reaches at most 1050, the short side
	 * minus the padding. The same limits on the argument apply.
	 */
	public static String[] getButtonYLabels (int buttonHeight) {
		String yLabels[] = new String[BUTTON_Y_LABELS.length - buttonHeight + 1];
		System.arraycopy(BUTTON_Y_LABELS, 0, yLabels, 0, yLabels.length);

		return yLabels;
	}

	/**
	 * Same length rule and preconditions as getButtonYLabels, sized from BUTTON_Y_VALUES.
	 */
	public static String[] getButtonYValues (int buttonHeight) {
		String yValues[] = new String[BUTTON_Y_VALUES.length - buttonHeight + 1];
		System.arraycopy(BUTTON_Y_LABELS, 0, yValues, 0, yValues.length);

		return yValues;
	}

	/**
	 * Divides by the stored density and adds 0.5 before truncating, which rounds half up for
	 * non-negative input: 45 px at density 2.0 gives (int)(22.5 + 0.5) = 23. Negative input is
	 * truncated toward zero after the shift, so -45 gives (int)(-22.0) = -22.
	 */
	public static int pixelsToDp (int pixels) {
		return (int) (pixels / DENSITY + 0.5f);
	}

	/**
	 * Inverse conversion with the same rounding: 15 dp at density 1.5 is (int)(22.5 + 0.5) = 23
	 * px. Converting pixels to dp and back need not return the starting value, since both
	 * directions round: 1 px at density 3.0 becomes 0 dp and then 0 px.
	 */
	public static int dpToPixels (int dp) {
		return (int) (dp * DENSITY + 0.5f);
	}

	/**
	 * Fills both color arrays at fixed indices 0 to 139, which keeps the two arrays aligned;
	 * adding an entry needs a larger array size as well as the next index. Each label is a string
	 * resource resolved through the given context. Each value is Integer.toString of a 32-bit ARGB
	 * literal.
	 */
	private static void initColors (Context context) {
		COLOR_VALUES = new String[140];
		COLOR_LABELS = new String[140];

		COLOR_LABELS[0] = context.getString(R.string.aliceBlue);
		// Every literal here has 0xff as its top byte, which sets the sign bit of an int, so all
		// values are negative decimal strings; for example, 0xff000000 at index 7 becomes
		// "-16777216". Integer.parseInt turns such a string back into the same color int.
		COLOR_VALUES[0] = Integer.toString(0xfff0f8ff);

		COLOR_LABELS[1] = context.getString(R.string.antiqueWhite);
		COLOR_VALUES[1] = Integer.toString(0xfffaebd7);

		COLOR_LABELS[2] = context.getString(R.string.aqua);
		COLOR_VALUES[2] = Integer.toString(0xff00ffff);

		COLOR_LABELS[3] = context.getString(R.string.aquamarine);
		COLOR_VALUES[3] = Integer.toString(0xff7fffd4);

		COLOR_LABELS[4] = context.getString(R.string.azure);
		COLOR_VALUES[4] = Integer.toString(0xfff0ffff);

		COLOR_LABELS[5] = context.getString(R.string.beige);
		COLOR_VALUES[5] = Integer.toString(0xfff5f5dc);

		COLOR_LABELS[6] = context.getString(R.string.bisque);
		COLOR_VALUES[6] = Integer.toString(0xffffe4c4);

		COLOR_LABELS[7] = context.getString(R.string.black);
		COLOR_VALUES[7] = Integer.toString(0xff000000);

		COLOR_LABELS[8] = context.getString(R.string.blanchedAlmond);
		COLOR_VALUES[8] = Integer.toString(0xffffebcd);

		COLOR_LABELS[9] = context.getString(R.string.blue);
		COLOR_VALUES[9] = Integer.toString(0xff0000ff);

		COLOR_LABELS[10] = context.getString(R.string.blueViolet);
		COLOR_VALUES[10] = Integer.toString(0xff8a2be2);

		COLOR_LABELS[11] = context.getString(R.string.brown);
		COLOR_VALUES[11] = Integer.toString(0xffa52a2a);

		COLOR_LABELS[12] = context.getString(R.string.burlyWood);
		COLOR_VALUES[12] = Integer.toString(0xffdeb887);

		COLOR_LABELS[13] = context.getString(R.string.cadetBlue);
		COLOR_VALUES[13] = Integer.toString(0xff5f9ea0);

		COLOR_LABELS[14] = context.getString(R.string.chartreuse);
		COLOR_VALUES[14] = Integer.toString(0xff7fff00);

		COLOR_LABELS[15] = context.getString(R.string.chocolate);
		COLOR_VALUES[15] = Integer.toString(0xffd2691e);

		COLOR_LABELS[16] = context.getString(R.string.coral);
		COLOR_VALUES[16] = Integer.toString(0xffff7f50);

		COLOR_LABELS[17] = context.getString(R.string.cornflowerBlue);
		COLOR_VALUES[17] = Integer.toString(0xff6495ed);

		COLOR_LABELS[18] = context.getString(R.string.cornsilk);
		COLOR_VALUES[18] = Integer.toString(0xfffff8dc);

		COLOR_LABELS[19] = context.getString(R.string.crimson);
		COLOR_VALUES[19] = Integer.toString(0xffdc143c);

		COLOR_LABELS[20] = context.getString(R.string.cyan);
		COLOR_VALUES[20] = Integer.toString(0xff00ffff);

		COLOR_LABELS[21] = context.getString(R.string.darkBlue);
		COLOR_VALUES[21] = Integer.toString(0xff00008b);

		COLOR_LABELS[22] = context.getString(R.string.darkCyan);
		COLOR_VALUES[22] = Integer.toString(0xff008b8b);

		COLOR_LABELS[23] = context.getString(R.string.darkGoldenRod);
		COLOR_VALUES[23] = Integer.toString(0xffb8860b);

		COLOR_LABELS[24] = context.getString(R.string.darkGray);
		COLOR_VALUES[24] = Integer.toString(0xffa9a9a9);

		COLOR_LABELS[25] = context.getString(R.string.darkGreen);
		COLOR_VALUES[25] = Integer.toString(0xff006400);

		COLOR_LABELS[26] = context.getString(R.string.darkKhaki);
		COLOR_VALUES[26] = Integer.toString(0xffbdb76b);

		COLOR_LABELS[27] = context.getString(R.string.darkMagenta);
		COLOR_VALUES[27] = Integer.toString(0xff8b008b);

		COLOR_LABELS[28] = context.getString(R.string.darkOliveGreen);
		COLOR_VALUES[28] = Integer.toString(0xff556b2f);

		COLOR_LABELS[29] = context.getString(R.string.darkOrange);
		COLOR_VALUES[29] = Integer.toString(0xffff8c00);

		COLOR_LABELS[30] = context.getString(R.string.darkOrchid);
		COLOR_VALUES[30] = Integer.toString(0xff9932cc);

		COLOR_LABELS[31] = context.getString(R.string.darkRed);
		COLOR_VALUES[31] = Integer.toString(0xff8b0000);

		COLOR_LABELS[32] = context.getString(R.string.darkSalmon);
		COLOR_VALUES[32] = Integer.toString(0xffe9967a);

		COLOR_LABELS[33] = context.getString(R.string.darkSeaGreen);
		COLOR_VALUES[33] = Integer.toString(0xff8fbc8f);

		COLOR_LABELS[34] = context.getString(R.string.darkSlateBlue);
		COLOR_VALUES[34] = Integer.toString(0xff483d8b);

		COLOR_LABELS[35] = context.getString(R.string.darkSlateGray);
		COLOR_VALUES[35] = Integer.toString(0xff2f4f4f);

		COLOR_LABELS[36] = context.getString(R.string.darkTurquoise);
		COLOR_VALUES[36] = Integer.toString(0xff00ced1);

		COLOR_LABELS[37] = context.getString(R.string.darkViolet);
		COLOR_VALUES[37] = Integer.toString(0xff9400d3);

		COLOR_LABELS[38] = context.getString(R.string.deepPink);
		COLOR_VALUES[38] = Integer.toString(0xffff1493);

		COLOR_LABELS[39] = context.getString(R.string.deepSkyBlue);
		COLOR_VALUES[39] = Integer.toString(0xff00bfff);

		COLOR_LABELS[40] = context.getString(R.string.dimGray);
		COLOR_VALUES[40] = Integer.toString(0xff696969);

		COLOR_LABELS[41] = context.getString(R.string.dodgerBlue);
		COLOR_VALUES[41] = Integer.toString(0xff1e90ff);

		COLOR_LABELS[42] = context.getString(R.string.fireBrick);
		COLOR_VALUES[42] = Integer.toString(0xffb22222);

		COLOR_LABELS[43] = context.getString(R.string.floralWhite);
		COLOR_VALUES[43] = Integer.toString(0xfffffaf0);

		COLOR_LABELS[44] = context.getString(R.string.forestGreen);
		COLOR_VALUES[44] = Integer.toString(0xff228b22);

		COLOR_LABELS[45] = context.getString(R.string.fuchsia);
		COLOR_VALUES[45] = Integer.toString(0xffff00ff);

		COLOR_LABELS[46] = context.getString(R.string.gainsboro);
		COLOR_VALUES[46] = Integer.toString(0xffdcdcdc);

		COLOR_LABELS[47] = context.getString(R.string.ghostWhite);
		COLOR_VALUES[47] = Integer.toString(0xfff8f8ff);

		COLOR_LABELS[48] = context.getString(R.string.gold);
		COLOR_VALUES[48] = Integer.toString(0xffffd700);

		COLOR_LABELS[49] = context.getString(R.string.goldenRod);
		COLOR_VALUES[49] = Integer.toString(0xffdaa520);

		COLOR_LABELS[50] = context.getString(R.string.gray);
		COLOR_VALUES[50] = Integer.toString(0xff808080);

		COLOR_LABELS[51] = context.getString(R.string.green);
		COLOR_VALUES[51] = Integer.toString(0xff008000);

		COLOR_LABELS[52] = context.getString(R.string.greenYellow);
		COLOR_VALUES[52] = Integer.toString(0xffadff2f);

		COLOR_LABELS[53] = context.getString(R.string.honeyDew);
		COLOR_VALUES[53] = Integer.toString(0xfff0fff0);

		COLOR_LABELS[54] = context.getString(R.string.hotPink);
		COLOR_VALUES[54] = Integer.toString(0xffff69b4);

		COLOR_LABELS[55] = context.getString(R.string.indianRed);
		COLOR_VALUES[55] = Integer.toString(0xffcd5c5c);

		COLOR_LABELS[56] = context.getString(R.string.indigo);
		COLOR_VALUES[56] = Integer.toString(0xff4b0082);

		COLOR_LABELS[57] = context.getString(R.string.ivory);
		COLOR_VALUES[57] = Integer.toString(0xfffffff0);

		COLOR_LABELS[58] = context.getString(R.string.khaki);
		COLOR_VALUES[58] = Integer.toString(0xfff0e68c);

		COLOR_LABELS[59] = context.getString(R.string.lavender);
		COLOR_VALUES[59] = Integer.toString(0xffe6e6fa);

		COLOR_LABELS[60] = context.getString(R.string.lavenderBlush);
		COLOR_VALUES[60] = Integer.toString(0xfffff0f5);

		COLOR_LABELS[61] = context.getString(R.string.lawnGreen);
		COLOR_VALUES[61] = Integer.toString(0xff7cfc00);

		COLOR_LABELS[62] = context.getString(R.string.lemonChiffon);
		COLOR_VALUES[62] = Integer.toString(0xfffffacd);

		COLOR_LABELS[63] = context.getString(R.string.lightBlue);
		COLOR_VALUES[63] = Integer.toString(0xffadd8e6);

		COLOR_LABELS[64] = context.getString(R.string.lightCoral);
		COLOR_VALUES[64] = Integer.toString(0xfff08080);

		COLOR_LABELS[65] = context.getString(R.string.lightCyan);
		COLOR_VALUES[65] = Integer.toString(0xffe0ffff);

		COLOR_LABELS[66] = context.getString(R.string.lightGoldenRodYellow);
		COLOR_VALUES[66] = Integer.toString(0xfffafad2);

		COLOR_LABELS[67] = context.getString(R.string.lightGray);
		COLOR_VALUES[67] = Integer.toString(0xffd3d3d3);

		COLOR_LABELS[68] = context.getString(R.string.lightGreen);
		COLOR_VALUES[68] = Integer.toString(0xff90ee90);

		COLOR_LABELS[69] = context.getString(R.string.lightPink);
		COLOR_VALUES[69] = Integer.toString(0xffffb6c1);

		COLOR_LABELS[70] = context.getString(R.string.lightSalmon);
		COLOR_VALUES[70] = Integer.toString(0xffffa07a);

		COLOR_LABELS[71] = context.getString(R.string.lightSeaGreen);
		COLOR_VALUES[71] = Integer.toString(0xff20b2aa);

		COLOR_LABELS[72] = context.getString(R.string.lightSkyBlue);
		COLOR_VALUES[72] = Integer.toString(0xff87cefa);

		COLOR_LABELS[73] = context.getString(R.string.lightSlateGray);
		COLOR_VALUES[73] = Integer.toString(0xff778899);

		COLOR_LABELS[74] = context.getString(R.string.lightSteelBlue);
		COLOR_VALUES[74] = Integer.toString(0xffb0c4de);

		COLOR_LABELS[75] = context.getString(R.string.lightYellow);
		COLOR_VALUES[75] = Integer.toString(0xffffffe0);

		COLOR_LABELS[76] = context.getString(R.string.lime);
		COLOR_VALUES[76] = Integer.toString(0xff00ff00);

		COLOR_LABELS[77] = context.getString(R.string.limeGreen);
		COLOR_VALUES[77] = Integer.toString(0xff32cd32);

		COLOR_LABELS[78] = context.getString(R.string.linen);
		COLOR_VALUES[78] = Integer.toString(0xfffaf0e6);

		COLOR_LABELS[79] = context.getString(R.string.magenta);
		COLOR_VALUES[79] = Integer.toString(0xffff00ff);

		COLOR_LABELS[80] = context.getString(R.string.maroon);
		COLOR_VALUES[80] = Integer.toString(0xff800000);

		COLOR_LABELS[81] = context.getString(R.string.mediumAquaMarine);
		COLOR_VALUES[81] = Integer.toString(0xff66cdaa);

		COLOR_LABELS[82] = context.getString(R.string.mediumBlue);
		COLOR_VALUES[82] = Integer.toString(0xff0000cd);

		COLOR_LABELS[83] = context.getString(R.string.mediumOrchid);
		COLOR_VALUES[83] = Integer.toString(0xffba55d3);

		COLOR_LABELS[84] = context.getString(R.string.mediumPurple);
		COLOR_VALUES[84] = Integer.toString(0xff9370db);

		COLOR_LABELS[85] = context.getString(R.string.mediumSeaGreen);
		COLOR_VALUES[85] = Integer.toString(0xff3cb371);

		COLOR_LABELS[86] = context.getString(R.string.mediumSlateBlue);
		COLOR_VALUES[86] = Integer.toString(0xff7b68ee);

		COLOR_LABELS[87] = context.getString(R.string.mediumSpringGreen);
		COLOR_VALUES[87] = Integer.toString(0xff00fa9a);

		COLOR_LABELS[88] = context.getString(R.string.mediumTurquoise);
		COLOR_VALUES[88] = Integer.toString(0xff48d1cc);

		COLOR_LABELS[89] = context.getString(R.string.mediumVioletRed);
		COLOR_VALUES[89] = Integer.toString(0xffc71585);

		COLOR_LABELS[90] = context.getString(R.string.midnightBlue);
		COLOR_VALUES[90] = Integer.toString(0xff191970);

		COLOR_LABELS[91] = context.getString(R.string.mintCream);
		COLOR_VALUES[91] = Integer.toString(0xfff5fffa);

		COLOR_LABELS[92] = context.getString(R.string.mistyRose);
		COLOR_VALUES[92] = Integer.toString(0xffffe4e1);

		COLOR_LABELS[93] = context.getString(R.string.moccasin);
		COLOR_VALUES[93] = Integer.toString(0xffffe4b5);

		COLOR_LABELS[94] = context.getString(R.string.navajoWhite);
		COLOR_VALUES[94] = Integer.toString(0xffffdead);

		COLOR_LABELS[95] = context.getString(R.string.navy);
		COLOR_VALUES[95] = Integer.toString(0xff000080);

		COLOR_LABELS[96] = context.getString(R.string.oldLace);
		COLOR_VALUES[96] = Integer.toString(0xfffdf5e6);

		COLOR_LABELS[97] = context.getString(R.string.olive);
		COLOR_VALUES[97] = Integer.toString(0xff808000);

		COLOR_LABELS[98] = context.getString(R.string.oliveDrab);
		COLOR_VALUES[98] = Integer.toString(0xff6b8e23);

		COLOR_LABELS[99] = context.getString(R.string.orange);
		COLOR_VALUES[99] = Integer.toString(0xffffa500);

		COLOR_LABELS[100] = context.getString(R.string.orangeRed);
		COLOR_VALUES[100] = Integer.toString(0xffff4500);

		COLOR_LABELS[101] = context.getString(R.string.orchid);
		COLOR_VALUES[101] = Integer.toString(0xffda70d6);

		COLOR_LABELS[102] = context.getString(R.string.paleGoldenRod);
		COLOR_VALUES[102] = Integer.toString(0xffeee8aa);

		COLOR_LABELS[103] = context.getString(R.string.paleGreen);
		COLOR_VALUES[103] = Integer.toString(0xff98fb98);

		COLOR_LABELS[104] = context.getString(R.string.paleTurquoise);
		COLOR_VALUES[104] = Integer.toString(0xffafeeee);

		COLOR_LABELS[105] = context.getString(R.string.paleVioletRed);
		COLOR_VALUES[105] = Integer.toString(0xffdb7093);

		COLOR_LABELS[106] = context.getString(R.string.papayaWhip);
		COLOR_VALUES[106] = Integer.toString(0xffffefd5);

		COLOR_LABELS[107] = context.getString(R.string.peachPuff);
		COLOR_VALUES[107] = Integer.toString(0xffffdab9);

		COLOR_LABELS[108] = context.getString(R.string.peru);
		COLOR_VALUES[108] = Integer.toString(0xffcd853f);

		COLOR_LABELS[109] = context.getString(R.string.pink);
		COLOR_VALUES[109] = Integer.toString(0xffffc0cb);

		COLOR_LABELS[110] = context.getString(R.string.plum);
		COLOR_VALUES[110] = Integer.toString(0xffdda0dd);

		COLOR_LABELS[111] = context.getString(R.string.powderBlue);
		COLOR_VALUES[111] = Integer.toString(0xffb0e0e6);

		COLOR_LABELS[112] = context.getString(R.string.purple);
		COLOR_VALUES[112] = Integer.toString(0xff800080);

		COLOR_LABELS[113] = context.getString(R.string.red);
		COLOR_VALUES[113] = Integer.toString(0xffff0000);

		COLOR_LABELS[114] = context.getString(R.string.rosyBrown);
		COLOR_VALUES[114] = Integer.toString(0xffbc8f8f);

		COLOR_LABELS[115] = context.getString(R.string.royalBlue);
		COLOR_VALUES[115] = Integer.toString(0xff4169e1);

		COLOR_LABELS[116] = context.getString(R.string.saddleBrown);
		COLOR_VALUES[116] = Integer.toString(0xff8b4513);

		COLOR_LABELS[117] = context.getString(R.string.salmon);
		COLOR_VALUES[117] = Integer.toString(0xfffa8072);

		COLOR_LABELS[118] = context.getString(R.string.sandyBrown);
		COLOR_VALUES[118] = Integer.toString(0xfff4a460);

		COLOR_LABELS[119] = context.getString(R.string.seaGreen);
		COLOR_VALUES[119] = Integer.toString(0xff2e8b57);

		COLOR_LABELS[120] = context.getString(R.string.seaShell);
		COLOR_VALUES[120] = Integer.toString(0xfffff5ee);

		COLOR_LABELS[121] = context.getString(R.string.sienna);
		COLOR_VALUES[121] = Integer.toString(0xffa0522d);

		COLOR_LABELS[122] = context.getString(R.string.silver);
		COLOR_VALUES[122] = Integer.toString(0xffc0c0c0);

		COLOR_LABELS[123] = context.getString(R.string.skyBlue);
		COLOR_VALUES[123] = Integer.toString(0xff87ceeb);

		COLOR_LABELS[124] = context.getString(R.string.slateBlue);
		COLOR_VALUES[124] = Integer.toString(0xff6a5acd);

		COLOR_LABELS[125] = context.getString(R.string.slateGray);
		COLOR_VALUES[125] = Integer.toString(0xff708090);

		COLOR_LABELS[126] = context.getString(R.string.snow);
		COLOR_VALUES[126] = Integer.toString(0xfffffafa);

		COLOR_LABELS[127] = context.getString(R.string.springGreen);
		COLOR_VALUES[127] = Integer.toString(0xff00ff7f);

		COLOR_LABELS[128] = context.getString(R.string.steelBlue);
		COLOR_VALUES[128] = Integer.toString(0xff4682b4);

		COLOR_LABELS[129] = context.getString(R.string.tan);
		COLOR_VALUES[129] = Integer.toString(0xffd2b48c);

		COLOR_LABELS[130] = context.getString(R.string.teal);
		COLOR_VALUES[130] = Integer.toString(0xff008080);

		COLOR_LABELS[131] = context.getString(R.string.thistle);
		COLOR_VALUES[131] = Integer.toString(0xffd8bfd8);

		COLOR_LABELS[132] = context.getString(R.string.tomato);
		COLOR_VALUES[132] = Integer.toString(0xffff6347);

		COLOR_LABELS[133] = context.getString(R.string.turquoise);
		COLOR_VALUES[133] = Integer.toString(0xff40e0d0);

		COLOR_LABELS[134] = context.getString(R.string.violet);
		COLOR_VALUES[134] = Integer.toString(0xffee82ee);

		COLOR_LABELS[135] = context.getString(R.string.wheat);
		COLOR_VALUES[135] = Integer.toString(0xfff5deb3);

		COLOR_LABELS[136] = context.getString(R.string.white);
		COLOR_VALUES[136] = Integer.toString(0xffffffff);

		COLOR_LABELS[137] = context.getString(R.string.whiteSmoke);
		COLOR_VALUES[137] = Integer.toString(0xfff5f5f5);

		COLOR_LABELS[138] = context.getString(R.string.yellow);
		COLOR_VALUES[138] = Integer.toString(0xffffff00);

		COLOR_LABELS[139] = context.getString(R.string.yellowGreen);
		COLOR_VALUES[139] = Integer.toString(0xff9acd32);
	}
}
