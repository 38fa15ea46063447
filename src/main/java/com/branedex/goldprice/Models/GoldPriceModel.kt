package com.branedex.goldprice.Models

/**
 * Holds one gold price quote: buy and sell as strings, dif as an integer.
 */
class GoldPriceModel {
    var goldcode: String = ""
    var buy: String = ""
    var sell: String = ""
    var dif: Int = 0
    var UpdateTime: String = ""
}
