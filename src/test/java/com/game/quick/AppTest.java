/*
 * Exercises the app under Robolectric by launching its activities and driving sign-in, logout and
 * account switches through the User singleton. Each check reads the URL that the WebView's shadow
 * last loaded. Every test except the splash test first calls start(), which sets main, webView and
 * page. Page-side calls go by reflection into the "wanApp" JavaScript interface, the same way the
 * page script reaches it. idle() runs queued main-looper tasks, so anything the activity posted
 * takes effect before the next assertion.
 */
package com.game.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;

import java.security.Permission;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Expected game URLs are this prefix plus token, "&uid=" and uid, so signIn("7", "abc") should
     * load GAME + "abc&uid=7".
     */
    private static final String GAME = BuildConfig.GAME_API + "?token=";
    /**
     * Tests fire sign-in, switch and logout events through this instance; the activity reacts to
     * them by loading pages.
     */
    private final User user = User.getInstance();
    private MainActivity main;
    private WebView webView;
    private ShadowWebView page;

    /** Starts the app from its launcher activity; webView is the system WebView that the X5 WebView wraps. */
    private void start() throws Exception {
        main = (MainActivity) Start.launch();
        webView = (WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.webView)).getView();
        page = shadowOf(webView);
        // Runs the shadow's page-load client callbacks so the activity's WebViewClient sees a
        // finished load before any test step.
        page.performSuccessfulPageLoadClientCallbacks();
    }

    /** Lets the page that was asked for start loading. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the page's bridge wanApp as the page's script does. */
    private void callBridge(String method, String json) throws Exception {
        Object bridge = page.getJavascriptInterface("wanApp");
        java.lang.reflect.Method call = bridge.getClass().getMethod(method, String.class);
        // The bridge object's class may not be public, and reflective invoke on such a class fails
        // with IllegalAccessException; setAccessible avoids that. Exceptions thrown by the bridge
        // arrive wrapped in InvocationTargetException.
        call.setAccessible(true);
        call.invoke(bridge, json);
    }

    /**
     * Splits on single spaces and sets each key to the string "1", so json("a b") yields
     * {"a":"1","b":"1"}; callers then override the fields they assert on.
     */
    private static JSONObject json(String keys) throws Exception {
        JSONObject json = new JSONObject();
        for (String key : keys.split(" ")) {
            json.put(key, "1");
        }
        return json;
    }

    @Test
    public void splashShowsWhiteThenOpensMain() throws Exception {
        Activity splash = Start.splash();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Nothing may start before the splash delay runs out.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advances the looper clock by five seconds, which runs every delayed task due in that
        // window, including the one that opens MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signInLoadsTheGamePage() throws Exception {
        start();
        // No URL is loaded until the SDK reports a sign-in.
        assertNull(page.getLastLoadedUrl());
        user.signIn("7", "abc");
        assertEquals(GAME + "abc&uid=7", page.getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUserAgentString().endsWith("; WanApp/"));
    }

    @Test
    public void cancelledOrFailedSignInIsAskedAgain() throws Exception {
        start();
        user.cancelSignIn();
        user.failSignIn();
        // Cancel and failure load nothing, but the sign-in that follows must still reach the page.
        user.signIn("8", "t");
        assertEquals(GAME + "t&uid=8", page.getLastLoadedUrl());
    }

    @Test
    public void deniedPermissionStartsTheSdkAgain() throws Exception {
        start();
        user.signIn("7", "abc");
        // A denied result for request code 1 must leave the activity able to handle a fresh
        // sign-in.
        main.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {PackageManager.PERMISSION_DENIED});
        user.signIn("9", "new");
        assertEquals(GAME + "new&uid=9", page.getLastLoadedUrl());
    }

    @Test
    public void switchAccountLoadsThePageForTheNewAccount() throws Exception {
        start();
        user.signIn("7", "abc");
        user.switchAccount("8", "xyz");
        assertEquals(GAME + "xyz&uid=8", page.getLastLoadedUrl());
    }

    @Test
    public void logoutBlanksThePageAndAsksSignIn() throws Exception {
        start();
        user.signIn("7", "abc");
        user.logout();
        assertEquals("about:blank", page.getLastLoadedUrl());
        user.signIn("8", "b");
        assertEquals(GAME + "b&uid=8", page.getLastLoadedUrl());
    }

    @Test
    public void payHandsOrderAndRoleToTheSdk() throws Exception {
        start();
        user.signIn("7", "abc");
        // Lets the game page load begin, so the bridge checks below run against that page.
        idle();
        JSONObject order = json("serverId userRoleName userRoleId userLevel userRoleCreate goodsId extrasParams callbackUrl")
                .put("userServer", "S1").put("cpOrderNo", "NO1").put("desc", "gems").put("count", 2).put("amount", 6);
        callBridge("pay", order.toString());
        Payment payment = Payment.getInstance();
        assertEquals("NO1", payment.getOrderInfo().getCpOrderID());
        // Amount is a double, so it is compared with a delta of 0.
        assertEquals(6, payment.getOrderInfo().getAmount(), 0);
        assertEquals(2, payment.getOrderInfo().getCount());
        assertEquals("gems", payment.getOrderInfo().getGoodsDesc());
        assertEquals("S1", payment.getRoleInfo().getServerName());

        // With callbackUrl gone, the pay call for NO2 is dropped and the stored order stays NO1.
        order.remove("callbackUrl");
        callBridge("pay", order.put("cpOrderNo", "NO2").toString());
        assertEquals("NO1", payment.getOrderInfo().getCpOrderID());

        // The host here is other.example, and the game host text only appears in the path. Pay
        // must still be refused, which shows the page is judged by host and not by substring.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/h5.games.example");
        idle();
        callBridge("pay", order.put("callbackUrl", "1").toString());
        assertEquals("NO1", payment.getOrderInfo().getCpOrderID());
    }

    @Test
    public void pushReportsTheRole() throws Exception {
        start();
        user.signIn("7", "abc");
        idle();
        JSONObject role = json("serverId userRoleName userRoleId userRoleBalance vipLevel userRoleLevel partyName roleCreateTime"
                + " partyId gameRoleGender gameRolePower partyRoleId partyRoleName professionId profession friendlist")
                .put("ServerName", "S2").put("isCreateRole", true);
        callBridge("push", role.toString());
        GameRoleInfo reported = user.getGameRoleInfo();
        assertEquals("S2", reported.getServerName());
        assertTrue(user.isCreateRole());

        // Truncated JSON must leave the earlier role object in place, untouched.
        callBridge("push", "{\"serverId\":");
        assertSame(reported, user.getGameRoleInfo());

        // Once the page has moved to another host, push calls are ignored.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/");
        idle();
        callBridge("push", role.toString());
        assertSame(reported, user.getGameRoleInfo());
    }

    @Test
    public void linksGoToPayAppsOrLoadWithReferer() throws Exception {
        start();
        user.signIn("7", "abc");
        String game = page.getLastLoadedUrl();
        android.webkit.WebViewClient client = page.getWebViewClient();

        // A weixin: URL is consumed (true) and passed on as an ACTION_VIEW intent, while the
        // WebView keeps the game URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());
        assertEquals(game, page.getLastLoadedUrl());

        // Only checks that a tel: link is not loaded into the WebView; the return value is not
        // asserted.
        client.shouldOverrideUrlLoading(webView, "tel:10086");
        assertEquals(game, page.getLastLoadedUrl());

        // An https link is loaded with a Referer header equal to the page it was clicked from.
        client.shouldOverrideUrlLoading(webView, "https://h5.games.example/next");
        assertEquals("https://h5.games.example/next", page.getLastLoadedUrl());
        assertEquals(game, page.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void backAsksBeforeTheSdkExits() throws Exception {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed, and a confirm dialog appears instead of the activity closing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A one-element array lets the anonymous SecurityManager record the exit status.
        final int[] exitStatus = {-1};
        // checkPermission does nothing, so all other checks pass. checkExit records the status and
        // throws, so the SDK's System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("System.exit(" + status + ") kept from ending the test JVM");
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        } catch (SecurityException expected) {
        } finally {
            // Removing the manager keeps it from affecting later tests.
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        // Stays -1 unless System.exit was reached, and here it must have been called with 0.
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void x5NoticeIsHiddenWithoutTheX5Core() throws Exception {
        start();
        // After start(), the notice view R.id.webtips is expected to be GONE.
        assertEquals(View.GONE, main.findViewById(R.id.webtips).getVisibility());
    }
}
