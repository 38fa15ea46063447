package com.branedex.goldprice.MainScreen.Fragment

/**
 * File-private, so these don't clash with NineNineFragment's same-named keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
