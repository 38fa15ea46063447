/*
 * Holds app-wide settings and shared screen state in a companion object, so every caller reads and
 * writes the same values for the life of the process.
 */
package com.branedex.goldprice.Models

import android.app.Application

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry

import java.util.Date

class GlobalObject: Application()  {
    /**
     * All fields are plain vars with no locking, and a value stays until some code overwrites it.
     */
    companion object {
        var priceRefreshInterval: Long = 15000
        var priceRefreshTotal: Long = 600000
        // Base address of the price API, ending in "/".
        var apiBaseUrl: String = "http://api-server.example/"
        var SelectedClassName: String = ""
        var SelectedClassSubjectName: String = ""
        /**
         * The nullable fields start null, so readers must handle null until something assigns
         * them.
         */
        var SelectedClassSubjectDate: Date? = null
        /**
         * Unlike the other chart lists, this one is mutable.
         */
        var chartDataUse: MutableList<Entry>? = null
        var ChartDataBarUse: List<BarEntry>? = null
        // The prices ChartFragment last charted, for FullChartFragment.
        var chartPriceUse: List<Entry>? = null
        var CheckInFlagDate: Date? = null
        var IsGoToClassCheckIn: Boolean = false
        var fireBaseToken: String = ""
        var SelectedClassSubject: Int = 0
        var maxNotiRecord: Int = 30
    }
}
