package com.obvono.shopper.activities;

import static org.junit.Assert.assertTrue;

import com.obvono.shopper.AppTestCase;
import com.obvono.shopper.activities.auth.ChooserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void nobodySignedInSeesTheSignInScreenAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(3000);
        ChooserActivity chooser = openStarted(splash, ChooserActivity.class);
        List<String> texts = texts(chooser.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Sign in with Google"));
        assertTrue(texts.toString(), texts.contains("Continue with Facebook"));
        assertTrue(texts.toString(), texts.contains("Sign in with email"));
        assertTrue(texts.toString(), texts.contains("Continue anonymously"));
    }
}
