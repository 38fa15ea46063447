// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no network, no real ads.
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
