package com.branedex.goldprice.Models

import java.util.Date

/**
 * Adds a nullable Date to the PID and ClassRoomId of a student-list request.
 */
class RequestStudentListCheckInFlagModel {
    var PID: Int = 0
    var ClassRoomId: Int = 0
    var Date: Date? = null
}
