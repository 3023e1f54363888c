/*
 * Shows the contact page full screen: a bare WebView, set as the content view, loads
 * ActivityPlayer.URLCONTATO.
 */
package com.uc.radiotokfm;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Contato extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(ActivityPlayer.URLCONTATO);
	}
}
