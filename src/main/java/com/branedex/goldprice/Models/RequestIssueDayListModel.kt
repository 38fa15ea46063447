package com.branedex.goldprice.Models

import java.util.Date

/**
 * Holds request data for a date range. Both ends start null and AccType starts as "Teacher".
 */
class RequestIssueDayListModel {
    var PID: Int = 0
    var AccType: String = "Teacher"
    var FromDate: Date? = null
    var EndDate: Date? = null
}
