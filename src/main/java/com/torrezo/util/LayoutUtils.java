/*
 * Persists on-screen control layouts in one private SharedPreferences file, where each layout
 * holds numbered views and each view holds buttons and touch pads with position, size, colours,
 * flags and action sets. Membership is kept as string sets: the LAYOUTS set of names, then a views
 * set per layout and button and touch pad sets per view. Every property sits under its own key,
 * built from a short prefix plus the normalised layout, view and control names. The add methods
 * insert into a set and then write defaults, the getters fall back to 0, false, null or empty, and
 * the delete methods remove property keys before dropping the member from its set. Every write
 * uses its own editor and apply(), so a multi-step add or delete is a run of separate commits
 * rather than one.
 */
package com.torrezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrezo.ControlAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds only static helpers and keeps no state of its own; each method opens the preferences file
 * again from the supplied Context.
 */
public class LayoutUtils {

    private static final String TAG = LayoutUtils.class.getSimpleName();

    /**
     * Every key below is read and written in this one file in MODE_PRIVATE, so the prefixes only
     * have to be distinct within it.
     */
    public static final String LAYOUT_PREFS_NAME = "LAYOUT_PREFS";

    /**
     * Stored by constant name, through name() and valueOf(), under the layout-level change-view
     * and change-to-text-input keys; getOther flips between the two constants.
     */
    public enum ChangeViewId {
        LEFT_TO_RIGHT,
        BOTTOM_TO_TOP;

        /**
         * A null argument is not LEFT_TO_RIGHT, so it yields LEFT_TO_RIGHT.
         */
        public static ChangeViewId getOther(ChangeViewId changeViewId) {
            return (changeViewId == LEFT_TO_RIGHT) ? BOTTOM_TO_TOP : LEFT_TO_RIGHT;
        }

        /**
         * The stored name is parsed first: null passes through as null, and a string that is not
         * exactly a constant name makes valueOf throw IllegalArgumentException.
         */
        public static ChangeViewId getOther(String changeViewId) {
            return (changeViewId == null) ? null : getOther(ChangeViewId.valueOf(changeViewId));
        }
    }

    /**
     * Key of the string set holding all layout names, stored trimmed by addListValue; deleteLayout
     * removes a name from this set as its final step.
     */
    public static final String LAYOUTS = "LAYOUTS";
    /**
     * Each prefix is joined to the normalised layout name, then the view name and then the control
     * name as the key needs. For example, layout "Touch Pad" gives LCV_TOUCH_PAD and LV_TOUCH_PAD.
     */
    public static final String LAYOUT_CHANGE_VIEW = "LCV_";
    public static final String LAYOUT_CHANGE_TO_TEXT_INPUT = "LCTTI_";
    public static final String LAYOUT_TEXT_INPUT_SUPPORT = "LTIS_";
    public static final String LAYOUT_VIEWS = "LV_";
    public static final String VIEW_BUTTONS = "LVB_";
    public static final String VIEW_TOUCHPADS = "LVT_";
    public static final String VIEW_KEYS = "LVK_";
    public static final String BUTTON_X = "LVBX_";
    public static final String BUTTON_Y = "LVBY_";
    public static final String BUTTON_HEIGHT = "LVBH_";
    public static final String BUTTON_WIDTH = "LVBW_";
    public static final String BUTTON_COLOR = "LVBC_";
    public static final String BUTTON_COLOR_2 = "LVBC2_";
    public static final String BUTTON_ACTIONS = "LVBA_";
    public static final String VIEW_COLOR = "LVC_";
    public static final String PROXIMITY_ACTIONS = "LVPA_";
    public static final String TOUCHPAD_X = "LVTX_";
    public static final String TOUCHPAD_Y = "LVTY_";
    public static final String TOUCHPAD_HEIGHT = "LVTH_";
    public static final String TOUCHPAD_WIDTH = "LVTW_";
    public static final String TOUCHPAD_COLOR = "LVTC_";
    public static final String TOUCHPAD_COLOR_2 = "LVTC2_";
    public static final String TOUCHPAD_FULL_SCREEN = "LVTF_";
    public static final String TOUCHPAD_CLICK = "LVTK_";
    public static final String TOUCHPAD_ACTIONS = "LVTA_";
    public static final String TOUCHPAD_SECONDARY_ACTIONS = "LVTSA_";
    public static final String VOLUME_UP_ACTIONS = "LVVUA_";
    public static final String VOLUME_DOWN_ACTIONS = "LVVDA_";

