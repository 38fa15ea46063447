// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no network, no real ads.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
