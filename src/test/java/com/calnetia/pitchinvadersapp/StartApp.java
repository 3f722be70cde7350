package com.calnetia.pitchinvadersapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the app from its launcher screen against the API stand-in. It
 * follows the screens the app opens by itself, then reports the one it reached, its visible text
 * and a screenshot in target/start-screen.png. -Dstart.user=u1 starts signed in as a seeded user.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in: " + server.baseUrl());
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            signIn(user, null, false);
        }
        Activity screen = start(SplashActivity.class);
        for (int hop = 0; hop < 3 && !(screen instanceof HomeActivity); hop++) {
            Intent next;
            try {
                next = nextScreen(screen);
            } catch (AssertionError stillHere) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        long loaded = System.currentTimeMillis() + 3000;
        waitFor("the screen's requests", () -> System.currentTimeMillis() > loaded);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("Visible text:\n" + visibleText(screen));
        View root = screen.getWindow().getDecorView();
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } catch (Throwable noNativeGraphics) {
            System.out.println("No screenshot: " + noNativeGraphics);
        }
    }
}
