// Stand-in for the Google Mobile Ads SDK: empty native ad type (no native ad ever exists).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
