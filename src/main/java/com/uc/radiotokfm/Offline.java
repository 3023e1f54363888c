/*
 * Screen shown when no network was found at startup; it offers retrying or leaving.
 */
package com.uc.radiotokfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class Offline  extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Restarts the splash, which repeats the permission check and the configuration download.
	 */
	public void btnTentar(View v){
		Intent iMain = new Intent(this,MainActivity.class);
		iMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(iMain);
	}

	public void btnSair(View v){
		finish();
	}
	
	/**
	 * Back finishes the screen, and the key is still passed on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN)
		switch (keyCode) { 
		case KeyEvent.KEYCODE_BACK: 
		finish(); 
		break; }
        return super.onKeyDown(keyCode, event); }
	
}
