package com.calnetia.pitchinvadersapp;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("id", "1")).setup();
    }
}
