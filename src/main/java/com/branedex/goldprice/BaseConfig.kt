/*
 * Holds a fixed request time of 3000, which getTimeRequest returns unchanged.
 */
package com.branedex.goldprice

class BaseConfig {
    private val timeRequest = 3000L
    fun getTimeRequest(): Long {
        return timeRequest
    }
}
