package com.game.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quicksdk.User;
import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: opens the launcher activity as a phone's home screen does,
 * lets the splash hand over, signs the player in through the game SDK stand-in and prints the main screen.
 * Run: mvn -B -q test -Dtest=Start -Duid=7 -Dtoken=abc
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts the activity that the intent names. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Starts the app's launcher activity, as a phone's home screen does. */
    static Activity splash() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the app's launcher activity and returns the activity that its splash opens. */
    static Activity launch() throws ClassNotFoundException {
        Activity splash = splash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return open(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity main = launch();
        User.getInstance().signIn(System.getProperty("uid"), System.getProperty("token"));
        System.out.println("Activity: " + main.getClass().getName());
        System.out.println("WebView URL: " + ((WebView) main.findViewById(R.id.webView)).getUrl());
        System.out.println("Tips line shown: " + (main.findViewById(R.id.webtips).getVisibility() == View.VISIBLE));
    }
}
