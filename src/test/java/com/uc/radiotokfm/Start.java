package com.uc.radiotokfm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/*
 * The start of the app, with Robolectric as its Android host: `mvn -q test -Dtest=Start`. It plays the
 * host's part and no more (the station stand-in, the permission granted at the prompt, the activity that
 * MainActivity starts opened with RadioService bound as Android binds it), then prints what the screen
 * shows. Not a test: the tests use its host's part.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void iniciar() throws Exception {
		abrirPlayer();
		// A fixed five seconds, read from the clock; aguarda gives up at ten, so it returns before
		// then.
		final long fim = System.currentTimeMillis() + 5000;
		aguarda(() -> System.currentTimeMillis() > fim);
		System.out.println("msgrolando: " + ActivityPlayer.msgrolando.getText());
		System.out.println("textostatus: " + ActivityPlayer.textostatus.getText());
		System.out.println("textonomemusica: " + ActivityPlayer.textonomedamusica.getText());
		Notification n = shadowOf(ActivityPlayer.rService).getLastForegroundNotification();
		System.out.println("notificação: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
				+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** The user answers the permission prompt: Android hands the answer to the activity as a result. */
	static void responde(Activity tela, int resposta) {
		String[] telefone = { Manifest.permission.READ_PHONE_STATE };
		// Takes the prompt off the queue, so the next started activity is the one MainActivity
		// starts.
		shadowOf(tela).getNextStartedActivity(); // the prompt
		// The grant must come before the answer, so the activity's own check sees it.
		if (resposta == PackageManager.PERMISSION_GRANTED)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(telefone);
		Intent resultado = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, telefone)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { resposta });
		// Android delivers permission answers under this tag. The activity's
		// onRequestPermissionsResult then runs with request code 0.
		shadowOf(tela).internalCallDispatchActivityResult("@android:requestPermissions:", 0, Activity.RESULT_OK, resultado);
	}

	/** Launches MainActivity with the station stand-in serving, grants at the prompt and returns the intent it starts. */
	static Intent abrirMain() throws Exception {
		StationServer.iniciar();
		responde(Robolectric.buildActivity(MainActivity.class).setup().get(), PackageManager.PERMISSION_GRANTED);
		final Intent[] iniciada = new Intent[1];
		// MainActivity may start its next activity only after background work, so this polls. It
		// gives null if nothing starts within ten seconds.
		aguarda(() -> (iniciada[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return iniciada[0];
	}

	/** MainActivity launched, permission granted, and the player it starts opened with RadioService bound. */
	static ActivityPlayer abrirPlayer() throws Exception {
		Intent intent = abrirMain();
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<RadioService> servico = Robolectric.buildService(RadioService.class);
		// This must be registered before the player is built, so its bindService during setup gets
		// this service's binder, the same instance created below.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), servico.get().rIBinder);
		ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, intent).setup().get();
		servico.create();
		return player;
	}

	/**
	 * The app's timers (NetManager, ActivityPlayer.getMeta) never stop; on a device its process ends with
	 * them. Ends them after a test, as Timer.cancel does, so that none posts into the next one.
	 */
	static void encerraTimers() throws Exception {
		// These are private members of the JDK's TimerThread, so reflection into java.util must be
		// permitted. Emptying the queue and clearing the flag under the queue's lock, then
		// notifying, makes the thread end as Timer.cancel does. join waits for that.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("java.util.TimerThread")) {
				Object fila = campo(t, "queue").get(t);
				Method limpa = fila.getClass().getDeclaredMethod("clear");
				limpa.setAccessible(true);
				synchronized (fila) {
					campo(t, "newTasksMayBeScheduled").set(t, false);
					limpa.invoke(fila);
					fila.notify();
				}
				t.join();
			}
		// Runs what the timers posted before they ended, so it does not reach the next test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Field campo(Thread t, String nome) throws NoSuchFieldException {
		Field f = t.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void aguarda(BooleanSupplier condicao) throws InterruptedException {
		// 200 tries of 50 ms give ten seconds. This returns quietly when the condition never
		// holds, so callers assert afterwards.
		for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
