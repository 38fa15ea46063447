/* Stand-in for MPAndroidChart (not served by the registries here): keeps what the app sets, draws nothing. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Holds axis settings as plain fields: getValueFormatter gives null until one is set, unlike
 * MPAndroidChart, which supplies a default, and the axis bounds stay 0 rather than following the
 * data.
 */
public abstract class AxisBase {
    private ValueFormatter valueFormatter;
    private float granularity = 1f;
    private float axisMinimum;
    private float axisMaximum;
    private boolean enabled = true;
    private boolean drawGridLines = true;

    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
}
