package com.github.mikephil.charting.formatter;

import java.util.Locale;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * Formats a value as a percentage with one decimal, e.g. "42.5 %".
 */
public class PercentFormatter {

    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
