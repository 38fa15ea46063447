/*
 * Drives the chart tab of the main screen against a local ApiServer. The server holds one price
 * row and a table of association history rows dated relative to today. Each test opens the tab
 * through the bottom navigation and waits for chart data. It then presses period buttons and
 * checks points, axis bounds, labels, marker text, button backgrounds, the realtime widget, the
 * full graph, the ad dialog and failure toasts.
 */
package com.branedex.goldprice

import android.graphics.Color
import android.widget.Button
import android.widget.TabHost
import android.widget.TextView
import android.webkit.WebView
import com.branedex.goldprice.MainScreen.Fragment.ChartAssoFragment
import com.branedex.goldprice.MainScreen.Fragment.ChartFragment
import com.branedex.goldprice.MainScreen.Fragment.CustomMarker
import com.branedex.goldprice.MainScreen.Fragment.FullChartFragment
import com.branedex.goldprice.MainScreen.Fragment.MyXAxisFormatter
import com.branedex.goldprice.MainScreen.MainScreenActivity
import com.branedex.goldprice.Models.GlobalObject
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class ChartTest {
    /**
     * History rows are date code, buy and sell. Today has three times and two days ago has two.
     * The zero row three days back never appears in any asserted series. The row forty days back
     * appears under 3M and 5Y but not 1M.
     */
    private val server = ApiServer(
        prices("ASS965\t40,950\t41,050\t2026-12-17 09:31:04"),
        "DateCode\tASS_Buy\tASS_Sell\n" + listOf(
            "${dateCode(0, "0005")}\t40,900\t41,000",
            "${dateCode(0, "0931")}\t40,950\t41,050",
            "${dateCode(0, "1402")}\t41,000\t41,100",
            "${dateCode(1, "0920")}\t40,800\t40,900",
            "${dateCode(2, "1402")}\t40,700\t40,800",
            "${dateCode(2, "0915")}\t40,650\t40,750",
            "${dateCode(3, "1000")}\t0\t0",
            "${dateCode(40, "1000")}\t39,900\t40,000"
        ).joinToString("\n")
    )

    @After
    fun stopServer() = server.stop()

    /**
     * Formats today minus daysAgo, so expected labels follow the run date just as the served date
     * codes do.
     */
    private fun day(daysAgo: Long, pattern: String) = LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern(pattern))

    private fun openChart(): MainScreenActivity {
        val main = launchMain()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_student
        // Data appears only after the history fetch answers, so waiting on it keeps later asserts
        // off an empty chart.
        idleUntil { main.findViewById<LineChart>(R.id.lineChart)?.data != null }
        return main
    }

    /** The line and its fill in the price colour, the fill as opaque as the alert colour. */
    private fun assertPriceColours(chart: LineChart) {
        val set = chart.data.getDataSetByIndex(0)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(listOf(app.getColor(R.color.colorPriceRed), app.getColor(R.color.colorPriceRed), Color.alpha(app.getColor(R.color.colorTextAlert))),
            listOf(set.color, set.fillColor, set.fillAlpha))
    }

    /**
     * The y values in entry order, which is the order the chart plots them.
     */
    private fun prices(chart: LineChart) = chart.data.getDataSetByIndex(0).let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } }

    private fun select(main: MainScreenActivity, button: Int, count: Int) {
        main.findViewById<Button>(button).performClick()
        // Waiting for the period's point count shows that its data has arrived.
        idleUntil { prices(main.findViewById(R.id.lineChart)).size == count }
    }

    @Test
    fun associationHistoryLoadsEachPeriod() {
        val main = openChart()
        val chart = main.findViewById<LineChart>(R.id.lineChart)
        // One sell price per day over 1M. Two days ago gives 40,800 (the 14:02 row), yesterday
        // 40,900 and today 41,100 (the 14:02 row). The zero day and the forty-day row are left
        // out.
        assertEquals(listOf(40800f, 40900f, 41100f), prices(chart))
        // The asserted bounds sit 600 below the lowest point, 40,800, and 200 above the highest,
        // 41,100.
        assertEquals(40200f, chart.axisLeft.axisMinimum)
        assertEquals(41300f, chart.axisLeft.axisMaximum)
        assertPriceColours(chart)
        // Index 0 is labelled with the first point's date, two days ago, as dd/MM/yy.
        assertEquals(day(2, "dd/MM/yy"), chart.xAxis.valueFormatter.getAxisLabel(0f, chart.xAxis))
        // refreshContent is what the chart calls when an entry is highlighted. Its text is the
        // price with a thousands separator, a line break, then the date.
        chart.marker.refreshContent(Entry(2f, 41100f), null)
        assertEquals("41,100\n" + day(0, "dd/MM/yy"), chart.marker.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertEquals("ราคาทองวันที่ ${day(30, "dd/MM/yyyy")} - ${day(0, "dd/MM/yyyy")}", main.findViewById<TextView>(R.id.tvPriceDate).text.toString())
        assertEquals(R.drawable.btn_toggle_bg, shadowOf(main.findViewById<Button>(R.id.bt1m).background).createdFromResId)

        // 1D plots today's three sell prices in time order, labelled by hour and minute instead of
        // date.
        main.findViewById<Button>(R.id.bt1d).performClick()
        idleUntil { prices(chart) == listOf(41000f, 41050f, 41100f) }
        assertEquals("00:05", chart.xAxis.valueFormatter.getAxisLabel(0f, chart.xAxis))
        assertEquals("14:02", chart.xAxis.valueFormatter.getAxisLabel(2f, chart.xAxis))
        chart.marker.refreshContent(Entry(0f, 41000f), null)
        assertEquals("41,000\n00:05", chart.marker.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertEquals("ราคาทองประจำวันที่ ${day(0, "dd/MM/yyyy")}", main.findViewById<TextView>(R.id.tvPriceDate).text.toString())
        assertEquals(R.drawable.btn_toggle_bg, shadowOf(main.findViewById<Button>(R.id.bt1d).background).createdFromResId)
        assertEquals(R.drawable.btn_toggle_bg_off, shadowOf(main.findViewById<Button>(R.id.bt1m).background).createdFromResId)
        assertEquals(main.getColor(R.color.colorMainRed), main.findViewById<Button>(R.id.bt1d).currentTextColor)

        // 3M reaches past forty days, so the 40,000 row becomes the first of four points.
        select(main, R.id.bt3m, 4)
        assertEquals(40000f, prices(chart)[0])
    }

    @Test
    fun realtimeTabShowsTheWidgetForThePeriodAndBackFetchesAgain() {
        val main = openChart()
        val webView = main.findViewById<WebView>(R.id.nyc_poi_webview)
        main.findViewById<TabHost>(R.id.tab_host).currentTab = 1
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("\"range\": \"1M\""))
        main.findViewById<Button>(R.id.bt1y).performClick()
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("\"range\": \"12M\""))
        main.findViewById<Button>(R.id.bt5y).performClick()
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("\"range\": \"60M\""))

        main.findViewById<TabHost>(R.id.tab_host).currentTab = 0
        // Returning to tab 0 fetches again for the last chosen period, 5Y, which holds the four
        // non-zero days.
        idleUntil { prices(main.findViewById(R.id.lineChart)).size == 4 }
    }

    @Test
    fun fullGraphShowsTheLoadedPricesAndBackReturns() {
        val main = openChart()
        // FullChartFragment reads the prices ChartFragment stored, so its series equals the 1M one
        // just shown.
        main.findViewById<Button>(R.id.btnFullGraph).performClick()
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is FullChartFragment }
        val full = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView().findViewById<LineChart>(R.id.lineChart)
        assertEquals(listOf(40800f, 40900f, 41100f), prices(full))
        assertTrue(full.xAxis.valueFormatter is MyXAxisFormatter)
        assertTrue(full.marker is CustomMarker)

        // Back brings ChartFragment into the container again.
        main.onBackPressed()
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is ChartFragment }
    }

    @Test
    fun everyFourthPeriodChangeShowsARewardedAd() {
        val main = openChart()
        select(main, R.id.bt5d, 3)
        // Opening the tab and choosing 5D shows no dialog; the next change, to 6M, is the one that
        // shows the rewarded ad.
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        main.findViewById<Button>(R.id.bt6m).performClick()
        idleUntil { ShadowDialog.getShownDialogs().size == 1 }
    }

    @Test
    fun failuresShowTheConnectionToastAndAnEmptyFullGraph() {
        val main = openChart()
        // With the server stopped the request cannot connect, giving the connection toast rather
        // than the try-again one.
        server.stop()
        main.findViewById<Button>(R.id.bt5d).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาตรวจสอบการเชื่อมต่ออินเตอร์เน็ตของท่าน" }

        // A fresh FullChartFragment over a cleared shared list has no data and shows its no-data
        // text.
        GlobalObject.chartPriceUse = null
        main.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, FullChartFragment()).commitNow()
        val full = main.findViewById<LineChart>(R.id.lineChart)
        assertNull(full.data)
        assertEquals("ไม่สามารถแสดงราคาได้!", full.noDataText)
    }

    @Test
    fun associationSampleChartShowsItsFixedPoints() {
        val main = launchMain()
        // The asserts expect twenty points and fixed bounds of 24,000 to 25,950, none of it from
        // the eight served history rows. Index 1 is labelled 0:01.
        main.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, ChartAssoFragment()).commitNow()
        val chart = main.findViewById<LineChart>(R.id.lineChart)
        assertEquals(20, prices(chart).size)
        assertEquals(24000f, chart.axisLeft.axisMinimum)
        assertEquals(25950f, chart.axisLeft.axisMaximum)
        assertPriceColours(chart)
        assertEquals("0:01", chart.xAxis.valueFormatter.getAxisLabel(1f, chart.xAxis))
    }
}
