/*
 * Checks network state for a Context. From construction a Timer polls every 2000 ms and broadcasts
 * "Sem conexão", an action ActivityPlayer's receiver listens for, whenever no network is up.
 */
package com.uc.radiotokfm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Timer;
import java.util.TimerTask;

class NetManager {
	private final Context ctx;
	

	public NetManager(Context ctx) {
		this.ctx = ctx;
		ouvinteRede();
	}

	private void ouvinteRede() {

		final Timer t = new Timer();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					if (!hasConnectivity())
						ctx.sendBroadcast(new Intent("Sem conexão"));
				} catch (StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			}
		}, 0, 2000);

	}

	/**
	 * True when an active network is connected or connecting; a null NetworkInfo means none.
	 */
	public boolean hasConnectivity() {

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
			return true;
		else
			return false;
	}
}
