package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served to this build), written from this app's calls only.
 * The data of a line chart: its series. The stand-in draws no value labels, so the value text
 * settings are only kept.
 */
public class LineData {

    private final List<ILineDataSet> dataSets;
    private float valueTextSize = 9f;
    private boolean drawValues = true;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public void setValueTextSize(float sp) {
        this.valueTextSize = sp;
    }

    public void setDrawValues(boolean draw) {
        this.drawValues = draw;
    }
}
