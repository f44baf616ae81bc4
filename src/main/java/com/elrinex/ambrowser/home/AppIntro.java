/*
 * Sets up a two-slide onboarding screen on top of the AppIntro library's activity, with skip,
 * progress buttons and vibration turned on. Whether the user finishes the slides or skips them, it
 * starts SplashActivity next.
 */
package com.elrinex.ambrowser.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elrinex.ambrowser.home.main.intro.IntroPageOneFragment;
import com.elrinex.ambrowser.home.main.intro.IntroPageTwoFragment;

public class AppIntro extends com.github.paolorotolo.appintro.AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Slides appear in the order they are added, page one before page two.
        addSlide(new IntroPageOneFragment());

        addSlide(new IntroPageTwoFragment());

        setBarColor(Color.parseColor("#3F51B5"));

        setSeparatorColor(Color.parseColor("#2196F3"));

        showSkipButton(true);

        setProgressButtonEnabled(true);

        setVibrate(true);

        setVibrateIntensity(30);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip and Done start the same screen, so a user who skips reaches the same next step as
        // one who reads every slide.
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
