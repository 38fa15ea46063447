package com.branedex.goldprice.MainScreen.Fragment

/**
 * Argument keys; onCreate reads the same "param1" and "param2" strings literally.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
