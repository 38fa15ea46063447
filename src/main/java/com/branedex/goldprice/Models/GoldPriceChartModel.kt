/*
 * Holds one chart row of gold prices. Prices, spot, rate and dates are kept as strings, and only
 * Seq and Diff are numeric.
 */
package com.branedex.goldprice.Models

class GoldPriceChartModel {
    var Seq: Int = 0
    var DateCode: String = ""
    var Date: String = ""
    var ASS_Buy: String = ""
    var ASS_Sell: String = ""
    var Jewelry_Buy: String = ""
    var Jewelry_Sell: String = ""
    var Spot: String = ""
    var FX: String = ""
    var LastGetData: String = ""
    var Diff: Int = 0
}
