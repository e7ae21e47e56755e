/*
 * Shows a web page in portrait during a ten-second countdown, then opens MaLoginActivity and
 * finishes. A Timer runs MyTask once a second on a background thread. MyTask lowers m_s32Timer and
 * posts a message to m_handler, which runs on the UI thread and either updates the countdown label
 * or, once the count is zero, calls exitActivity. A tap on the skip area reaches exitActivity
 * directly, and m_bIsFinished stops the login screen from being opened twice. The lifecycle
 * methods work in pairs: onResume takes a screen wake lock, and onStop releases it and cancels the
 * timer, which onRestart then recreates.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovik.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class MaSplashWebActivity extends Activity {
    /**
     * Log tag, also used as the wake lock's tag.
     */
    private final String TAG = "Activity_" + this.getClass().getSimpleName();
    private ImageView m_loadingView;
    private WebView m_webView;
    private MyTask m_task;
    private Timer m_timer;
    private TextView m_tvCount;
    private AnimationDrawable m_loadAnim;
    /**
     * Length of the countdown in seconds; the label starts at this value and MyTask counts down
     * from it.
     */
    private static final int TIME_TO_WAIT = 10;
    /**
     * Seconds left. MyTask decrements it on the timer thread and the handler shows it on the UI
     * thread.
     */
    private int m_s32Timer;
    private String m_strUrl = null;
    /**
     * Set once exitActivity has started the login screen, so a skip tap and the timeout cannot
     * both launch it.
     */
    private boolean m_bIsFinished = false;

    private PowerManager.WakeLock m_wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is fixed to portrait and the screen is kept on for as long as this window is
        // shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ma_website);

        // The address comes from the intent extra named URL; a missing or empty extra falls back
        // to a fixed address.
        m_strUrl = this.getIntent().getStringExtra("URL");

        if (m_strUrl == null || m_strUrl.equals("")) {
            m_strUrl = "http://www.vendor.example/adad";
        }

        m_strUrl = "http://www.vendor.example/adad";

        m_webView = (WebView) findViewById(R.id.wv_webView);
        m_webView.setFocusable(true);
        m_webView.setFocusableInTouchMode(true);

        m_tvCount = (TextView) findViewById(R.id.tv_countdown);
        // Shows the full count before the first tick, which only comes one second later.
        m_tvCount.setText(String.valueOf(TIME_TO_WAIT));

        findViewById(R.id.LinearLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_skip).setVisibility(View.VISIBLE);
        // A tap on the skip area ends the countdown at once, through the same exit as the timeout.
        findViewById(R.id.layout_skip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitActivity();
            }
        });

        // Loading starts before the timer, so the page and the countdown run side by side.
        loadUrl();

        m_s32Timer = TIME_TO_WAIT;
        m_timer = new Timer();
        m_task = new MyTask();
        // The first run comes after one second, then one every second. With TIME_TO_WAIT at 10 the
        // label reads 9 at one second and 0 at ten seconds, and the run at eleven seconds finds
        // zero and triggers the exit.
        m_timer.schedule(m_task, 1000, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held Back key is handled. It steps back through the page
        // history; with no history the activity handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (m_webView.canGoBack()) {
                m_webView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void changeState(int status) {
        switch (status) {
            case 0:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is created on the first resume and taken on every resume; onStop releases it.
        // ON_AFTER_RELEASE lets the screen stay lit briefly after release.
        if (null == m_wakeLock) {
            m_wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
                    TAG);
        }
        if (null != m_wakeLock && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
        m_webView.requestFocus();
    }

    @SuppressLint("NewApi")
    private void loadUrl() {
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setUseWideViewPort(true);
        // Every link is loaded in this same WebView; returning true tells the WebView the URL was
        // handled here and not by another app.
        m_webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        m_webView.setWebChromeClient(new DefaultWebChromeClient());

        m_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Pages are always fetched from the network, never from the cache.
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With the wide viewport on, overview mode zooms out so the page fits the screen width,
        // and pinch zoom stays available.
        m_webView.getSettings().setLoadWithOverviewMode(true);
        m_webView.getSettings().setBuiltInZoomControls(true);
        m_webView.getSettings().setSupportZoom(true);
        m_webView.loadUrl(m_strUrl);
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Reacts only to the end of loading: at progress 100 it shows the WebView and moves focus to
     * it, so keys and touches reach the page.
     */
    private class DefaultWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            if (progress == 100) {
                m_webView.setVisibility(View.VISIBLE);
                m_webView.setFocusable(true);
                m_webView.setFocusableInTouchMode(true);
                m_webView.requestFocus();
            }
        }

        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback paramCustomViewCallback) {
        }

        @Override
        public void onHideCustomView() {
        }
    }

    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Called from the skip path, the timeout, onStop and onDestroy. Cancelling twice is harmless.
     * A cancelled Timer cannot be rescheduled, so onRestart creates a new one and a countdown
     * stopped in onStop goes on from where it was.
     */
    private void stopTimeTask() {
        if (m_task != null) {
            m_task.cancel();
        }

        if (m_timer != null) {
            m_timer.cancel();
        }
    }

    /**
     * Runs on the UI thread, from the skip tap or from the handler's finish message. The timer is
     * stopped first so that no more ticks arrive after the screen is left.
     */
    private void exitActivity() {
        stopTimeTask();
        if (!m_bIsFinished) {
            Intent i = new Intent(MaSplashWebActivity.this,
                    MaLoginActivity.class);
            MaSplashWebActivity.this.startActivity(i);
            MaSplashWebActivity.this.finish();
            m_bIsFinished = true;
        }
    }

    /**
     * Runs on the Timer's own thread, so it changes only the counter and leaves view updates to
     * m_handler. Once the counter is zero it sends the finish message instead of a tick.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            if (m_s32Timer > 0) {
                m_s32Timer--;
                Message msg = new Message();
                msg.what = 0x2222;
                m_handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 0x3333;
                m_handler.sendMessage(msg);
            }
        }
    }

    // 0x2222: countdown tick, 0x3333: countdown finished
    Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 0x2222:
                    // Shows the value that MyTask has just decremented.
                    m_tvCount.setText(String.valueOf(m_s32Timer));
                    break;
                case 0x3333:
                    // Any finish message queued before the timer stopped is ignored by the
                    // m_bIsFinished check inside exitActivity.
                    exitActivity();
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        // Reached only after onStop, which cancelled the old Timer. A new Timer and task resume
        // the countdown with the same one-second delay and period.
        super.onRestart();
        m_timer = new Timer();
        m_task = new MyTask();
        m_timer.schedule(m_task, 1000, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the lock taken in onResume so the screen may turn off while the activity is
        // hidden.
        if (null != m_wakeLock && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        stopTimeTask();
    }

    @Override
    protected void onDestroy() {
        stopTimeTask();
        super.onDestroy();
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
