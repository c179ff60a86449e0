package com.fendenix.donate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendenix.BaseActivity;
import com.fendenix.ConstantData;
import com.fendenix.R;

/**
 * Shows the union's donate page in a WebView, behind the side menu.
 */
public class Donate extends BaseActivity {

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenuIntialise(savedInstanceState);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		webView = (WebView) vi.inflate(R.layout.webview_page, contentView)
				.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the WebView rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getPageUrl());
	}

	protected String getPageUrl() {
		return ConstantData.Donate;
	}
}
