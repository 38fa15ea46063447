/*
 * Chart marker that shows the tapped point's price together with a date or time label. The label
 * text is taken from GlobalObject.chartDataUse at the entry's X index.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.content.Context
import android.widget.TextView
import com.branedex.goldprice.Models.GlobalObject
import com.branedex.goldprice.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

class CustomMarker(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // A null entry falls back to 0.0 for the price, but the index below is forced with !!, so
        // refreshContent needs a non-null entry.
        val value: Number = e?.y ?: 0.0
        val index = e?.x?.toInt()
        // The entry's X position indexes GlobalObject.chartDataUse, whose Y value holds the
        // timestamp as a number; converting to Int drops any fraction before the value is turned
        // into digits.
        val timeStamp = GlobalObject.chartDataUse!![index!!].y.toInt().toString()
        // More than four digits is read as a 6-digit date. Anything else is read as four digits,
        // with leading zeros added to shorter values: 930 becomes "09:30" and 5 becomes "00:05".
        if (timeStamp.length > 4) {
            val year = timeStamp.substring(0, 2)
            val month = timeStamp.substring(2, 4)
            val day = timeStamp.substring(4, 6)
            val tvPrice = findViewById<TextView>(R.id.tvPrice)
            // %,f groups thousands and adds six decimals, and the first six characters keep the
            // integer part, so 25600.0 becomes "25,600.000000" and then "25,600". Six digits are
            // read as year, month and day, so 630415 shows 15/04/63.
            tvPrice.text = "${String.format("%,f", value).substring(0, 6)}\n${day}/${month}/${year}"
        } else {
            var fix = timeStamp
            if (fix.length < 4 ){
                fix = timeStamp.padStart(4, '0')
            }

            val hour = fix.substring(0, 2)
            val minute = fix.substring(2, 4)
            val tvPrice = findViewById<TextView>(R.id.tvPrice)
            tvPrice.text =
                "${String.format("%,f", value).substring(0, 6)}\n${String.format("%s:%s", hour, minute)}"
        }


        // Called after the text is set, so that MarkerView measures and lays out the view around
        // the new content.
        super.refreshContent(e, highlight)
    }

    override fun getOffsetForDrawingAtPoint(xpos: Float, ypos: Float): MPPointF {
        // Centres the marker horizontally on the point and lifts it by its full height plus 10
        // pixels, so it sits above the tapped value.
        return MPPointF(-width / 2f, -height - 10f)

    }
}
