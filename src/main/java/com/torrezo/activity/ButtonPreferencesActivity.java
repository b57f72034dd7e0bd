/*
 * Shows and edits the settings of one button in one view of one layout, which the intent extras
 * "layout", "view" and "button" identify. onCreate derives the preference keys from those three
 * strings, points the PreferenceManager at the layout preference file and builds the screen. The
 * screen's preferences write straight to those keys. While the activity is in the foreground it
 * listens for changes and refreshes each summary. Width and height changes also rebuild the X and
 * Y choices, which exist only when IS_PRO_VERSION is true.
 */
package com.torrezo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.torrezo.ControlAction;
import com.torrezo.RemoteControlApplication;
import com.torrezo.pro.R;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.Utils;
import com.torrezo.view.ColorListPreference;

public class ButtonPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("unused")
	private static final String TAG = ButtonPreferencesActivity.class.getSimpleName();

	/**
	 * These come from the intent extras; they form part of every key below and are passed to
	 * LayoutUtils when stored values are read.
	 */
	private String layout;
	private String view;
	private String button;
	/**
	 * Keys built from layout, view and button; onSharedPreferenceChanged compares each incoming
	 * key against them.
	 */
	private String xId;
	private String yId;
	private String widthId;
	private String heightId;
	private String colorId;
	private String color2Id;
	private String actionsId;

	private MultiSelectListPreference actionsPreference;
	/**
	 * These stay null unless IS_PRO_VERSION was true when the screen was built, which is why the
	 * change handler checks them.
	 */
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
		button = getIntent().getStringExtra("button");
		xId = LayoutUtils.getButtonXId(layout, view, button);
		yId = LayoutUtils.getButtonYId(layout, view, button);
		widthId = LayoutUtils.getButtonWidthId(layout, view, button);
		heightId = LayoutUtils.getButtonHeightId(layout, view, button);
		colorId = LayoutUtils.getButtonColorId(layout, view, button);
		color2Id = LayoutUtils.getButtonColor2Id(layout, view, button);
		actionsId = LayoutUtils.getButtonActionsId(layout, view, button);

		// This must run before buildPreferenceScreen, so that the summaries read the same
		// preference file the preferences write to.
		getPreferenceManager().setSharedPreferencesName(LayoutUtils.LAYOUT_PREFS_NAME);
		PreferenceScreen preferenceScreen = buildPreferenceScreen();
		setPreferenceScreen(preferenceScreen);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Listen for preference changes while the activity is in the foreground
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop listening for preference changes when the activity leaves the foreground
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

	/**
	 * Builds the action list, then a size category and a colors category; in the pro build X and Y
	 * are added last to the size category. Each summary shows the value stored when the screen is
	 * built.
	 */
	private PreferenceScreen buildPreferenceScreen() {
		PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);

		actionsPreference = new MultiSelectListPreference(this);
		actionsPreference.setKey(actionsId);
		actionsPreference.setEntries(ControlAction.getButtonNames());
		actionsPreference.setEntryValues(ControlAction.getButtonValues());
		actionsPreference.setTitle(R.string.title_actions);
		// The stored action set holds code strings, which getButtonsDescByCodes turns into labels;
		// a stored {"8", "67"} shows as "C,Control Left".
		actionsPreference.setSummary(ControlAction.getButtonsDescByCodes(LayoutUtils.getButtonActions(this, layout, view, button)));
		preferenceScreen.addPreference(actionsPreference);

		PreferenceCategory sizeCategory = new PreferenceCategory(this);
		if (RemoteControlApplication.IS_PRO_VERSION) {
			sizeCategory.setTitle(R.string.title_size_and_position);
		} else {
			sizeCategory.setTitle(R.string.title_size);
		}
		preferenceScreen.addPreference(sizeCategory);

		widthPreference = new ListPreference(this);
		widthPreference.setKey(widthId);
		widthPreference.setEntries(Utils.BUTTON_WIDTH_LABELS);
		widthPreference.setEntryValues(Utils.BUTTON_WIDTH_VALUES);
		widthPreference.setTitle(R.string.title_width);
		widthPreference.setDefaultValue(Integer.toString(Utils.BUTTON_DEFAULT_WIDTH_PIXELS));
		// Shows the stored string, or nothing when the key has not been written yet.
		widthPreference.setSummary(getPreferenceManager().getSharedPreferences().getString(widthId, ""));
		sizeCategory.addPreference(widthPreference);

		heightPreference = new ListPreference(this);
		heightPreference.setKey(heightId);
		heightPreference.setEntries(Utils.BUTTON_HEIGHT_LABELS);
		heightPreference.setEntryValues(Utils.BUTTON_HEIGHT_VALUES);
		heightPreference.setTitle(R.string.title_height);
		heightPreference.setDefaultValue(Integer.toString(Utils.BUTTON_DEFAULT_HEIGHT_PIXELS));
		heightPreference.setSummary(getPreferenceManager().getSharedPreferences().getString(heightId, ""));
		sizeCategory.addPreference(heightPreference);
		
		PreferenceCategory colorsCategory = new PreferenceCategory(this);
		colorsCategory.setTitle(R.string.title_colors);
		preferenceScreen.addPreference(colorsCategory);

		colorPreference = new ColorListPreference(this);
		colorPreference.setKey(colorId);
		colorPreference.setEntries(Utils.COLOR_LABELS);
		colorPreference.setEntryValues(Utils.COLOR_VALUES);
		colorPreference.setTitle(R.string.title_color);
		colorPreference.setDefaultValue(Utils.COLOR_VALUES[67]);
		// getColorSummary calls findIndexOfValue on this preference, so it must come after
		// setEntryValues. A stored color that is not in COLOR_VALUES gives -1, and the label
		// lookup then throws.
		colorPreference.setSummary(getColorSummary());
		colorsCategory.addPreference(colorPreference);
		
		color2Preference = new ColorListPreference(this);
		color2Preference.setKey(color2Id);
		color2Preference.setEntries(Utils.COLOR_LABELS);
		color2Preference.setEntryValues(Utils.COLOR_VALUES);
		color2Preference.setTitle(R.string.title_color_secondary);
		color2Preference.setDefaultValue(Utils.COLOR_VALUES[67]);
		color2Preference.setSummary(getColor2Summary());
		colorsCategory.addPreference(color2Preference);

		if (RemoteControlApplication.IS_PRO_VERSION) {
			// The X choices depend on the button width, so the stored width must parse as an
			// integer. An unset key gives "", and Integer.valueOf throws NumberFormatException.
			String width = getPreferenceManager().getSharedPreferences().getString(widthId, "");
			xPreference = new ListPreference(this);
			xPreference.setKey(xId);
			xPreference.setEntries(Utils.getButtonXLabels(Integer.valueOf(width)));
			xPreference.setEntryValues(Utils.getButtonXValues(Integer.valueOf(width)));
			xPreference.setTitle(R.string.title_x);
			xPreference.setDefaultValue(Integer.toString(Utils.PADDING_PIXELS));
			xPreference.setSummary(getPreferenceManager().getSharedPreferences().getString(xId, ""));
			sizeCategory.addPreference(xPreference);

			// The Y choices depend on the stored height in the same way.
			String height = getPreferenceManager().getSharedPreferences().getString(heightId, "");
			yPreference = new ListPreference(this);
			yPreference.setKey(yId);
			yPreference.setEntries(Utils.getButtonYLabels(Integer.valueOf(height)));
			yPreference.setEntryValues(Utils.getButtonYValues(Integer.valueOf(height)));
			yPreference.setTitle(R.string.title_y);
			yPreference.setDefaultValue(Integer.toString(Utils.PADDING_PIXELS));
			yPreference.setSummary(getPreferenceManager().getSharedPreferences().getString(yId, ""));
			sizeCategory.addPreference(yPreference);
		}

		return preferenceScreen;
	}
	
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Keys are tested in turn and only the first match is handled; keys that belong to other
		// buttons fall through untouched.
		if (xId.equals(key)) {
			if (xPreference != null) {
				xPreference.setSummary(prefs.getString(key, ""));
			}
		} else if (yId.equals(key)) {
			if (yPreference != null) {
				yPreference.setSummary(prefs.getString(key, ""));
			}
		} else if (widthId.equals(key)) {
			// A new width changes which X positions fit, so the X entries are rebuilt; the stored
			// X value itself is not changed here.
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
			String color = prefs.getString(key, Utils.COLOR_VALUES[67]);
			// Maps the stored value back to its label through this preference's entry values.
			colorPreference.setSummary(Utils.COLOR_LABELS[colorPreference.findIndexOfValue(color)]);
		} else if (color2Id.equals(key)) {
			String color = prefs.getString(key, Utils.COLOR_VALUES[122]);
			color2Preference.setSummary(Utils.COLOR_LABELS[color2Preference.findIndexOfValue(color)]);
		} else if (actionsId.equals(key)) {
			// Rereads the whole action set through LayoutUtils instead of using prefs directly.
			actionsPreference.setSummary(ControlAction.getButtonsDescByCodes(LayoutUtils.getButtonActions(this, layout, view, button)));
		}
    }

	private String getColorSummary() {
		// The stored color is an int, so it is turned into a string to be matched against the
		// string entry values.
		String value = Integer.toString(LayoutUtils.getButtonColor(this, layout, view, button));
		return Utils.COLOR_LABELS[colorPreference.findIndexOfValue(value)];
	}

	private String getColor2Summary() {
		String value = Integer.toString(LayoutUtils.getButtonColor2(this, layout, view, button));
		return Utils.COLOR_LABELS[color2Preference.findIndexOfValue(value)];
	}
	
}
