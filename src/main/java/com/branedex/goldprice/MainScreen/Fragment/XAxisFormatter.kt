package com.branedex.goldprice.MainScreen.Fragment

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

/**
 * Values under 2400 are read as HHmm and shown as hour:minute (1530 shows as 15:30). Larger values
 * are read as yyyyMMdd and shown as day/month/year.
 */
class XAxisFormatter : IndexAxisValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        if (value.toInt() < 2400) {
            // Takes the first two digits as the hour and the rest as the minute, so this branch
            // expects a four-digit value.
            return java.lang.String.format("%d:%d", value.toUInt().toString().substring(0,2).toInt(), value.toUInt().toString().substring(2).toInt())
        }
        else {
            return java.lang.String.format(
                "%d/%d/%d",
                value.toUInt().toString().substring(6, 8).toInt(),
                value.toUInt().toString().substring(4, 6).toInt(),
                value.toUInt().toString().substring(0, 4).toInt()
            )
        }
    }
}
