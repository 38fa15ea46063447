package com.branedex.goldprice.Models

/**
 * Wraps price quotes in data, which is null until assigned, so check it first.
 */
class ResponseGoldPriceModel {
    var data: List<GoldPriceModel>? = null
}
