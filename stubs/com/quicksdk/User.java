/* Stand-in for the game SDK com.quicksdk, whose sign-in and billing cannot be had here (see README.md). */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
    private static final User instance = new User();
    private boolean loginShown;
    private GameRoleInfo roleInfo;
    private boolean createRole;

    public static User getInstance() {
        return instance;
    }

    /** Shows the sign-in; nothing answers until the player acts. */
    public void login(Activity activity) {
        loginShown = true;
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        this.roleInfo = roleInfo;
        this.createRole = isCreateRole;
    }

    public GameRoleInfo getGameRoleInfo() {
        return roleInfo;
    }

    public boolean isCreateRole() {
        return createRole;
    }

    // The player's acts on the sign-in that is shown: each answers it once.

    public void signIn(String uid, String token) {
        if (answerLogin()) {
            QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo(uid, token));
        }
    }

    public void cancelSignIn() {
        if (answerLogin()) {
            QuickSDK.getInstance().loginNotifier.onCancel();
        }
    }

    public void failSignIn() {
        if (answerLogin()) {
            QuickSDK.getInstance().loginNotifier.onFailed("", "sign-in failed");
        }
    }

    private boolean answerLogin() {
        boolean shown = loginShown;
        loginShown = false;
        return shown;
    }

    // The player's acts from the SDK's own menu.

    public void logout() {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void switchAccount(String uid, String token) {
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(new UserInfo(uid, token));
    }
}
