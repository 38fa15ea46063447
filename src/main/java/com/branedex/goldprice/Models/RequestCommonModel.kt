package com.branedex.goldprice.Models

import java.util.Date

/**
 * Holds request data of PID, class subject id and a nullable Date, defaulting to zero and null.
 */
class RequestCommonModel {
    var PID: Int = 0
    var ClassSubjectId: Int = 0
    var Date: Date? = null
}
