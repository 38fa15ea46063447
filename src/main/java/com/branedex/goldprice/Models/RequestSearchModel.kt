package com.branedex.goldprice.Models

/**
 * Pairs a PID with a search string, starting at zero and empty.
 */
class RequestSearchModel {
    var PID: Int = 0
    var Search: String = ""
}
