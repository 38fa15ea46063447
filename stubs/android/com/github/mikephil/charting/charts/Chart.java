/* Stand-in for MPAndroidChart (not served by the registries here): keeps what the app sets, draws nothing. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Stores data, axes, marker and settings as plain fields and draws nothing: setData only stores
 * and invalidates, unlike MPAndroidChart, which also prepares the chart for drawing, and animateX
 * ignores its duration and easing.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private MarkerView marker;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled;
    private boolean pinchZoom;
    private int gridBackgroundColor;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() { return data; }
    public void setData(T data) { this.data = data; invalidate(); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Description getDescription() { return description; }
    public MarkerView getMarker() { return marker; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public String getNoDataText() { return noDataText; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }
    public void animateX(int durationMillis, Easing.EasingFunction easing) { invalidate(); }
}
