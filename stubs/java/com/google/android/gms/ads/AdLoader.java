// Stand-in for the Google Mobile Ads SDK: empty type, only declared as a field by the app.
package com.google.android.gms.ads;

public class AdLoader {
}
