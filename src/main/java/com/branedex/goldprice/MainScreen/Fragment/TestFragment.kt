/*
 * Declares only two argument key constants, private to this file.
 */
package com.branedex.goldprice.MainScreen.Fragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
