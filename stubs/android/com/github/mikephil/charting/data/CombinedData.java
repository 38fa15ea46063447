/* Stand-in for MPAndroidChart (not served by the registries here): keeps what the app sets, draws nothing. */
package com.github.mikephil.charting.data;

public class CombinedData extends ChartData<DataSet<?>> {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) { lineData = data; }
    public void setData(BarData data) { barData = data; }
    public LineData getLineData() { return lineData; }
    public BarData getBarData() { return barData; }
}
