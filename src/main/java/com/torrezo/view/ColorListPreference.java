package com.torrezo.view;

import android.content.Context;
import android.preference.ListPreference;

/**
 * List of colour names whose values are the colours' ARGB ints as decimal strings.
 */
public class ColorListPreference extends ListPreference {

    public ColorListPreference(Context context) {
        super(context);
    }

}
