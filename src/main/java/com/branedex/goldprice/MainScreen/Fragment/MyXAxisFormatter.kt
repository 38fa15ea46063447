/*
 * Turns X-axis values into date or time labels read from GlobalObject.chartDataUse, using the same
 * digit rules as CustomMarker.
 */
package com.branedex.goldprice.MainScreen.Fragment

import com.branedex.goldprice.Models.GlobalObject
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class MyXAxisFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        // The axis value is truncated to an index into GlobalObject.chartDataUse, and indexes at
        // or past its size get "-". For example, value 3.0 reads chartDataUse[3]: a Y of 1430
        // gives "14:30" and 630415 gives "15/04/63".
        val index = value.toInt()
        if (index < GlobalObject.chartDataUse!!.size) {
            val timeStamp = GlobalObject.chartDataUse!![index].y.toInt().toString()
            if (timeStamp.length > 4) {
                val year = timeStamp.substring(0, 2)
                val month = timeStamp.substring(2, 4)
                val day = timeStamp.substring(4, 6)
                return String.format("%s/%s/%s", day, month, year)

            } else {
                var fix = timeStamp
                if (fix.length < 4 ){
                    fix = timeStamp.padStart(4, '0')
                }
                val hour = fix.substring(0, 2)
                val minute = fix.substring(2, 4)
                return String.format("%s:%s", hour, minute)

            }
        } else {
            return "-"
        }
    }
}
