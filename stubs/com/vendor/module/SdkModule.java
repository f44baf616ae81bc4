// Stand-in for a vendor kit's module (placeholder) handed to SdkLoader.init.
package com.vendor.module;

public class SdkModule {
}
