// Stand-in for the Google Mobile Ads SDK: listener told when (stand-in) initialization completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
