/*
 * Splash screen that gates startup: it asks for READ_PHONE_STATE, then loads the remote
 * configuration in the background and opens either the player or the offline screen. onStart
 * builds the NetManager, RadioDAO and both intents before verificaPermissao, and TaskCarregaDados
 * uses those same objects after the permission step.
 */
package com.uc.radiotokfm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MainActivity extends Activity {

	
	private RadioDAO dao;
	private Intent iPlayer, iOff;
	private NetManager nManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {

		// A new NetManager is made on every onStart, and its constructor starts a repeating
		// connectivity timer.
		nManager = new NetManager(this);
		dao = new RadioDAO(this);
		iOff = new Intent(this, Offline.class);
		iPlayer = new Intent(this, ActivityPlayer.class);
		verificaPermissao();

		super.onStart();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Request code 0 is the one onRequestPermissionsResult handles; if the permission is already
	 * granted, loading starts at once.
	 */
	private void verificaPermissao() {

		if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(MainActivity.this,
					new String[] { Manifest.permission.READ_PHONE_STATE }, 0);
		else
			new TaskCarregaDados().execute();
	}
	

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 0:
			// If granted, loading starts. If denied and a rationale should be shown, a toast
			// appears and the request repeats. Any other denial closes the splash.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new TaskCarregaDados().execute();
			}else{ 
			      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
			            Toast.makeText(this, "É necessário fornecer permissão para o app funcionar!", Toast.LENGTH_LONG).show();
			            ActivityCompat.requestPermissions(MainActivity.this,new String[] { Manifest.permission.READ_PHONE_STATE }, 0);
			        } else
			            finish();
					break;
			}
			
		}
	}

	private class TaskCarregaDados extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			StartAnimations();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The download runs off the UI thread and is skipped without connectivity, leaving
			// ActivityPlayer's static fields unset.
			if (nManager.hasConnectivity())
				dao.pegadados();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Connectivity is checked again, so the route depends on the state after loading, not
			// before.
			if (nManager.hasConnectivity()) {

				MainActivity.this.finish();
				MainActivity.this.startActivity(iPlayer);
			} else {
				MainActivity.this.finish();
				MainActivity.this.startActivity(iOff);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Fades the layout with the alpha animation and moves the logo with the translate animation;
	 * called from onPreExecute on the UI thread.
	 */
	private void StartAnimations() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		anim.reset();
		LinearLayout l = (LinearLayout) findViewById(R.id.lin_lay);
		l.clearAnimation();
		l.startAnimation(anim);

		anim = AnimationUtils.loadAnimation(this, R.anim.translate);
		anim.reset();
		ImageView iv = (ImageView) findViewById(R.id.logomarca);
		iv.clearAnimation();
		iv.startAnimation(anim);

	}
}
