// A small replacement for Fabric (io.fabric.sdk.android), written for this project: it starts no kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
