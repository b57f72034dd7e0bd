/*
 * Builds a preference screen by hand for one touch pad. Each control is bound to a LAYOUT_PREFS
 * key that LayoutUtils derives from the layout, view and touchPad extras. The keys are computed
 * once in onCreate, and the store name is set before the screen is built, so every preference
 * reads and writes that store. While the screen is resumed, onSharedPreferenceChanged keeps
 * summaries current. When width or height changes, it also replaces the x or y choices that depend
 * on them. The two static helpers that add action and list preferences are shared with
 * ViewPreferencesActivity.
 */
package com.torrezo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.torrezo.ControlAction;
import com.torrezo.RemoteControlApplication;
import com.torrezo.pro.R;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.Utils;
import com.torrezo.view.ColorListPreference;

/**
 * Edits a single touch pad's tap actions, size, position, colors, full screen and tap to click,
 * with all values stored in LAYOUT_PREFS under keys built from the layout, view and touchPad
 * extras. Tap actions and position are pro only, as the touch pad reads its actions only there.
 */
public class TouchPadPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("unused")
	private static final String TAG = TouchPadPreferencesActivity.class.getSimpleName();

	private String layout;
	private String view;
	private String touchPad;
	/**
	 * Store keys of this touch pad's settings. onSharedPreferenceChanged compares each changed key
	 * against them.
	 */
	private String xId;
	private String yId;
	private String widthId;
	private String heightId;
	private String colorId;
	private String color2Id;
	private String actionsId;
	private String secondaryActionsId;

	/**
	 * These stay null outside the pro version, as do xPreference and yPreference, which is why the
	 * listener checks them before use.
	 */
	private MultiSelectListPreference actionsPreference;
	private MultiSelectListPreference secondaryActionsPreference;
	private ListPreference xPreference;
	private ListPreference yPreference;
	private ListPreference widthPreference;
	private ListPreference heightPreference;
	private ListPreference colorPreference;
	private ListPreference color2Preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = getIntent().getStringExtra("layout");
		view = getIntent().getStringExtra("view");
		touchPad = getIntent().getStringExtra("touchPad");
		xId = LayoutUtils.getTouchPadXId(layout, view, touchPad);
		yId = LayoutUtils.getTouchPadYId(layout, view, touchPad);
		widthId = LayoutUtils.getTouchPadWidthId(layout, view, touchPad);
		heightId = LayoutUtils.getTouchPadHeightId(layout, view, touchPad);
		colorId = LayoutUtils.getTouchPadColorId(layout, view, touchPad);
		color2Id = LayoutUtils.getTouchPadColor2Id(layout, view, touchPad);
		actionsId = LayoutUtils.getTouchPadActionsId(layout, view, touchPad);
		secondaryActionsId = LayoutUtils.getTouchPadSecondaryActionsId(layout, view, touchPad);

		// Must come before buildPreferenceScreen, since preferences bind to the manager's store
		// when they are added.
		getPreferenceManager().setSharedPreferencesName(LayoutUtils.LAYOUT_PREFS_NAME);
		setPreferenceScreen(buildPreferenceScreen());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so summaries update only while the screen
		// is in front.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	private PreferenceScreen buildPreferenceScreen() {
		PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);

		if (RemoteControlApplication.IS_PRO_VERSION) {
			actionsPreference = addActionsPreference(preferenceScreen, actionsId, R.string.title_actions,
					LayoutUtils.getTouchPadActions(this, layout, view, touchPad));
			secondaryActionsPreference = addActionsPreference(preferenceScreen, secondaryActionsId, R.string.title_secondary_actions,
					LayoutUtils.getTouchPadSecondaryActions(this, layout, view, touchPad));
		}

		// The check boxes are bound by key alone and need no summary handling, so the listener
		// ignores their keys.
		CheckBoxPreference fullScreenPreference = new CheckBoxPreference(this);
		fullScreenPreference.setKey(LayoutUtils.getTouchPadFullScreenId(layout, view, touchPad));
		fullScreenPreference.setTitle(R.string.title_full_screen);
		preferenceScreen.addPreference(fullScreenPreference);

		CheckBoxPreference clickPreference = new CheckBoxPreference(this);
		clickPreference.setKey(LayoutUtils.getTouchPadClickId(layout, view, touchPad));
		clickPreference.setTitle(R.string.title_tap_to_click);
		preferenceScreen.addPreference(clickPreference);

		PreferenceCategory sizeCategory = new PreferenceCategory(this);
		// Position choices join this category only in pro, hence the two titles.
		sizeCategory.setTitle(RemoteControlApplication.IS_PRO_VERSION ? R.string.title_size_and_position : R.string.title_size);
		preferenceScreen.addPreference(sizeCategory);

		widthPreference = addListPreference(sizeCategory, new ListPreference(this), widthId, R.string.title_width, Utils.TOUCH_PAD_WIDTH_LABELS, Utils.TOUCH_PAD_WIDTH_VALUES);
		heightPreference = addListPreference(sizeCategory, new ListPreference(this), heightId, R.string.title_height, Utils.TOUCH_PAD_HEIGHT_LABELS, Utils.TOUCH_PAD_HEIGHT_VALUES);
		// Size summaries show the raw stored value. The color summaries below show the entry's
		// label instead, because color values are ints.
		widthPreference.setSummary(widthPreference.getValue());
		heightPreference.setSummary(heightPreference.getValue());

		// Position lists depend on the current size, as for buttons.
		if (RemoteControlApplication.IS_PRO_VERSION) {
			// Reads the stored size so the x and y lists offer positions that suit it when the
			// screen opens.
			int width = LayoutUtils.getTouchPadWidth(this, layout, view, touchPad);
			int height = LayoutUtils.getTouchPadHeight(this, layout, view, touchPad);
			xPreference = addListPreference(sizeCategory, new ListPreference(this), xId, R.string.title_x, Utils.getButtonXLabels(width), Utils.getButtonXValues(width));
			yPreference = addListPreference(sizeCategory, new ListPreference(this), yId, R.string.title_y, Utils.getButtonYLabels(height), Utils.getButtonYValues(height));
			xPreference.setSummary(xPreference.getValue());
			yPreference.setSummary(yPreference.getValue());
		}

		PreferenceCategory colorsCategory = new PreferenceCategory(this);
		colorsCategory.setTitle(R.string.title_colors);
		preferenceScreen.addPreference(colorsCategory);

		colorPreference = addListPreference(colorsCategory, new ColorListPreference(this), colorId, R.string.title_color, Utils.COLOR_LABELS, Utils.COLOR_VALUES);
		colorPreference.setSummary(colorPreference.getEntry());

		color2Preference = addListPreference(colorsCategory, new ColorListPreference(this), color2Id, R.string.title_color_secondary, Utils.COLOR_LABELS, Utils.COLOR_VALUES);
		color2Preference.setSummary(color2Preference.getEntry());

		return preferenceScreen;
	}

	/**
	 * Entries are the button names and values are their codes as strings, so the store holds a set
	 * of code strings. The summary starts from the actions passed in, and the caller's listener
	 * refreshes it later.
	 */
	static MultiSelectListPreference addActionsPreference(PreferenceGroup group, String key, int title, ControlAction[] actions) {
		MultiSelectListPreference preference = new MultiSelectListPreference(group.getContext());
		preference.setKey(key);
		preference.setEntries(ControlAction.getButtonNames());
		preference.setEntryValues(ControlAction.getButtonValues());
		preference.setTitle(title);
		preference.setSummary(ControlAction.getButtonsDescByCodes(actions));
		group.addPreference(preference);
		return preference;
	}

	/**
	 * Added to the group before the caller reads its value, as only then is it bound to the store.
	 */
	static ListPreference addListPreference(PreferenceGroup group, ListPreference preference, String key, int title, String[] labels, String[] values) {
		// The key is set before addPreference, so the preference binds to its own key and loads
		// that key's stored value.
		preference.setKey(key);
		preference.setEntries(labels);
		preference.setEntryValues(values);
		preference.setTitle(title);
		group.addPreference(preference);
		return preference;
	}

	/**
	 * Keeps summaries in step with stored values; a size change also rebuilds the matching position
	 * choices.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Each key is handled by at most one branch. Pro-only branches are skipped when their
		// preference is null, and keys of other settings fall through untouched.
		if (xId.equals(key) && xPreference != null) {
			xPreference.setSummary(prefs.getString(key, ""));
		} else if (yId.equals(key) && yPreference != null) {
			yPreference.setSummary(prefs.getString(key, ""));
		} else if (widthId.equals(key)) {
			// A new width updates the summary and regenerates the x labels and values for that
			// width. The stored x value itself is left as it is.
			String width = prefs.getString(key, "");
			widthPreference.setSummary(width);
			if (xPreference != null) {
				xPreference.setEntries(Utils.getButtonXLabels(Integer.valueOf(width)));
				xPreference.setEntryValues(Utils.getButtonXValues(Integer.valueOf(width)));
			}
		} else if (heightId.equals(key)) {
			String height = prefs.getString(key, "");
			heightPreference.setSummary(height);
			if (yPreference != null) {
				yPreference.setEntries(Utils.getButtonYLabels(Integer.valueOf(height)));
				yPreference.setEntryValues(Utils.getButtonYValues(Integer.valueOf(height)));
			}
		} else if (colorId.equals(key)) {
			// Color summaries use the preference's entry, the label that matches the stored color
			// value.
			colorPreference.setSummary(colorPreference.getEntry());
		} else if (color2Id.equals(key)) {
			color2Preference.setSummary(color2Preference.getEntry());
		} else if (actionsId.equals(key) && actionsPreference != null) {
			// Action summaries are rebuilt from the store through LayoutUtils, not from the
			// preference.
			actionsPreference.setSummary(ControlAction.getButtonsDescByCodes(LayoutUtils.getTouchPadActions(this, layout, view, touchPad)));
		} else if (secondaryActionsId.equals(key) && secondaryActionsPreference != null) {
			secondaryActionsPreference.setSummary(ControlAction.getButtonsDescByCodes(LayoutUtils.getTouchPadSecondaryActions(this, layout, view, touchPad)));
		}
	}

}
