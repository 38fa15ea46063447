package com.branedex.goldprice.Models

/**
 * Wraps chart rows in data, which is null until assigned, so check it first.
 */
class ResponseGoldPriceChartModel {
    var data: List<GoldPriceChartModel>? = null
}
