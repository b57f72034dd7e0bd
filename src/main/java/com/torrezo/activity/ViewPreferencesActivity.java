/*
 * Builds a preference screen for one view and its layout in LAYOUT_PREFS. The view's color and its
 * volume and proximity actions use keys from the layout and view. The two swipe settings and text
 * input support use keys from the layout alone, so they apply to every view of it. The screen
 * reuses the add helpers of TouchPadPreferencesActivity. While resumed, its listener refreshes
 * summaries and, when one swipe setting changes, sets the other to the opposite swipe.
 */
package com.torrezo.activity;

import static com.torrezo.activity.TouchPadPreferencesActivity.addActionsPreference;
import static com.torrezo.activity.TouchPadPreferencesActivity.addListPreference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.torrezo.ControlAction;
import com.torrezo.pro.R;
import com.torrezo.util.LayoutUtils;
import com.torrezo.util.LayoutUtils.ChangeViewId;
import com.torrezo.util.Utils;
import com.torrezo.view.ColorListPreference;

/**
 * Edits a view's color and the actions of the volume keys and the proximity sensor, and its
 * layout's swipes and text input support, with all values stored in LAYOUT_PREFS under keys built
 * from the layout and view extras. The two swipes are kept apart: choosing one sets the other.
 */
public class ViewPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("unused")
	private static final String TAG = ViewPreferencesActivity.class.getSimpleName();

	/**
	 * Used as both labels and values, so the store holds the enum name and the summaries show it
	 * as is.
	 */
	private static final String[] CHANGE_VIEW_IDS = {ChangeViewId.LEFT_TO_RIGHT.name(), ChangeViewId.BOTTOM_TO_TOP.name()};

	private String layout;
	private String view;
	private String colorId;
	private String volumeUpActionsId;
	private String volumeDownActionsId;
	private String proximityActionsId;
	/**
	 * Keys built from the layout only. RemoteControlActivity and the designer read these swipe
	 * settings whatever view is shown.
	 */
	private String changeViewId;
	private String changeToTextInputId;

	private ListPreference colorPreference;
	private MultiSelectListPreference volumeUpActionsPreference;
	private MultiSelectListPreference volumeDownActionsPreference;
	private MultiSelectListPreference proximityActionsPreference;
	private ListPreference changeViewPreference;
	private ListPreference changeToTextInputPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = getIntent().getStringExtra("layout");
		view = getIntent().getStringExtra("view");
		colorId = LayoutUtils.getViewColorId(layout, view);
		volumeUpActionsId = LayoutUtils.getVolumeUpActionsId(layout, view);
		volumeDownActionsId = LayoutUtils.getVolumeDownActionsId(layout, view);
		proximityActionsId = LayoutUtils.getProximityActionsId(layout, view);
		changeViewId = LayoutUtils.getChangeViewId(layout);
		changeToTextInputId = LayoutUtils.getChangeToTextInputViewId(layout);

		// Set before building, so every preference added binds to LAYOUT_PREFS.
		getPreferenceManager().setSharedPreferencesName(LayoutUtils.LAYOUT_PREFS_NAME);
		setPreferenceScreen(buildPreferenceScreen());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so the swipe exchange below runs only while this screen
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

		colorPreference = addListPreference(preferenceScreen, new ColorListPreference(this), colorId, R.string.title_color, Utils.COLOR_LABELS, Utils.COLOR_VALUES);
		colorPreference.setSummary(colorPreference.getEntry());

		// These actions are what RemoteControlActivity hands its view for the volume keys and the
		// proximity sensor.
		volumeUpActionsPreference = addActionsPreference(preferenceScreen, volumeUpActionsId, R.string.title_volume_up_actions,
				LayoutUtils.getVolumeUpActions(this, layout, view));
		volumeDownActionsPreference = addActionsPreference(preferenceScreen, volumeDownActionsId, R.string.title_volume_down_actions,
				LayoutUtils.getVolumeDownActions(this, layout, view));
		proximityActionsPreference = addActionsPreference(preferenceScreen, proximityActionsId, R.string.title_proximity_actions,
				LayoutUtils.getProximityActions(this, layout, view));

		changeViewPreference = addListPreference(preferenceScreen, new ListPreference(this), changeViewId, R.string.title_change_view, CHANGE_VIEW_IDS, CHANGE_VIEW_IDS);
		changeViewPreference.setSummary(changeViewPreference.getValue());
		changeToTextInputPreference = addListPreference(preferenceScreen, new ListPreference(this), changeToTextInputId, R.string.title_change_to_text_input, CHANGE_VIEW_IDS, CHANGE_VIEW_IDS);
		changeToTextInputPreference.setSummary(changeToTextInputPreference.getValue());

		CheckBoxPreference textInputSupportPreference = new CheckBoxPreference(this);
		textInputSupportPreference.setKey(LayoutUtils.getLayoutTextInputSupportId(layout));
		textInputSupportPreference.setTitle(R.string.title_text_input_support);
		preferenceScreen.addPreference(textInputSupportPreference);

		return preferenceScreen;
	}

	/**
	 * Keeps summaries in step with stored values. Setting the other swipe to the same value again
	 * writes nothing, which ends the exchange between the two.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (colorId.equals(key)) {
			colorPreference.setSummary(colorPreference.getEntry());
		} else if (volumeUpActionsId.equals(key)) {
			volumeUpActionsPreference.setSummary(ControlAction.getButtonsDescByCodes(LayoutUtils.getVolumeUpActions(this, layout, view)));
		} else if (volumeDownActionsId.equals(key)) {
			volumeDownActionsPreference.setSummary(ControlAction.getButtonsDescByCodes(LayoutUtils.getVolumeDownActions(this, layout, view)));
		} else if (proximityActionsId.equals(key)) {
			proximityActionsPreference.setSummary(ControlAction.getButtonsDescByCodes(LayoutUtils.getProximityActions(this, layout, view)));
		} else if (changeViewId.equals(key)) {
			changeViewPreference.setSummary(changeViewPreference.getValue());
			// Example: choosing BOTTOM_TO_TOP here sets text input to LEFT_TO_RIGHT. That write
			// calls this listener for the other key, which sets change view to BOTTOM_TO_TOP
			// again, an unchanged value that ends the chain.
			changeToTextInputPreference.setValue(ChangeViewId.getOther(changeViewPreference.getValue()).name());
		} else if (changeToTextInputId.equals(key)) {
			changeToTextInputPreference.setSummary(changeToTextInputPreference.getValue());
			// Mirror of the branch above, so whichever swipe the user picks, the other setting
			// takes the remaining one.
			changeViewPreference.setValue(ChangeViewId.getOther(changeToTextInputPreference.getValue()).name());
		}
	}

}
