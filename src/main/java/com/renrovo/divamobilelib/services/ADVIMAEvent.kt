package com.renrovo.divamobilelib.services

import com.google.ads.interactivemedia.v3.api.Ad

/**
 * The IMA ad events that ADVService follows, with the ad they concern when there is one.
 */
sealed class ADVIMAEvent(val ad: Ad? = null) {
    class Start(ad: Ad?) : ADVIMAEvent(ad)
    class SingleStart(ad: Ad?) : ADVIMAEvent(ad)
    class SingleComplete(ad: Ad?) : ADVIMAEvent(ad)
    class SingleSkip(ad: Ad?) : ADVIMAEvent(ad)
    class SingleClick(ad: Ad?) : ADVIMAEvent(ad)
    class SkipStateChanged(ad: Ad?) : ADVIMAEvent(ad)
    class AdBuffering(ad: Ad?) : ADVIMAEvent(ad)
    class Complete(ad: Ad?) : ADVIMAEvent(ad)
    class Error(ad: Ad?) : ADVIMAEvent(ad)
    class Tapped : ADVIMAEvent()
    class AllAdsComplete : ADVIMAEvent()
}
