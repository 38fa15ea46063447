package com.branedex.goldprice.MainScreen.Fragment

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

/**
 * Values under 2400 are read as HHmm and shown as hour:minute (1530 shows as 15:30). Larger values
 * are read as yyyyMMdd and shown as day/month/year.
 */
class XAxisFormatter : IndexAxisValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        if (value.toInt() < 2400) {
            // Pads the value to four digits, then takes the first two as the hour and the rest as
            // the minute, so 905 shows as 9:05.
            val hhmm = value.toUInt().toString().padStart(4, '0')
            return String.format("%d:%02d", hhmm.substring(0,2).toInt(), hhmm.substring(2).toInt())
        }
        else {
            return String.format(
                "%d/%d/%d",
                value.toUInt().toString().substring(6, 8).toInt(),
                value.toUInt().toString().substring(4, 6).toInt(),
                value.toUInt().toString().substring(0, 4).toInt()
            )
        }
    }
}
