package com.elrinex.ambrowser;

import android.app.Activity;

import com.elrinex.ambrowser.home.MainActivity;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmokeTest {
    @Before
    public void host() {
        SoLoader.setInTestMode();
    }

    @Test
    public void mainStarts() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("STARTED " + a);
    }
}
