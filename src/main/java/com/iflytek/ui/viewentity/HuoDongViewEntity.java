/*
 * Hosts an activity page in a WebView built in code, and links the page to the app through
 * JavaScript. createView builds the WebView, loads the URL, pushes the login state into the page
 * and records a view event. onResume pushes the login again, onPause calls the page's stopMp3 and
 * stopMp4 functions, and onDestroy detaches and destroys the WebView. The page calls into the app
 * through a JSObject registered as KuYinExt. The app calls into the page by loading javascript:
 * URLs against KuYin.ine. The back key walks the WebView history before leaving the screen.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.lang.reflect.Field;

/**
 * 活动页面webview窗口
 */
@SuppressLint("JavascriptInterface")
@TargetApi(5)
public class HuoDongViewEntity extends BaseViewEntity {
    private String mUrl;
    private String mTitle;
    private String mActId;
    /**
     * Chooses which statistics call analyseActEvt makes; "fromtype_msg" records the detailed
     * message event.
     */
    private String mFromType;

    public HuoDongViewEntity(Context context, Application application, AnimationActivity helper, String url,
            String title, String actId, String fromType) {
        super(context, application, helper);
        mUrl = url;
        mTitle = title;
        mActId = actId;
        mFromType = fromType;
    }

    @Override
    public void onTimeout(TimeoutProgressDialog dlg, int reqCode) {
    }

    @Override
    protected View createView() {
        View content = LayoutInflater.from(mContext).inflate(R.layout.webview, null);
        mWebViewLayout = (RelativeLayout) content.findViewById(R.id.webview_layout);
        // mWebView must exist before loadUrl and notifyJSLogin, so buildWebView has to run first.
        buildWebView(mWebViewLayout);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mUrl);
        // Sent right after the load starts; onResume sends the login again.
        notifyJSLogin();
        analyseActEvt("501");
        return content;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    private WebViewClient mWebClient = null;
    // 活动页面webview视图
    WebView mWebView;
    /**
     * Returning true from onJsAlert tells the WebView the alert is handled. The JsResult is then
     * settled only by the dialog's OK (confirm) or cancel button.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // 处理JavaScript Alerts
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            CustomAskDialog dlg = new CustomAskDialog(mContext, null, message, false);
            dlg.setListener(new CustomAskDialog.AskDialogListener() {
                @Override
                public void onClickOk() {
                    result.confirm();
                }

                @Override
                public void onClickCancel() {
                    result.cancel();
                }
            });
            dlg.show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    protected WebViewClient getWebViewClient() {
        // Each call replaces mWebClient with a new default client; buildWebView installs its own
        // client instead.
        mWebClient = new WebViewClient();
        return mWebClient;
    }

    private static final String SACLE_PARAM = "mDefaultScale";
    /**
     * Page width the scale is computed against; a 720-pixel-wide screen gives 720 / 480 = 1.5.
     */
    private static final float WEB_WIDTH = 480;
    @SuppressLint("SetJavaScriptEnabled")
    private void buildWebView(RelativeLayout content) {
        mWebView = new WebView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        content.addView(mWebView, params);
        // 设置触屏事件
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Requests focus on touch down or up so that the focus listener below applies the
                // scale. Returning false lets the WebView still handle the touch itself.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (v.hasFocus() == false) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });
        mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, sets the WebView's private default scale to display width /
                // 480 by reflection. For example, a 1080-pixel display gives 2.25. Reflection
                // failures are only logged.
                if (hasFocus) {
                    Field field = null;
                    try {
                        field = WebView.class.getDeclaredField(SACLE_PARAM);
                        field.setAccessible(true);
                        // getWidth returns an int, but dividing by the float WEB_WIDTH keeps the
                        // fraction.
                        field.setFloat(mWebView, mActivity.getWindowManager().getDefaultDisplay().getWidth() / WEB_WIDTH);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        // WebView 上没有该字段时改从其缩放管理器上设置
                        try {
                            Field field2 = WebView.class.getDeclaredField("mZoomManager");
                            field2.setAccessible(true);
                            // The scale field is set on this zoom manager object, not on the
                            // WebView.
                            Object o = field2.get(mWebView);
                            Field field3 = field2.getType().getDeclaredField(SACLE_PARAM);
                            field3.setAccessible(true);
                            field3.setFloat(o, mActivity.getWindowManager().getDefaultDisplay().getWidth() / WEB_WIDTH);
                        } catch (SecurityException e1) {
                            e1.printStackTrace();
                        } catch (IllegalArgumentException | IllegalAccessException e1) {
                            e1.printStackTrace();
                        } catch (NoSuchFieldException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            }
        });
        // 打开js支持
        WebSettings settings = mWebView.getSettings();
        //设置默认缓存方式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置响应焦点
        mWebView.requestFocus(View.FOCUS_DOWN);
        // 设置支持js;
        settings.setJavaScriptEnabled(true);
        // 允许访问外部文件
        settings.setAllowFileAccess(true);
        // 打开数据库支持
        settings.setDatabaseEnabled(true);
        // 设置数据库存放路径;
        String dir = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        // 打开地理数据库支持
        settings.setGeolocationEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // 超链接在webview中打开，不交给浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
            // 证书有误时停止加载
             @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                handler.cancel();
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        // 设置Web视图Client
        mWebView.setWebChromeClient(mWebChromeClient);
        // 按屏幕宽度设置缩放比例
        MyApplication application = MyApplication.getInstance();
        // Scale is given in percent. A helper width of 720 gives 1.5, so setInitialScale(150); the
        // cast truncates, so 1.4999 becomes 149.
        float resolut = application.getActivityHelper(mActivity).width/WEB_WIDTH;
        int scale = (int) (resolut * 100);
        mWebView.setInitialScale(scale);
        // Page scripts reach JSObject as KuYinExt; on newer platforms only its
        // @JavascriptInterface methods can be called.
        mWebView.addJavascriptInterface(new JSObject(), "KuYinExt");
    }

