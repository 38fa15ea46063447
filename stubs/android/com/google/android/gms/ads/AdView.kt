// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no network, no real ads.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A plain, empty view where the banner would be. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
    fun destroy() {}
}
