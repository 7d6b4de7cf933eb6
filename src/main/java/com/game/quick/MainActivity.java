/*
 * Hosts a web-based game inside an X5 WebView and ties it to the QuickSDK account, role-report and
 * payment layer. onCreate builds the WebView, registers the SDK callbacks, then starts the SDK; a
 * successful init opens login, and a successful login or account switch loads the game URL
 * carrying the uid and token. Pages reach native code through the wanApp bridge, whose pay and
 * push calls turn JSON into SDK order and role objects, but only while the current page shares the
 * game URL's scheme and authority. pageUrl, set by the WebView client on each page start, is the
 * state that check reads. Activity lifecycle events are forwarded to the SDK.
 */
package com.game.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
    public final String TAG = "MainActivity";
    private long exitTime = 0;
    /**
     * Created in initView; the logout callback and playgame both use it, so initView must run
     * before any SDK callback can fire.
     */
    private WebView webView;
    /**
     * Written on the UI thread in onPageStarted and read by bridge methods, which the WebView
     * calls on a background thread, hence volatile; the empty start value makes onGamePage false
     * until a first page begins loading.
     */
    private volatile String pageUrl = "";

    /**
     * Must run before Sdk.init, because the init success callback is what starts the first login.
     */
    protected void initQkNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(String s, String s1) {
            }

            @Override
            public void onSuccess() {
                // Login is opened as soon as the SDK is ready; nothing else in this class starts
                // the first login.
                User.getInstance().login(MainActivity.this);
            }
        });

    /* 注册登录回调
    监听SDK登录 */

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                // Cancelling reopens login at once, so the player cannot reach the game page
                // without an account; leaving is only possible through the back key and exit flow.
                User.getInstance().login(MainActivity.this);
            }

            @Override
            public void onFailed(String s, String s1) {
                // A failed login loops back into login the same way as a cancel.
                User.getInstance().login(MainActivity.this);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // The UID and token from the SDK become query parameters of the game URL loaded by
                // playgame.
                playgame(userInfo.getUID(), userInfo.getToken());
            }


        });

    /* 注册注销回调
             监听SDK注销 */

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onFailed(String s, String s1) {
            }

            @Override
            public void onSuccess() {
                User.getInstance().login(MainActivity.this);
                // Blanking the page unloads the old session's game and also makes onGamePage false
                // until the next login loads the game URL again.
                webView.loadUrl("about:blank");

            }
        });

    /* 注册切换账号回调

             监听SDK切换账号 */

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String s, String s1) {
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // A switched account reloads the game exactly as a fresh login does, replacing the
                // current page.
                playgame(userInfo.getUID(), userInfo.getToken());

            }
        });

    /* 注册支付回调
             监听SDK支付 */

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onCancel(final String s) {
            }

            @Override
            public void onFailed(String s, String s1, String s2) {
            }

            @Override
            public void onSuccess(String s, String s1, String extrasParams) {
            }
        });

    /* 注册退出回调
             监听SDK退出 */

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(String s, String s1) {
            }

            @Override
            public void onSuccess() {
                // The SDK calls this only after its exit screen confirms; System.exit then ends
                // the process so no SDK or WebView state survives.
                MainActivity.this.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Configures the WebView with JavaScript, DOM storage and wide viewport, exposes the wanApp
     * bridge, and shows which web kernel is in use.
     */
    protected void initView() {
        final TextView webViewTips = findViewById(R.id.webtips);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The transparent colour followed by the bg drawable lets the drawable show behind the
        // page while it loads.
        webView.setBackgroundResource(R.drawable.bg);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        // These three names are cleared before wanApp is added below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The suffix is appended to the default agent string, so a page can detect the app shell
        // while keeping the original browser identification.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; WanApp/");
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Pages call window.wanApp.pay(json) and window.wanApp.push(json); each call checks
        // onGamePage first.
        webView.addJavascriptInterface(new WebAppInterface(MainActivity.this), "wanApp");

        // Installs the client that records pageUrl and takes over every navigation.
        webView.setWebViewClient(new WanWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        });

        // A non-null extension means the X5 kernel loaded; the tip then shows its TBS version for
        // 3.5 seconds, otherwise it is hidden at once.
        if (webView.getX5WebViewExtension() != null) {
            webViewTips.setText("已启用X5内核，版本" + QbSdk.getTbsVersion(getApplicationContext()));
            webViewTips.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webViewTips.setVisibility(View.GONE);
                }
            }, 3500);
        } else {
            webViewTips.setVisibility(View.GONE);
        }

    }

    private class WebAppInterface {
        private Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void pay(String payParams) {
            // Calls from pages outside the game's scheme and authority are dropped silently.
            if (!onGamePage()) {
                return;
            }
            Log.d(TAG, payParams);
            //把JSON数据转换为订单信息和游戏角色信息
            try {
                // Every getString, getInt or getDouble below throws if its key is missing or has
                // the wrong type; the catch then skips the payment entirely, so a partial order is
                // never sent.
                JSONObject json = new JSONObject(payParams);

                //1.调用支付前往platform设置游戏信息

                //角色信息
                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setServerID(json.getString("serverId"));                 //所在的游戏区服ID
                roleInfo.setServerName(json.getString("userServer"));             //所在的游戏区服名称
                roleInfo.setGameRoleName(json.getString("userRoleName"));         //游戏角色名称
                roleInfo.setGameRoleID(json.getString("userRoleId"));             //游戏角色ID
                roleInfo.setGameUserLevel(json.getString("userLevel"));           //游戏角色等级
                roleInfo.setRoleCreateTime(json.getString("userRoleCreate"));     //游戏角色创建时间
                // VIP level, balance and party are fixed, so pay needs only the six role keys read
                // above.
                roleInfo.setVipLevel("0");                                              //VIP等级
                roleInfo.setGameBalance("0");                                           //游戏余额
                roleInfo.setPartyName("");                                              //工会、帮派、家族名称
                //订单信息
                OrderInfo info = new OrderInfo();
                info.setCpOrderID(json.getString("cpOrderNo"));              //订单号
                info.setGoodsName(json.getString("desc"));                //商品名
                info.setCount(json.getInt("count"));                                    //数量
                info.setAmount(json.getInt("amount"));                                  //支付金额
                info.setGoodsID(json.getString("goodsId"));                  //商品ID
                info.setGoodsDesc(json.getString("desc"));                //商品描述
                // The same amount field feeds both values; for {"amount": 6} the order gets amount
                // 6 and price 6.0.
                info.setPrice(json.getDouble("amount"));                                //支付金额和价格一致
                info.setExtrasParams(json.getString("extrasParams"));      //额外参数
                info.setCallbackUrl(json.getString("callbackUrl"));        //支付回调地址


                //前往支付
                Payment.getInstance().pay(MainActivity.this, info, roleInfo);
            } catch (Exception e) {
                // Parse errors are only printed; the page receives no result from this call.
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void push(String gameroleinfo) {
            // Same origin check as pay; role reports from other pages are ignored.
            if (!onGamePage()) {
                return;
            }
            try {
                // All seventeen role keys plus isCreateRole are required; one missing key aborts
                // the whole report in the catch below.
                JSONObject json = new JSONObject(gameroleinfo);

                //1.调用上报前往platform设置游戏信息

                //角色信息
                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setServerID(json.getString("serverId"));                   //所在的游戏区服ID
                roleInfo.setServerName(json.getString("ServerName"));               //所在的游戏区服名称
                roleInfo.setGameRoleName(json.getString("userRoleName"));           //游戏角色名称
                roleInfo.setGameRoleID(json.getString("userRoleId"));               //游戏角色ID
                roleInfo.setGameBalance(json.getString("userRoleBalance"));         //游戏余额
                roleInfo.setVipLevel(json.getString("vipLevel"));                   //游戏角色VIP等级
                roleInfo.setGameUserLevel(json.getString("userRoleLevel"));         //游戏角色等级
                roleInfo.setPartyName(json.getString("partyName"));                 //工会、帮派、家族名称
                roleInfo.setRoleCreateTime(json.getString("roleCreateTime"));       //游戏角色创建时间
                roleInfo.setPartyId(json.getString("partyId"));                     //帮派ID
                roleInfo.setGameRoleGender(json.getString("gameRoleGender"));       //角色性别
                roleInfo.setGameRolePower(json.getString("gameRolePower"));         //游戏角色战力
                roleInfo.setPartyRoleId(json.getString("partyRoleId"));             //游戏角色在帮派中ID
                roleInfo.setPartyRoleName(json.getString("partyRoleName"));         //游戏角色在帮派中的名称
                roleInfo.setProfessionId(json.getString("professionId"));           //游戏角色职业ID
                roleInfo.setProfession(json.getString("profession"));               //游戏角色职业名称
                roleInfo.setFriendlist(json.getString("friendlist"));               //游戏角色好友关系列表

                //上报游戏角色信息
                User.getInstance().setGameRoleInfo(MainActivity.this, roleInfo, json.getBoolean("isCreateRole"));

            } catch (Exception e) {
                // A failed report is only logged, and the SDK is not told about the role.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sdk.onCreate runs before the layout and the notifiers, and init comes last so its
        // callbacks find webView and the notifiers already in place.
        super.onCreate(savedInstanceState);

        //SDK OnCreate
        Sdk.getInstance().onCreate(this);

        //初始化主屏
        setContentView(R.layout.activity_main);

        //初始化界面
        initView();

        //设置通知
        initQkNotifiers();

        //初始化 Sdk，成功后在回调中登录
        Sdk.getInstance().init(this, BuildConfig.Product_Code, BuildConfig.Product_Key);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //初始化
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Sdk.getInstance().init(this, BuildConfig.Product_Code, BuildConfig.Product_Key);
        } else {
            Sdk.getInstance().init(this, BuildConfig.Product_Code, BuildConfig.Product_Key);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Both paths go through Sdk.exit; the game closes only when the SDK's ExitNotifier reports
        // success.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (QuickSDK.getInstance().isShowExitDialog()) {
                //手动调用退出界面函数 本函数不会主动退出游戏，只触发退出界面，您需要在退出回调中处理游戏退出
                Sdk.getInstance().exit(this);
            } else {
                // Shown when the SDK has no exit dialog of its own; choosing cancel simply
                // dismisses it.
                new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //手动调用退出界面函数 本函数不会主动退出游戏，只触发退出界面，您需要在退出回调中处理游戏退出
                        Sdk.getInstance().exit(MainActivity.this);
                    }
                }).setNegativeButton("取消", null).show();
            }
            // Consuming the back key keeps the activity from closing before the exit callback
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //SDK OnNewIntent
        Sdk.getInstance().onNewIntent(intent);
    }

    //Sdk登录后带上token和uid加载游戏页面
    protected void playgame(String uid, String token) {
        // Token and uid are appended as given; for uid 42 and token abc the URL is
        // GAME_API?token=abc&uid=42.
        String url = BuildConfig.GAME_API + "?token=" + token + "&uid=" + uid;
        webView.loadUrl(url);
    }

    //只有游戏自己网站的页面可以调用wanApp
    private boolean onGamePage() {
        // A page and GAME_API count as the same site only when scheme and authority (host and
        // port) both match; paths and queries are ignored.
        Uri page = Uri.parse(pageUrl), game = Uri.parse(BuildConfig.GAME_API);
        // Calling equals on the game URI's parts means an empty pageUrl, whose scheme is null,
        // yields false instead of throwing.
        return game.getScheme().equals(page.getScheme()) && game.getAuthority().equals(page.getAuthority());
    }

    private class WanWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded at start, not finish, so the bridge check follows a new page as soon as
            // navigation begins.
            pageUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Wallet payment links cannot load in the WebView, so they are handed to an installed
            // app through ACTION_VIEW.
            boolean isPaymentScheme = url.startsWith("weixin://wap/pay") ||
                    url.startsWith("alipays://platform");
            if (isPaymentScheme) {
                try {
                    Intent action = new Intent();
                    action.setAction(Intent.ACTION_VIEW);
                    action.setData(Uri.parse(url));
                    startActivity(action);
                } catch (Exception e) {
                    // 没有可处理支付链接的应用时忽略
                }
            } else if (url.startsWith("tel:")) {
                // 电话链接不加载
            } else {
                // Other links are reloaded by hand so the current page can be sent as the Referer
                // header, which a plain navigation here would not add.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                if (view.getUrl() != null) {
                    extraHeaders.put("Referer", view.getUrl());
                }
                view.loadUrl(url, extraHeaders);
            }
            // Returning true for all URLs means the WebView never navigates by itself; each link
            // is loaded above, launched as an intent, or dropped, as tel: links are.
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the SDK, which receives results from screens it opened, such
        // as login or payment.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }


}