    /**
     * Same file and mode that every other method here opens directly, so callers using it see the
     * same keys.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Names come back sorted as strings, and the list is empty when no layout has been added.
     */
    public static List<String> getLayouts(Context context) {
        return getSettingList(context, LAYOUTS);
    }

    /**
     * Returns false for a null, blank or already present name, and then creates no view. On
     * success the first view takes its id from getNextViewId, which is "0" while the layout's
     * views set is empty. The trim matches the trimmed name that addListValue stored, so the views
     * key is derived from the same text.
     */
    public static boolean addLayout(Context context, String layout) {
        boolean result = addListValue(context, LAYOUTS, layout);
        if (result) {
            addLayoutView(context, layout.trim(), getNextViewId(context, layout.trim()));
        }
        return result;
    }

    /**
     * Every successful add, not only the first, resets the layout-wide change-view setting to
     * LEFT_TO_RIGHT, change-to-text-input to BOTTOM_TO_TOP and text input support to true,
     * overwriting any values changed since. The view colour defaults to entry 7 of
     * Utils.COLOR_VALUES, the same entry getViewColor falls back to.
     */
    public static boolean addLayoutView(Context context, String layout, String view) {
        boolean result = false;
        if (addListValue(context, getLayoutViewsId(layout), view)) {
            setChangeView(context, layout, ChangeViewId.LEFT_TO_RIGHT);
            setChangeToTextInput(context, layout, ChangeViewId.BOTTOM_TO_TOP);
            setValue(context, getLayoutTextInputSupportId(layout), Boolean.TRUE);
            setValue(context, getViewColorId(layout, view), Utils.COLOR_VALUES[7]);
            result = true;
        }
        return result;
    }

    /**
     * Registers the button id in the view's buttons set. Only if the id was new does it write the
     * default width and height, a position clamped to the window using those defaults, and colours
     * from entries 67 and 122 of Utils.COLOR_VALUES. A duplicate or blank id returns false and
     * leaves stored values untouched.
     */
    public static boolean addViewButton(Context context, String layout, String view, String button, int xPixels, int yPixels) {
        boolean result = false;
        if (addListValue(context, getViewButtonsId(layout, view), button)) {
            setButtonWidth(context, layout, view, button, Utils.BUTTON_DEFAULT_WIDTH_PIXELS);
            setButtonHeight(context, layout, view, button, Utils.BUTTON_DEFAULT_HEIGHT_PIXELS);

            // Clamping uses the default size just written, so a later resize is not checked
            // against the window here.
            xPixels = ensureXWithinWindowLimits(xPixels, Utils.BUTTON_DEFAULT_WIDTH_PIXELS);
            yPixels = ensureYWithinWindowLimits(yPixels, Utils.BUTTON_DEFAULT_HEIGHT_PIXELS);

            setButtonX(context, layout, view, button, xPixels);
            setButtonY(context, layout, view, button, yPixels);
            setButtonColor(context, layout, view, button, Utils.COLOR_VALUES[67]);
            setButtonColor2(context, layout, view, button, Utils.COLOR_VALUES[122]);
            result = true;
        }
        return result;
    }

    /**
     * The right edge is fixed first and the left edge second, so the left padding wins when the
     * control is too wide for the window. Example with window width 1080, width 200 and padding
     * 10: x = 950 gives 950 + 200 + 10 = 1160 > 1080, so x becomes 870, and x = 3 becomes 10.
     */
    private static int ensureXWithinWindowLimits(int x, int width) {
        if (x + width + Utils.PADDING_PIXELS > Utils.getWindowWidthPixels()) {
            x = Utils.getWindowWidthPixels() - width - Utils.PADDING_PIXELS;
        }
        if (x < Utils.PADDING_PIXELS) {
            x = Utils.PADDING_PIXELS;
        }
        return x;
    }

    /**
     * The order is the reverse of the x clamp, top first and then bottom, so the bottom limit
     * wins. y can end up below the padding, or negative, when height plus twice the padding
     * exceeds the window height. Example with window height 600, height 100 and padding 10: y =
     * 550 gives 660 > 600, so y becomes 490.
     */
    private static int ensureYWithinWindowLimits(int y, int height) {
        if (y < Utils.PADDING_PIXELS) {
            y = Utils.PADDING_PIXELS;
        }
        if (y + height + Utils.PADDING_PIXELS > Utils.getWindowHeightPixels()) {
            y = Utils.getWindowHeightPixels() - height - Utils.PADDING_PIXELS;
        }
        return y;
    }

