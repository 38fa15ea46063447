package com.branedex.goldprice.Models

/**
 * Holds the fields of a change request. AccType defaults to "Teacher" and IsForceChange to false.
 */
class RequestChangePassPINModel {
    var PID: Int = 0
    var AccType: String = "Teacher"
    var TransType: String = ""
    var CurrentData: String = ""
    var NewData: String = ""
    var ConfirmData: String = ""
    var IsForceChange: Boolean = false
}
