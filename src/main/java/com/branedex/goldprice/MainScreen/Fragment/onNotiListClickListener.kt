/*
 * Declares one callback that receives a clicked notification list position.
 */
package com.branedex.goldprice.MainScreen.Fragment

interface onNotiListClickListener {
    fun GoToNotiDetail(position: Int)
}
