// Stand-in for the ad service's start-up call (the ad service is not rebuilt): does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzxw {

    public static zzxw zzqq() {
        return new zzxw();
    }

    public void zza(Context context, String appId, Object settings) {
    }
}
