package com.branedex.goldprice.Models

/**
 * Holds request data keyed by Email, with no PID. AccType defaults to "Teacher".
 */
class RequestResetPassPINModel {
    var Email: String = ""
    var AccType: String = "Teacher"
    var TransType: String = ""
    var IP: String = ""
}
