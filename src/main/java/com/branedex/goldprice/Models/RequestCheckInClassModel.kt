package com.branedex.goldprice.Models

import java.util.Date

/**
 * Holds request data keyed by PID, date and class subject id. AbsentList starts null.
 */
class RequestCheckInClassModel {
    var PID: Int = 0
    var ForDate: Date? = null
    var ClassSubjectId: Int = 0
    var AbsentList: List<Int>? = null
}
