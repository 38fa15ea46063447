/*
 * Draws the price list held in GlobalObject.chartPriceUse as a filled line chart with a bottom
 * x-axis and no right axis. onCreateView inflates the layout and sets the no-data text first. It
 * then styles and fills the chart only when the shared list has entries, so a null or empty list
 * leaves that text showing.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.branedex.goldprice.Models.GlobalObject
import com.branedex.goldprice.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The association price history that ChartFragment last loaded, across the whole screen. With
 * nothing loaded yet the chart shows its no-data text.
 */
class FullChartFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_full_chart, container, false)
        val chart = view.findViewById<LineChart>(R.id.lineChart)
        chart.setNoDataText("ไม่สามารถแสดงราคาได้!")

        // Read once, when the view is created.
        val prices = GlobalObject.chartPriceUse
        // Null and empty both skip setup and leave chart.data unset, which is what makes the
        // no-data text appear.
        if (!prices.isNullOrEmpty()) {
            val dataSet = LineDataSet(prices, "ราคาทองคำ")
            dataSet.setDrawValues(false)
            dataSet.setDrawFilled(true)
            dataSet.setDrawCircles(false)
            dataSet.lineWidth = 3f

            // The same formatter class and marker that ChartTest expects on this chart, so labels
            // and popups read as they do on the chart tab.
            chart.xAxis.valueFormatter = MyXAxisFormatter()
            chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
            chart.axisRight.isEnabled = false
            chart.data = LineData(dataSet)
            chart.setMarker(CustomMarker(activity!!.applicationContext, R.layout.markerview))
        }
        return view
    }
}
