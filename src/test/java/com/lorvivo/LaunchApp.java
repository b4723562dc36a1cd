package com.lorvivo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvivo.activity.LoginActivity;
import com.lorvivo.activity.SplashActivity;
import com.lorvivo.activity.VerifyOtpActivity;
import com.lorvivo.server.SchoolServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Not a test: the README's command that starts the server stand-in and then the app from its
 * launcher, and prints the screen it lands on. With -Dmobile=NUMBER it then signs in with that
 * number, types the OTP that the server printed, and prints each screen on the way.
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity screen = follow(splash, LoginActivity.class);
        print(screen);
        String mobile = System.getProperty("mobile");
        if (mobile == null || mobile.isEmpty()) return;

        ((EditText) screen.findViewById(R.id.edt_phone_num)).setText(mobile);
        screen.findViewById(R.id.txt_sign_in).performClick();
        screen = follow(screen, VerifyOtpActivity.class);
        print(screen);
        String otp = SchoolServer.otp(mobile);
        System.out.println("Typing the OTP " + otp);
        ((EditText) screen.findViewById(R.id.edt_otp)).setText(otp);
        screen.findViewById(R.id.txt_verify).performClick();
        Intent intent = nextScreen(screen);
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        print(screen);
    }

    private static void print(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        for (String text : texts(screen)) System.out.println("  " + text);
    }
}
