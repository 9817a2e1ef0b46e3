// Stand-in for Fabric's kit start-up: there is no report service here, so the kits are not started and nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
