/*
 * Intro page fragment that only inflates the fragment_app_intro2 layout, with no logic of its own.
 */
package com.elrinex.ambrowser.home.main.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdanix.browser.R;

public class IntroPageTwoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_app_intro2, container, false);
    }
}
