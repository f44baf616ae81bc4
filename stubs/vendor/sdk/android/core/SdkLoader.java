// Stand-in for a vendor kit's initialiser (placeholder): starts nothing.
package vendor.sdk.android.core;

import android.content.Context;

import com.vendor.module.SdkModule;

public class SdkLoader {

    public static void init(Context context, SdkModule module) {
    }
}
