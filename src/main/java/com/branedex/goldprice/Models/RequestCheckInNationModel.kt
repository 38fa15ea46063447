package com.branedex.goldprice.Models

import java.util.Date

/**
 * Has the same shape as the class check-in request, but is keyed by ClassId.
 */
class RequestCheckInNationModel {
    var PID: Int = 0
    var ForDate: Date? = null
    var ClassId: Int = 0
    var AbsentList: List<Int>? = null
}