    /**
     * Follows the addViewButton flow with touch pad defaults, and also sets fullscreen off and
     * click on. Its two action sets each hold one element: the decimal code of
     * ControlAction.MOUSE_LEFT or MOUSE_RIGHT, written as a string so getActions can parse it back
     * with Byte.valueOf.
     */
    public static boolean addViewTouchPad(Context context, String layout, String view, String touchPad, int xPixels, int yPixels) {
        boolean result = false;
        if (addListValue(context, getViewTouchpadsId(layout, view), touchPad)) {
            setTouchPadWidth(context, layout, view, touchPad, Utils.TOUCH_PAD_DEFAULT_WIDTH_PIXELS);
            setTouchPadHeight(context, layout, view, touchPad, Utils.TOUCH_PAD_DEFAULT_HEIGHT_PIXELS);

            xPixels = ensureXWithinWindowLimits(xPixels, Utils.TOUCH_PAD_DEFAULT_WIDTH_PIXELS);
            yPixels = ensureYWithinWindowLimits(yPixels, Utils.TOUCH_PAD_DEFAULT_HEIGHT_PIXELS);

            setTouchPadX(context, layout, view, touchPad, xPixels);
            setTouchPadY(context, layout, view, touchPad, yPixels);
            setTouchPadColor(context, layout, view, touchPad, Utils.COLOR_VALUES[67]);
            setTouchPadColor2(context, layout, view, touchPad, Utils.COLOR_VALUES[122]);
            setTouchPadFullscreen(context, layout, view, touchPad, Boolean.FALSE);
            setTouchPadClick(context, layout, view, touchPad, Boolean.TRUE);
            setValues(context, getTouchPadActionsId(layout, view, touchPad), Collections.singleton(Byte.toString(ControlAction.MOUSE_LEFT.code)));
            setValues(context, getTouchPadSecondaryActionsId(layout, view, touchPad), Collections.singleton(Byte.toString(ControlAction.MOUSE_RIGHT.code)));
            result = true;
        }
        return result;
    }

    /**
     * Shared insert for every membership set. The id is trimmed before both the duplicate check
     * and storage, so " a " and "a" count as the same member. Null or whitespace-only ids are
     * rejected with false.
     */
    private static boolean addListValue(Context context, String preferenceName, String id) {
        boolean result = false;

        if (id != null && !id.trim().isEmpty()) {
            id = id.trim();

            SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);

            // Android requires the instance returned by getStringSet to stay unmodified, so the
            // new member goes into a fresh HashSet sized for one more entry, which is then written
            // back under the same key.
            Set<String> layoutIds = sharedPreferences.getStringSet(preferenceName, Collections.<String>emptySet());

            if (!layoutIds.contains(id)) {
                SharedPreferences.Editor edit = sharedPreferences.edit();

                Set<String> values = new HashSet<String>(layoutIds.size() + 1);
                values.addAll(layoutIds);

                values.add(id);
                edit.putStringSet(preferenceName, values);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so reads that follow in this process already see the new member.
                edit.apply();

                result = true;
            }
        }

