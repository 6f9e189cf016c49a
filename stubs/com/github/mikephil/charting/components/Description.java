package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * The chart's description text; this app only switches it off, and the stand-in draws none.
 */
public class Description extends ComponentBase {
}
