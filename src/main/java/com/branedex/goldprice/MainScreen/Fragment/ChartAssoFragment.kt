/*
 * Shows a fixed series of twenty gold prices as a filled line chart inside a fragment.
 * onCreateView inflates the layout and passes the root view to InitialGraphAsso. That method
 * builds the data set, derives the Y-axis range from the lowest and highest price, and sets up the
 * axes, description, zoom, animation and tap marker on the chart it finds by id. The marker
 * attached here reads GlobalObject.chartDataUse on every tap, so that list must reach index 20 for
 * any point to be labelled.
 */
package com.branedex.goldprice.MainScreen.Fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.branedex.goldprice.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ChartAssoFragment : Fragment() {

    private var _view: View? = null

    private var entries: ArrayList<Entry> = ArrayList<Entry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_chart_asso, container, false)
        // Runs on the freshly inflated view before it is returned, so the chart is fully
        // configured before it is first drawn.
        InitialGraphAsso(v)

        return v
    }

    private fun InitialGraphAsso(v: View) {
        // Replaces the list on each call, so a recreated view does not add a second copy of the
        // twenty points.
        entries = ArrayList<Entry>()
        entries.add(Entry(1F, 25600F))
        entries.add(Entry(2F, 25400F))
        entries.add(Entry(3F, 25350F))
        entries.add(Entry(4F, 25200F))
        entries.add(Entry(5F, 25450F))
        entries.add(Entry(6F, 25750F))
        entries.add(Entry(7F, 25600F))
        entries.add(Entry(8F, 25350F))
        entries.add(Entry(9F, 25500F))
        entries.add(Entry(10F, 25400F))
        entries.add(Entry(11F, 25350F))
        entries.add(Entry(12F, 25250F))
        entries.add(Entry(13F, 25300F))
        entries.add(Entry(14F, 25550F))
        entries.add(Entry(15F, 25750F))
        entries.add(Entry(16F, 25250F))
        entries.add(Entry(17F, 25150F))
        entries.add(Entry(18F, 25200F))
        entries.add(Entry(19F, 24600F))
        entries.add(Entry(20F, 25650F))

        var set1 = LineDataSet(entries, "ราคาทองคำ")

        var chart = v.findViewById<LineChart>(R.id.lineChart)

        //Setting value
        set1.setDrawValues(false)
        set1.setDrawFilled(true)
        set1.lineWidth = 3f
        set1.color = resources.getColor(R.color.colorPriceRed)
        set1.fillColor = resources.getColor(R.color.colorPriceRed)
        // Only the alpha channel of colorTextAlert is used here, as the fill's transparency; the
        // fill hue itself comes from colorPriceRed.
        set1.fillAlpha = Color.alpha(resources.getColor(R.color.colorTextAlert))

        // 0F means "not yet set", so the first entry seeds both bounds. For the data above, the
        // loop ends with min 24600 (x 19) and max 25750, and after the 600 and 200 padding the Y
        // axis spans 24000 to 25950.
        var valueMin = 0F
        var valueMax = 0F
        for (item in entries) {
            if (valueMin == 0F) {
                valueMin = item.y
            } else {
                if (item.y < valueMin)
                    valueMin = item.y
            }

            if (valueMax == 0F) {
                valueMax = item.y
            } else {
                if (item.y > valueMax)
                    valueMax = item.y
            }
        }
        //Min of Y-axis
        chart.axisLeft.axisMinimum = valueMin - 600
        //Max of Y-axis
        chart.axisLeft.axisMaximum = valueMax + 200

        //Disable float of x-label
        chart.xAxis.labelRotationAngle = 0f

        //Custom x-label

        var xAxisFormatter = XAxisFormatter()
        chart.xAxis.valueFormatter = xAxisFormatter;
        // A granularity of 1 keeps X labels at whole-number steps, matching the integer X
        // positions of the entries.
        chart.xAxis.granularity = 1f;

        //Fill Data
        chart.data = LineData(set1)

        //Disable Y-axis on right
        chart.axisRight.isEnabled = false

        //Draw Minimum X-axis value with Minimum Entries
        chart.xAxis.axisMinimum = entries[0].x
        // Pins the X range to the first and last entries, which needs the list to be non-empty and
        // in ascending X order; here that is 1 to 20.
        chart.xAxis.axisMaximum = entries[entries.size - 1].x

        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM

        //Enable Zoom
        chart.setTouchEnabled(true)
        chart.setPinchZoom(true)

        //Set Description
        val description = chart.description
        description.setText("ราคาทองคำสมาคมย้อนหลัง")

        //Set No Data Text
        chart.setNoDataText("ไม่สามารถแสดงราคาได้!")

        //Set Animation
        chart.animateX(400, Easing.EaseInSine)

        //Marker View
        val markerView = CustomMarker(activity!!.applicationContext, R.layout.markerview)
        // The marker is built from the application context, and activity!! requires the fragment
        // to be attached, which holds during onCreateView.
        chart.setMarker(markerView)

        chart.setGridBackgroundColor(resources.getColor(R.color.colorAccent))


    }


}
