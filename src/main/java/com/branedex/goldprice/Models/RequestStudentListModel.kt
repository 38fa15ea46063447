package com.branedex.goldprice.Models

/**
 * Holds request data of a PID and a ClassRoomId, both starting at zero.
 */
class RequestStudentListModel {
    var PID: Int = 0
    var ClassRoomId: Int = 0
}
