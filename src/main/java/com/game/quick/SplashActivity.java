/*
 * Shows the SDK splash screen on white, then opens MainActivity and finishes itself, so the back
 * key never returns here.
 */
package com.game.quick;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

/**
 * 重设闪屏的背景颜色
 */
public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }
}
