/* Stand-in for MPAndroidChart (not served by the registries here): keeps what the app sets, draws nothing. */
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {
}