        return result;
    }

    /**
     * Returns one past the highest numeric id in the view's buttons set; see getNextId.
     */
    public static String getNextButtonId(Context context, String layout, String view) {
        return getNextId(context, getViewButtonsId(layout, view));
    }

    public static String getNextTouchPadId(Context context, String layout, String view) {
        return getNextId(context, getViewTouchpadsId(layout, view));
    }

    public static String getNextViewId(Context context, String layout) {
        return getNextId(context, getLayoutViewsId(layout));
    }

    /**
     * Treats every member of the set as a decimal integer and returns one past the largest, so an
     * empty set gives "0" and {"0", "2"} gives "3". Gaps left by deletions are not reused. A
     * member that does not parse makes Integer.valueOf throw NumberFormatException.
     */
    public static String getNextId(Context context, String preferenceName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> values = sharedPreferences.getStringSet(preferenceName, Collections.<String>emptySet());
        int maxValue = -1;
        for (String value : values) {
            if (Integer.valueOf(value) > maxValue) {
                maxValue = Integer.valueOf(value);
            }
        }
        return Integer.toString(maxValue + 1);
    }

    /**
     * Sorted as strings, so ids "2" and "10" come back in the order "10", "2".
     */
    public static List<String> getLayoutViews(Context context, String layout) {
        return getSettingList(context, getLayoutViewsId(layout));
    }

    public static List<String> getViewButtons(Context context, String layout, String view) {
        return getSettingList(context, getViewButtonsId(layout, view));
    }

    public static List<String> getViewTouchpads(Context context, String layout, String view) {
        return getSettingList(context, getViewTouchpadsId(layout, view));
    }

    public static List<String> getViewKeys(Context context, String layout, String view) {
        return getSettingList(context, getViewKeysId(layout, view));
    }

    /**
     * Positions and sizes are stored as decimal strings by the setters below and parsed by
     * getAsInt, which returns 0 for a missing key.
     */
    public static int getButtonX(Context context, String layout, String view, String button) {
        return getAsInt(context, getButtonXId(layout, view, button));
    }

    public static int getButtonY(Context context, String layout, String view, String button) {
        return getAsInt(context, getButtonYId(layout, view, button));
    }

    public static int getButtonWidth(Context context, String layout, String view, String button) {
        return getAsInt(context, getButtonWidthId(layout, view, button));
    }

    public static int getButtonHeight(Context context, String layout, String view, String button) {
        return getAsInt(context, getButtonHeightId(layout, view, button));
    }

    /**
     * The stored colour string is parsed as a decimal int, and a missing key reads as 0.
     */
    public static int getButtonColor(Context context, String layout, String view, String button) {
        return getAsInt(context, getButtonColorId(layout, view, button));
    }

    /**
     * 0 is taken to mean unset and replaced by entry 7 of Utils.COLOR_VALUES parsed as an int,
     * matching the default that addLayoutView writes. A colour really stored as 0 therefore reads
     * back as that default.
     */
    public static int getViewColor(Context context, String layout, String view) {
        int color = getAsInt(context, getViewColorId(layout, view));
        if (color == 0) {
            color = Integer.valueOf(Utils.COLOR_VALUES[7]);
        }
        return color;
    }

    public static int getButtonColor2(Context context, String layout, String view, String button) {
        return getAsInt(context, getButtonColor2Id(layout, view, button));
    }

    public static int getTouchPadX(Context context, String layout, String view, String touchPad) {
        return getAsInt(context, getTouchPadXId(layout, view, touchPad));
    }

    public static int getTouchPadY(Context context, String layout, String view, String touchPad) {
        return getAsInt(context, getTouchPadYId(layout, view, touchPad));
    }

    public static int getTouchPadWidth(Context context, String layout, String view, String touchPad) {
        return getAsInt(context, getTouchPadWidthId(layout, view, touchPad));
    }

    public static int getTouchPadHeight(Context context, String layout, String view, String touchPad) {
        return getAsInt(context, getTouchPadHeightId(layout, view, touchPad));
    }

    public static int getTouchPadColor(Context context, String layout, String view, String touchPad) {
        return getAsInt(context, getTouchPadColorId(layout, view, touchPad));
    }

    public static int getTouchPadColor2(Context context, String layout, String view, String touchPad) {
        return getAsInt(context, getTouchPadColor2Id(layout, view, touchPad));
    }

    /**
     * Action getters return a zero-length array when no set is stored; see getActions.
     */
    public static ControlAction[] getButtonActions(Context context, String layout, String view, String button) {
        return getActions(context, getButtonActionsId(layout, view, button));
    }

    public static ControlAction[] getTouchPadActions(Context context, String layout, String view, String touchPad) {
        return getActions(context, getTouchPadActionsId(layout, view, touchPad));
    }

    public static ControlAction[] getTouchPadSecondaryActions(Context context, String layout, String view, String touchPad) {
        return getActions(context, getTouchPadSecondaryActionsId(layout, view, touchPad));
    }

    public static ControlAction[] getVolumeUpActions(Context context, String layout, String view) {
        return getActions(context, getVolumeUpActionsId(layout, view));
    }

    public static ControlAction[] getVolumeDownActions(Context context, String layout, String view) {
        return getActions(context, getVolumeDownActionsId(layout, view));
    }

    /**
     * Action strings must be decimal byte codes, because getActions parses each member with
     * Byte.valueOf. A missing set is started fresh.
     */
    public static void addButtonAction(Context context, String layout, String view, String button, String action) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> actions = getButtonActionsSet(context, layout, view, button);
        if (actions == null) {
            actions = new HashSet<String>();
        } else {
            // The stored set must not be modified in place.
            actions = new HashSet<String>(actions);
        }
        // add returns false for an action already present, which skips the write.
        boolean changed = actions.add(action);
        if (changed) {
            String id = getButtonActionsId(layout, view, button);
            sharedPreferences.edit()
                    .putStringSet(id, actions)
                    .apply();
        }
    }

    /**
     * Writes only when the action was present. Removing the last action stores an empty set under
     * the key rather than deleting the key. A missing or empty set makes this a no-op.
     */
    public static void removeButtonAction(Context context, String layout, String view, String button, String action) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> actions = getButtonActionsSet(context, layout, view, button);
        if (actions != null && !actions.isEmpty()) {
            // The stored set must not be modified in place.
            actions = new HashSet<String>(actions);
            boolean changed = actions.remove(action);
            if (changed) {
                String id = getButtonActionsId(layout, view, button);
                sharedPreferences.edit()
                        .putStringSet(id, actions)
                        .apply();
            }
        }
    }

    /**
     * Returns null, not an empty set, when nothing was stored, which is why addButtonAction and
     * removeButtonAction test for null.
     */
    public static Set<String> getButtonActionsSet(Context context, String layout, String view, String button) {
        String id = getButtonActionsId(layout, view, button);
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet(id, null);
    }

    /**
     * Parses each stored decimal string to a byte and looks it up with ControlAction.getByCode,
     * filling an array sized to the set. HashSet iteration order is unspecified, so the array goes
     * through ControlAction.sort before it is returned. A missing key yields a zero-length array.
     * A member that is not numeric or is outside byte range makes Byte.valueOf throw
     * NumberFormatException.
     */
    private static ControlAction[] getActions(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> actionCodes = sharedPreferences.getStringSet(id, Collections.<String>emptySet());
        ControlAction[] actions = new ControlAction[actionCodes.size()];
        int idx = 0;
        for (String code : actionCodes) {
            actions[idx] = ControlAction.getByCode(Byte.valueOf(code));
            idx++;
        }
        ControlAction.sort(actions);
        return actions;
    }

    /**
     * Reads a value written with the String overload of setValue and parses it, returning 0 when
     * absent. Keys written with the int overload must be read with getIntValue instead, because
     * getString on an int entry throws ClassCastException.
     */
    public static int getAsInt(Context context, String id) {
        int result = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(id, null);
        if (value != null) {
            result = Integer.valueOf(value);
        }
        return result;
    }

    public static String getValue(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(id, null);
    }

    /**
     * Pairs with the int overload of setValue and returns 0 when the key is missing.
     */
    public static int getIntValue(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(id, 0);
    }

    /**
     * A missing key reads as false, and the primitive from getBoolean is boxed, so the result is
     * never null.
     */
    public static Boolean getBooleanValue(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(id, false);
    }

    /**
     * Copies the stored set into a list and sorts it in natural String order, leaving the stored
     * set unmodified.
     */
    private static List<String> getSettingList(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> layoutIds = sharedPreferences.getStringSet(id, Collections.<String>emptySet());
        List<String> layoutIdList = new ArrayList<String>(layoutIds);
        Collections.sort(layoutIdList);
        return layoutIdList;
    }

    /**
     * Coordinates are stored as strings, not ints, so they must be read back through getAsInt.
     */
    public static void setButtonX(Context context, String layout, String view, String button, int x) {
        String id = getButtonXId(layout, view, button);
        setValue(context, id, Integer.toString(x));
    }

    public static void setButtonY(Context context, String layout, String view, String button, int y) {
        String id = getButtonYId(layout, view, button);
        setValue(context, id, Integer.toString(y));
    }

    public static void setButtonHeight(Context context, String layout, String view, String button, int height) {
        String id = getButtonHeightId(layout, view, button);
        setValue(context, id, Integer.toString(height));
    }

    public static void setButtonWidth(Context context, String layout, String view, String button, int width) {
        String id = getButtonWidthId(layout, view, button);
        setValue(context, id, Integer.toString(width));
    }

    public static void setButtonColor(Context context, String layout, String view, String button, String color) {
        String id = getButtonColorId(layout, view, button);
        setValue(context, id, color);
    }

    public static void setButtonColor2(Context context, String layout, String view, String button, String color) {
        String id = getButtonColor2Id(layout, view, button);
        setValue(context, id, color);
    }

    public static void setTouchPadX(Context context, String layout, String view, String touchPad, int x) {
        String id = getTouchPadXId(layout, view, touchPad);
        setValue(context, id, Integer.toString(x));
    }

    public static void setTouchPadY(Context context, String layout, String view, String touchPad, int y) {
        String id = getTouchPadYId(layout, view, touchPad);
        setValue(context, id, Integer.toString(y));
    }

    public static void setTouchPadHeight(Context context, String layout, String view, String touchPad, int height) {
        String id = getTouchPadHeightId(layout, view, touchPad);
        setValue(context, id, Integer.toString(height));
    }

    public static void setTouchPadWidth(Context context, String layout, String view, String touchPad, int width) {
        String id = getTouchPadWidthId(layout, view, touchPad);
        setValue(context, id, Integer.toString(width));
    }

    public static void setTouchPadColor(Context context, String layout, String view, String touchPad, String color) {
        String id = getTouchPadColorId(layout, view, touchPad);
        setValue(context, id, color);
    }

    public static void setTouchPadColor2(Context context, String layout, String view, String touchPad, String color) {
        String id = getTouchPadColor2Id(layout, view, touchPad);
        setValue(context, id, color);
    }

    /**
     * String overload used for positions, sizes, colours and change-view names; each call commits
     * its own editor.
     */
    public static void setValue(Context context, String id, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(id, value);
        edit.apply();
    }

    /**
     * Replaces the whole set under id with the given instance.
     */
    public static void setValues(Context context, String id, Set<String> values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putStringSet(id, values);
        edit.apply();
    }

    public static void setValue(Context context, String id, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(id, value);
        edit.apply();
    }

    /**
     * value is unboxed, so a null Boolean throws NullPointerException.
     */
    public static void setValue(Context context, String id, Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(id, value);
        edit.apply();
    }

    /**
     * Key normalisation shared by every id builder: each run of non-word characters becomes one
     * underscore, and the result is upper-cased with Locale.ENGLISH so the key does not depend on
     * the device locale. Example: layout "Touch Pad" and view "0" give LVC_TOUCH_PAD_0. Names
     * differing only in case or punctuation, such as "touch-pad" and "Touch Pad", map to the same
     * key.
     */
    public static String getViewColorId(String layout, String view) {
        return VIEW_COLOR + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH) + "_" + view.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    public static String getProximityActionsId(String layout, String view) {
        return PROXIMITY_ACTIONS + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH) + "_" + view.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    /**
     * Returns a zero-length array when no proximity actions were stored.
     */
    public static ControlAction[] getProximityActions(Context context, String layout, String view) {
        return getActions(context, getProximityActionsId(layout, view));
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getTouchPadFullscreen(Context context, String layout, String view, String touchPad) {
        return getBooleanValue(context, getTouchPadFullScreenId(layout, view, touchPad));
    }

    public static void setTouchPadFullscreen(Context context, String layout, String view, String touchPad, boolean value) {
        setValue(context, getTouchPadFullScreenId(layout, view, touchPad), Boolean.valueOf(value));
    }

    public static boolean getTouchPadClick(Context context, String layout, String view, String touchPad) {
        return getBooleanValue(context, getTouchPadClickId(layout, view, touchPad));
    }

    public static void setTouchPadClick(Context context, String layout, String view, String touchPad, boolean value) {
        setValue(context, getTouchPadClickId(layout, view, touchPad), Boolean.valueOf(value));
    }

    /**
     * One key per layout, not per view, so every view in a layout shares this setting.
     */
    public static String getChangeViewId(String layout) {
        return LAYOUT_CHANGE_VIEW + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    public static String getChangeToTextInputViewId(String layout) {
        return LAYOUT_CHANGE_TO_TEXT_INPUT + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    public static String getLayoutTextInputSupportId(String layout) {
        return LAYOUT_TEXT_INPUT_SUPPORT + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    /**
     * Key of the layout's set of view ids, for example LV_TOUCH_PAD.
     */
    private static String getLayoutViewsId(String layout) {
        return LAYOUT_VIEWS + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    private static String getViewButtonsId(String layout, String view) {
        return VIEW_BUTTONS + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH) + "_" + view.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    private static String getViewTouchpadsId(String layout, String view) {
        return VIEW_TOUCHPADS + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH) + "_" + view.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    private static String getViewKeysId(String layout, String view) {
        return VIEW_KEYS + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH) + "_" + view.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    public static String getButtonXId(String layout, String view, String button) {
        return BUTTON_X + getControlId(layout, view, button);
    }

    public static String getButtonYId(String layout, String view, String button) {
        return BUTTON_Y + getControlId(layout, view, button);
    }

    public static String getButtonWidthId(String layout, String view, String button) {
        return BUTTON_WIDTH + getControlId(layout, view, button);
    }

    public static String getButtonHeightId(String layout, String view, String button) {
        return BUTTON_HEIGHT + getControlId(layout, view, button);
    }

    /**
     * Button action sets are stored as string sets of decimal codes rather than single strings, so
     * they are read with getStringSet.
     */
    public static String getButtonActionsId(String layout, String view, String button) {
        return BUTTON_ACTIONS + getControlId(layout, view, button);
    }

    public static String getTouchPadActionsId(String layout, String view, String touchPad) {
        return LayoutUtils.TOUCHPAD_ACTIONS + getControlId(layout, view, touchPad);
    }

    public static String getTouchPadSecondaryActionsId(String layout, String view, String touchPad) {
        return TOUCHPAD_SECONDARY_ACTIONS + getControlId(layout, view, touchPad);
    }

    public static String getButtonColorId(String layout, String view, String button) {
        return BUTTON_COLOR + getControlId(layout, view, button);
    }

    public static String getButtonColor2Id(String layout, String view, String button) {
        return BUTTON_COLOR_2 + getControlId(layout, view, button);
    }

    public static String getVolumeUpActionsId(String layout, String view) {
        return VOLUME_UP_ACTIONS + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH) + "_" + view.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    public static String getVolumeDownActionsId(String layout, String view) {
        return VOLUME_DOWN_ACTIONS + layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH) + "_" + view.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    /**
     * Joins the three normalised names with underscores. For example, ("Touch Pad", "0", "1")
     * gives TOUCH_PAD_0_1, which the BUTTON_X prefix turns into LVBX_TOUCH_PAD_0_1.
     */
    private static String getControlId(String layout, String view, String control) {
        return layout.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH) + "_" + view.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH) + "_" + control.replaceAll("\\W+", "_").toUpperCase(Locale.ENGLISH);
    }

    public static String getTouchPadXId(String layout, String view, String touchpad) {
        return TOUCHPAD_X + getControlId(layout, view, touchpad);
    }

    public static String getTouchPadYId(String layout, String view, String touchpad) {
        return TOUCHPAD_Y + getControlId(layout, view, touchpad);
    }

    public static String getTouchPadWidthId(String layout, String view, String touchpad) {
        return TOUCHPAD_WIDTH + getControlId(layout, view, touchpad);
    }

    public static String getTouchPadHeightId(String layout, String view, String touchpad) {
        return TOUCHPAD_HEIGHT + getControlId(layout, view, touchpad);
    }

    public static String getTouchPadFullScreenId(String layout, String view, String touchpad) {
        return TOUCHPAD_FULL_SCREEN + getControlId(layout, view, touchpad);
    }

    public static String getTouchPadClickId(String layout, String view, String touchpad) {
        return TOUCHPAD_CLICK + getControlId(layout, view, touchpad);
    }

    public static String getTouchPadColorId(String layout, String view, String touchpad) {
        return TOUCHPAD_COLOR + getControlId(layout, view, touchpad);
    }

    public static String getTouchPadColor2Id(String layout, String view, String touchpad) {
        return TOUCHPAD_COLOR_2 + getControlId(layout, view, touchpad);
    }

    /**
     * Deletes the children before the view itself. The button and touch pad lists are read first,
     * then each control's keys are removed and its id dropped from its set, which leaves that set
     * key present but empty. The view-level action and colour keys go next. The result says
     * whether the view id was found in the layout's views set.
     */
    public static boolean deleteView(Context context, String layout, String view) {
        List<String> buttons = getViewButtons(context, layout, view);
        for (String button : buttons) {
            deleteButton(context, layout, view, button);
        }

        List<String> touchPads = getViewTouchpads(context, layout, view);
        for (String touchPad : touchPads) {
            deleteTouchPad(context, layout, view, touchPad);
        }

        remove(context, getVolumeUpActionsId(layout, view));
        remove(context, getVolumeDownActionsId(layout, view));
        remove(context, getProximityActionsId(layout, view));
        remove(context, getViewColorId(layout, view));

        return deleteControlFromView(context, getLayoutViewsId(layout), view);
    }

    /**
     * Runs deleteView for each view, removes the three layout-level keys and then removes the name
     * from LAYOUTS. The return value reflects only that last step, so false means the name was not
     * in the set even though other keys may have been removed.
     */
    public static boolean deleteLayout(Context context, String layout) {
        // Delete views and clean up.
        List<String> views = getLayoutViews(context, layout);
        for (String view : views) {
            deleteView(context, layout, view);
        }
        remove(context, getChangeViewId(layout));
        remove(context, getChangeToTextInputViewId(layout));
        remove(context, getLayoutTextInputSupportId(layout));

        // Delete from layouts.
        return deleteControlFromView(context, LAYOUTS, layout);
    }

    /**
     * Removes all seven per-button keys, and removing a missing key is a no-op, so this also
     * handles a partly created button. Returns whether the id was in the view's buttons set.
     */
    public static boolean deleteButton(Context context, String layout, String view, String button) {
        remove(context, getButtonHeightId(layout, view, button));
        remove(context, getButtonWidthId(layout, view, button));
        remove(context, getButtonXId(layout, view, button));
        remove(context, getButtonYId(layout, view, button));
        remove(context, getButtonColorId(layout, view, button));
        remove(context, getButtonColor2Id(layout, view, button));
        remove(context, getButtonActionsId(layout, view, button));

        // Delete from buttons.
        return deleteControlFromView(context, getViewButtonsId(layout, view), button);
    }

    /**
     * Follows the deleteButton pattern for the ten touch pad keys, including both action sets.
     */
    public static boolean deleteTouchPad(Context context, String layout, String view, String touchpad) {
        remove(context, getTouchPadXId(layout, view, touchpad));
        remove(context, getTouchPadYId(layout, view, touchpad));
        remove(context, getTouchPadWidthId(layout, view, touchpad));
        remove(context, getTouchPadHeightId(layout, view, touchpad));
        remove(context, getTouchPadColorId(layout, view, touchpad));
        remove(context, getTouchPadColor2Id(layout, view, touchpad));
        remove(context, getTouchPadFullScreenId(layout, view, touchpad));
        remove(context, getTouchPadClickId(layout, view, touchpad));
        remove(context, getTouchPadActionsId(layout, view, touchpad));
        remove(context, getTouchPadSecondaryActionsId(layout, view, touchpad));

        // Delete from touchpads.
        return deleteControlFromView(context, getViewTouchpadsId(layout, view), touchpad);
    }

    /**
     * Unlike addListValue, this does not trim the id, so it must match the stored, already trimmed
     * member exactly. Null or empty arguments return false. The stored set is copied before the
     * removal and written back.
     */
    public static boolean deleteControlFromView(Context context, String listId, String id) {
        boolean result = false;

        if (listId != null && !listId.isEmpty() && id != null && !id.isEmpty()) {

            SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);

            Set<String> ids = sharedPreferences.getStringSet(listId, Collections.<String>emptySet());

            if (ids.contains(id)) {
                SharedPreferences.Editor edit = sharedPreferences.edit();

                Set<String> values = new HashSet<String>(ids.size());
                values.addAll(ids);

                values.remove(id);
                edit.putStringSet(listId, values);
                edit.apply();

                result = true;
            }
        }

        return result;
    }

    /**
     * Removes a single key with its own commit; the delete methods call it once per property.
     */
    private static void remove(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LAYOUT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(id);
        edit.apply();
    }

    /**
     * Stored by constant name so getChangeView can restore it with valueOf; a null value throws
     * NullPointerException from name().
     */
    public static void setChangeView(Context context, String layout, ChangeViewId value) {
        setValue(context, getChangeViewId(layout), value.name());
    }

    public static void setChangeToTextInput(Context context, String layout, ChangeViewId value) {
        setValue(context, getChangeToTextInputViewId(layout), value.name());
    }

    /**
     * Returns null when the key is missing; a stored string that is not a constant name throws
     * IllegalArgumentException.
     */
    public static ChangeViewId getChangeView(Context context, String layout) {
        String value = getValue(context, getChangeViewId(layout));
        return (value == null) ? null : ChangeViewId.valueOf(value);
    }

    public static ChangeViewId getChangeToTextInput(Context context, String layout) {
        String value = getValue(context, getChangeToTextInputViewId(layout));
        return (value == null) ? null : ChangeViewId.valueOf(value);
    }

    /**
     * Reads false when unset; addLayoutView writes true here.
     */
    public static boolean getTextInputSupport(Context context, String layout) {
        return getBooleanValue(context, getLayoutTextInputSupportId(layout));
    }

    /**
     * Seeds a layout named "Touch Pad" holding one touch pad that covers the window. The view id
     * is computed before addLayout and equals the id addLayout creates while the layout has no
     * views yet.
     */
    public static void createDefaultLayouts(Context context) {
        String layout;
        String view;
        String touchPad;

        layout = "Touch Pad";
        view = getNextViewId(context, layout);
        addLayout(context, layout);
        touchPad = getNextTouchPadId(context, layout, view);
        // The touch pad is first added at the padding corner with the default size. Its height and
        // width are then overwritten to span the window minus padding on both sides, and
        // fullscreen is switched on.
        addViewTouchPad(context, layout, view, touchPad, Utils.PADDING_PIXELS, Utils.PADDING_PIXELS);
        setTouchPadHeight(context, layout, view, touchPad, Utils.getWindowHeightPixels() - Utils.PADDING_PIXELS - Utils.PADDING_PIXELS);
        setTouchPadWidth(context, layout, view, touchPad, Utils.getWindowWidthPixels() - Utils.PADDING_PIXELS - Utils.PADDING_PIXELS);
        setTouchPadFullscreen(context, layout, view, touchPad, true);
    }
}
