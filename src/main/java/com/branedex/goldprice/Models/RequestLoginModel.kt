package com.branedex.goldprice.Models

/**
 * Holds login request fields. The strings start empty and AccType defaults to "Teacher".
 */
class RequestLoginModel {
    var PID: Int = 0
    var Email: String = ""
    var Password: String = ""
    var PIN: String = ""
    var AccType: String = "Teacher"
    var UniqueID: String = ""
}