    /*
     * 供页面JS通过 KuYinExt 调用的接口
     */
    public class JSObject {
        @JavascriptInterface
        public void makeRing(String params) {
        }

        @JavascriptInterface
        public void shareWork(String params, String type) {
        }

        @JavascriptInterface
        public String getLogin() {
            // 获取登录用户
            ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
            // The page gets the user id only when a config exists and the user is logged in;
            // otherwise it gets null.
            if (info != null && info.isLogin()) {
                return info.getUserId();
            } else {
                return null;
            }
        }

        /**
         * 打开铃音详情页
         */
        @JavascriptInterface
        public void setRing(final String workid) {
            // Blank ids are ignored; any other id opens the ring detail screen with a slide
            // animation.
            if (TextLayoutUtils.isBlank(workid)) {
                return;
            }
            Intent intent = new Intent(mContext, RingDetailActivity.class);
            intent.putExtra("workid", workid);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    };

    /**
     * onActivityResult acts only on a result with this request code.
     */
    private static final int REQUEST_DIY = 1000;
    /**
     * Intent extra key for the work number returned with that result.
     */
    public static final String WORKNO = "workNO";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back is consumed only while the WebView has history; returning false lets the host
        // handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            res = true;
        }
        return res;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data is handled. For REQUEST_DIY it pushes the login again, then
        // calls showMakeResult with 1, the user id and the returned work number, all spliced into
        // the script text.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
            case REQUEST_DIY:
                ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
                if (info != null) {
                    notifyJSLogin();
                    String workNO = data.getStringExtra(WORKNO);
                    String phone = info.getUserId();
                    try {
                        // 加载 JavaScript 代码
                        mWebView.loadUrl("javascript:KuYin.ine.showMakeResult(1, " + phone + ", " + workNO + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyJSLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // 加载 JavaScript 代码
            mWebView.loadUrl("javascript:KuYin.ine.stopMp3()");
            mWebView.loadUrl("javascript:KuYin.ine.stopMp4()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its layout before destroy, and only if it was built.
        if (mWebView != null) {
            if (mWebViewLayout != null) {
                mWebViewLayout.removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void notifyJSLogin() {
        ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
        // Nothing is sent when no config exists or the user is not logged in. The inner app id and
        // user id go in as bare script arguments.
        if (info != null && info.isLogin()) {
            try {
                // 加载 JavaScript 代码
                mWebView.loadUrl("javascript:KuYin.ine.setLogin(" + info.getInnerAppId() + "," + info.getUserId() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private RelativeLayout mWebViewLayout;
    /**
     * type is the event code, for example "501" from createView; pages opened from a message use
     * the detailed call with extra fields.
     */
    private void analyseActEvt(String type){
        if("fromtype_msg".equals(mFromType)){
            StatEventManager.getInstance().recordActEventDetailed("2", "7", "消息", mActId, mTitle, null, null,type);
        }else{
            StatEventManager.getInstance().recordActEvent("2", mActId, mTitle, null, null,type);
        }
    }
    
}
