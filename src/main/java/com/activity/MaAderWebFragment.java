/*
 * Hosts a WebView for a banner page and hands that page's address to an outside viewer. The host
 * must be MaMainDeviceActivity, because the WebViewClient closes that activity's loading dialog
 * when a page finishes or fails. The base address is built in onCreateView, so loadUrl only gives
 * a full address once the view has been created. JavaScript is turned on while the fragment is
 * resumed and off once it stops, and onDestroy tears the WebView down.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvovik.R;
import com.util.SharedPreferencesUtil;
import com.util.ToastUtil;

public class MaAderWebFragment extends Fragment {
	/** 广告加载网页 */
	private WebView m_webView;

	private WebSettings m_webSettings;

	private MaMainDeviceActivity m_context;

	private String strUrl;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host is any other activity.
		m_context = (MaMainDeviceActivity) context;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_ma_adver_web, container,
				false);

		m_webView = (WebView) view.findViewById(R.id.web_view);
		// The user id is read once, when the view is created. loadUrl appends a fresh timestamp
		// after the trailing bg= each time it is called.
		strUrl = "http://focus.example/map/admin/focus.php?strUserID="
				+ SharedPreferencesUtil.getUserId() + "&bg=";
		m_webSettings = m_webView.getSettings();
		// 自适应屏幕
		m_webSettings.setUseWideViewPort(true);
		m_webSettings.setLoadWithOverviewMode(true);
		// 启用支持缩放
		m_webSettings.setSupportZoom(true);
		m_webSettings.setBuiltInZoomControls(true);
		// Built-in zoom works by pinch gestures only, with no on-screen zoom buttons.
		m_webSettings.setDisplayZoomControls(false);
		// 设置缓存模式
		m_webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		m_webSettings.setAllowFileAccess(true);
		// 设置自动加载图片
		m_webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		m_webSettings.setLoadsImagesAutomatically(true);
		// 设置编码格式
		m_webSettings.setDefaultTextEncodingName("utf-8");
		m_webSettings.setDomStorageEnabled(true);
		// 设置Https混合
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			m_webSettings
					.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		m_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the address here keeps link clicks inside this
				// WebView instead of passing them to another app.
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 默认实现会取消加载
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
				super.onReceivedError(view, request, error);
				// The loading dialog is closed on failure as well, so it does not stay up when a
				// load fails.
				m_context.dismissLoadDialog();
				ToastUtil.showTips("网络请求失败");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				m_context.dismissLoadDialog();
			}

		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// JavaScript is on only between onResume and onStop, and onStop switches it off again.
		m_webSettings.setJavaScriptEnabled(true);
	}

	public void loadUrl() {
		// Appending the current millisecond count gives each call a distinct address.
		openBrowser(strUrl + System.currentTimeMillis());
	}

	private void openBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// ACTION_VIEW lets the system pick an app for the address, and startActivity throws
		// ActivityNotFoundException if none can handle it.
		startActivity(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
		m_webSettings.setJavaScriptEnabled(false);
	}

	@Override
	public void onDestroy() {
		if (m_webView != null) {
			// A blank page is loaded and the history cleared before the view is detached and
			// destroyed. The field is then nulled, so a later call skips this block.
			m_webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			m_webView.clearHistory();
			((ViewGroup) m_webView.getParent()).removeView(m_webView);
			m_webView.destroy();
			m_webView = null;
		}
		super.onDestroy();
	}

}
