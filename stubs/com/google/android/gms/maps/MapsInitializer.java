/* Stand-in for Google Maps' MapsInitializer: there is no maps service to set up, so initialize does nothing. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
