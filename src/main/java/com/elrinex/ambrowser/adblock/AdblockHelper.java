/*
 * Construction stores the browser's ad-block button in the AdblockManager singleton; update copies
 * the saved AdBlock setting into the address bar.
 */
package com.elrinex.ambrowser.adblock;

import com.elrinex.ambrowser.core.KAddressBar;
import com.elrinex.ambrowser.home.BrowserActivity;
import com.galdanix.browser.R;

/**
 * Registers the browser's ad-block button with AdblockManager and keeps its icon in step with the
 * "AdBlock" setting.
 */
public class AdblockHelper {
    private final BrowserActivity activity;

    public AdblockHelper(BrowserActivity activity) {
        this.activity = activity;
        // findViewById returns null when the view is not in the layout yet, so build this after
        // the activity's content view is set.
        AdblockManager.getInstance().setAdblockButton(activity.findViewById(R.id.buttonAdblock));
    }

    public void update() {
        KAddressBar addressBar = (KAddressBar) activity.findViewById(R.id.addressBar);
        addressBar.setEnabledAdblock(BrowserActivity.settings.getAdBlock());
    }
}
