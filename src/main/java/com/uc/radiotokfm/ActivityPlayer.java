/*
 * Main player screen for a streaming radio: it binds and starts RadioService, shows play/stop,
 * volume and link buttons, and polls track metadata. Configuration arrives through the public
 * static fields, which RadioDAO fills before this activity is launched, so onCreate reads them
 * directly. Status broadcasts reach RadioUpdateReceiver, registered in onResume. A Timer in
 * getMeta refreshes the track title every two seconds from a background thread and hands it to the
 * UI thread. Playback commands go through the static rService, which is non-null only between
 * onServiceConnected and onServiceDisconnected.
 */
package com.uc.radiotokfm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityPlayer extends Activity {
	/**
	 * Latest track text, written by getMeta's timer thread and shown by updateMetadata.
	 */
	public static String TRACK;
	public static String  URLSTREAM, URLFACE, URLFACEALT, URLTWITTER, URLSITE, URLCONTATO, URLMETADATA, URLWHATS, 
	MSGROLANDO, URLINSTA, URLINSTAALT, URLWHATSALT, TIPOSTREAM, INDICE_1, INDICE_2;
	private LinearLayout lButton;
	private WifiManager wm;
	private WifiManager.WifiLock wifilock;
	/**
	 * tocando caches the last answer computed by isTocando.
	 */
	public static boolean tocando, tocandoCall;
	/**
	 * Static so updateMetadata and atualizaStatus can reach the labels; assigned in onCreate.
	 */
	static public TextView textonomedamusica, msgrolando, textostatus;
	private PowerManager pm;
	private PowerManager.WakeLock wake;
	private AudioManager audioManager;
	private SeekBar volControl;
	private ContentObserver mVolumeObserver;
	private Intent iService;
	private RadioUpdateReceiver rReceiver;
	private TelephonyManager telephonyManager;
	/**
	 * Integer values parsed by RadioDAO, passed together with INDICE_1 and INDICE_2 to
	 * HttpConnection.getArtist.
	 */
	public static int INDICE1, INDICE2;

	private ProgressDialog d;

	/**
	 * Set by sConnect once the bind completes; player, stop and the exit dialog call it without a
	 * null check, so they depend on the connection having been made.
	 */
	public static RadioService rService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The bind is asynchronous, so rService is still null when onCreate returns;
		// BIND_AUTO_CREATE creates the service if it is not running.
		iService = new Intent(this, RadioService.class);
		bindService(iService, sConnect, Context.BIND_AUTO_CREATE);
		
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_player);
		lButton = (LinearLayout) findViewById(R.id.llButton);
		msgrolando = (TextView) findViewById(R.id.msgrolando);
		textonomedamusica = (TextView) findViewById(R.id.textonomemusica);
		textostatus = (TextView) findViewById(R.id.textostatus);
		msgrolando.setSelected(true);
		msgrolando.setText(MSGROLANDO);
		
		// Order matters: carregaButtons needs lButton from setContentView, and powerManager must
		// run here because onResume and onDestroy read wake and wifilock.
		carregaButtons();
		telefoneManager();
		initialize();
		powerManager();
		getMeta();

	}
	
	
	private void telefoneManager() {
		telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Without a TelephonyManager no call-state listener is registered.
		if(telephonyManager!=null)
			telephonyManager.listen(new phoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	
	@Override
	protected void onStart() {
		// Starting the service as well as binding it keeps it alive until stopService, independent
		// of the binding.
		startService(iService);
		super.onStart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// The receiver is created once and reused on later resumes.
		if (rReceiver == null)
			rReceiver = new RadioUpdateReceiver(this, this);
			
		// Each status string is its own action, and all seven route to the same receiver.
		registerReceiver(rReceiver, new IntentFilter("Conectando..."));
		registerReceiver(rReceiver, new IntentFilter("Carregando..."));
		registerReceiver(rReceiver, new IntentFilter("Tocando"));
		registerReceiver(rReceiver, new IntentFilter("Parado"));
		registerReceiver(rReceiver, new IntentFilter("Pausado"));
		registerReceiver(rReceiver, new IntentFilter("Stream indisponível"));
		registerReceiver(rReceiver, new IntentFilter("Sem conexão"));
		
		 // When the service reports playback, the locks acquired in powerManager are released.
		 if (isTocando())
		 {
		 if(wake.isHeld())
		 wake.release();
		 if(wifilock.isHeld())
		 wifilock.release();
		 }
		
	}
	
	
	@Override
	protected void onDestroy() {
		// Each lock is released only if held, since releasing an unheld wake lock throws.
		if (wake.isHeld()) 
			wake.release();
		if (wifilock.isHeld())  
			wifilock.release();
		
		super.onDestroy();
	}

	private ServiceConnection sConnect = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			rService = ((RadioService.LocalBinder) service).getService();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			rService = null;

		}
	};
	
	private void carregaButtons(){
		if(URLFACE!=null) {
			if(!URLFACE.toLowerCase().contains("facebook"))
				lButton.removeView(findViewById(R.id.Facebook));
		} else 
			lButton.removeView(findViewById(R.id.Facebook));
		
		if(URLTWITTER!=null) {
			if(!URLTWITTER.toLowerCase().contains("twitter"))
				lButton.removeView(findViewById(R.id.Twitter));
		} else 
			lButton.removeView(findViewById(R.id.Twitter));
		
		if(URLWHATS!=null) {
			if(!URLWHATS.toLowerCase().contains("whats"))
				lButton.removeView(findViewById(R.id.Whats));
		} else       
			lButton.removeView(findViewById(R.id.Whats));
		
		if(URLINSTA!=null) {
			if(!URLINSTA.toLowerCase().contains("insta"))
				lButton.removeView(findViewById(R.id.Insta));
		} else 
			lButton.removeView(findViewById(R.id.Insta));
		
		if(URLSITE==null)
			lButton.removeView(findViewById(R.id.Site));
	}

	public void abrirFace(View v) {
		chamaIntent(URLFACE,URLFACEALT,"Facebook");
	}

	public void abrirTwitter(View v) {
		// Twitter falls back to URLSITE rather than to a dedicated alternate URL.
		chamaIntent(URLTWITTER,URLSITE,"Twitter");
	}

	public void abrirWhats(View v) {
		chamaIntent(URLWHATS,URLWHATSALT,"WhatsApp");
	}

	public void abrirInsta(View v) {
		chamaIntent(URLINSTA,URLINSTAALT,"Instagram");
	}

	public void abrirSite(View v) {
		// The same URL is primary and fallback, so the fallback only repeats the first lookup.
		chamaIntent(URLSITE,URLSITE,"Navegador");
	}

	public void abrirContato(View v) {
		
		Intent iContato = new Intent(this, Contato.class);
		startActivity(iContato);
	}

	public void abrirCompartilhar(View v) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String emailSubject = this.getString(R.string.app_name);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		// The share text ends with a Play Store link built from this app's package name.
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Baixe agora nosso aplicativo - " + emailSubject + " - https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(sendIntent, "Compartilhar"));

	}

	/**
	 * Both buttons share the Sair listener, which acts only on BUTTON_POSITIVE, so "Não" just
	 * dismisses the dialog.
	 */
	public void sair(View v) {
		final AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setMessage("Deseja sair do aplicativo?");
		d.setPositiveButton("Sim", Sair);
		d.setNegativeButton("Não", Sair);
		d.show();

	}

	DialogInterface.OnClickListener Sair = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// This is the field d, separate from the local builder named d in sair.
				d = new ProgressDialog(ActivityPlayer.this);
				d.setMessage("Obrigado por ouvir a nossa rádio!");
				d.show();


				// Stops playback, then the service, then removes the foreground notification.
				rService.stop();
				stopService(iService);
				rService.stopForeground(true);

				// A second finish is scheduled five seconds later.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 5000);

				finish();

			}
		}
	};

	/**
	 * Button handlers delegate straight to the bound service.
	 */
	public void player(View v) {
		rService.play();
	}

	public void stop(View v) {
		rService.stop();
	}

	
	
	/**
	 * Tries url first, then url1 (or url again when url1 is null), asking PackageManager whether
	 * any activity handles each ACTION_VIEW intent. For example, if nothing handles URLINSTA but a
	 * browser handles URLINSTAALT, the chooser opens for the alternate. If neither resolves, a
	 * toast asks the user to install nome or a browser.
	 */
	private void chamaIntent(final String url, final String url1, final String nome ) {
		// This toast appears before resolution, even when nothing can be opened.
		Toast.makeText(this, "aguarde... redirecionando...", Toast.LENGTH_LONG).show();
		
        Uri uri = Uri.parse(url);
        Uri uri1 = Uri.parse(url1 != null ? url1 : url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);       
        List<ResolveInfo> list1 = packageManager.queryIntentActivities(intent1, 0);       

        boolean isIntentSafe = list.size() > 0 ? true:false;
        boolean isIntentSafe1 = list1.size() > 0 ? true:false;

        if(isIntentSafe){
            startActivity(Intent.createChooser(intent, null));
        }else if(!isIntentSafe){
        	Intent s = Intent.createChooser(intent1, null);
            if(isIntentSafe1)
                startActivity(s);
            else {
                Toast.makeText(this, "Por favor instale o " + nome
                        + " ou navegador para prosseguir", Toast.LENGTH_LONG)
                        .show();
            }
      
		}
	}
      
	/**
	 * The bar's range is the music stream's 0..max volume and its start position the current
	 * level; moving it writes straight to STREAM_MUSIC. Any exception is only printed, leaving the
	 * bar unconfigured.
	 */
	public void initialize() {
		try {
			volControl = (SeekBar) findViewById(R.id.volumebar);

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			volControl = (SeekBar) findViewById(R.id.volumebar);
			volControl.setMax(maxVolume);
			volControl.setProgress(currentVolume);

			volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			Handler seekHandler = new Handler();

			// On each change notification the bar is resynced to the stream volume, so changes
			// made elsewhere show up.
			mVolumeObserver = new ContentObserver(seekHandler) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					if ((volControl != null) && (audioManager != null)) {
						int volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						volControl.setProgress(volume_level);
					}
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Volume keys move the bar one step instead of the system volume; setProgress fires
	 * onProgressChanged, which sets the stream volume. SeekBar clamps to 0..max, so up at max 15
	 * stays 15. Returning true consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		volControl = (SeekBar) findViewById(R.id.volumebar);

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int nItem = volControl.getProgress();
			volControl.setProgress(nItem + 1);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int nItem = volControl.getProgress();
			volControl.setProgress(nItem - 1);
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * A partial wake lock keeps the CPU running and a full Wi-Fi lock keeps Wi-Fi on; both are
	 * acquired at once and released in onResume or onDestroy.
	 */
	private void powerManager() {
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wake = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My tag");
		wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifilock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
		wake.acquire();
		wifilock.acquire();
	}

	/**
	 * The task runs on the Timer's own thread every 2000 ms, starting immediately; a
	 * StringIndexOutOfBoundsException is printed and the polling continues.
	 */
	private void getMeta(){
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
		    @Override
		    public void run() {
		        try {
		        	HttpConnection hc = new HttpConnection();
		        	TRACK=hc.getArtist(URLMETADATA,TIPOSTREAM, INDICE_1, INDICE1, INDICE_2, INDICE2);
				    updateMetadata();
		        } catch (StringIndexOutOfBoundsException e) {
		            e.printStackTrace();
		        }
		    }
		}, 0, 2000);
	}
	
	/**
	 * Static so other classes can query it; returns false whenever no service is bound, and stores
	 * each answer in tocando.
	 */
	public static boolean isTocando() {

		if (rService != null) {
			tocando = rService.isTocando();
		} else {
			tocando = false;
		}
		return tocando;
	}

	/**
	 * Called from the timer thread, so the label update is posted to the UI thread, followed by
	 * the UPDATE_NOTIFY broadcast.
	 */
	public void updateMetadata() {
		ActivityPlayer.this.runOnUiThread(new Runnable() {
			public void run() {
				textonomedamusica.setText(TRACK);
				sendBroadcast(new Intent("UPDATE_NOTIFY"));
			}
		});
		
	}

	/**
	 * Copies the status last stored by RadioUpdateReceiver into the status label; like any view
	 * update it must run on the UI thread.
	 */
	public void atualizaStatus(){
		textostatus.setText(RadioUpdateReceiver.STATUS);
	}
	
}
