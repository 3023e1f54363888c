/*
 * Tests playback through RadioService, driven from the player screen. Play and Stop move the
 * status between Tocando and Parado, and an unreachable stream shows Stream indisponível. The
 * foreground notification exists only while the stream plays, and a ringing call pauses playback
 * that resumes when the call ends. Each step waits on the status label with Start.aguarda, because
 * the player reports its state changes through posts to the main looper.
 */
package com.uc.radiotokfm;

import static com.uc.radiotokfm.ActivityPlayerTest.clica;
import static com.uc.radiotokfm.ActivityPlayerTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {
	@After
	public void encerraTimers() throws Exception {
		Start.encerraTimers();
	}

	@Test
	public void tocaParaEAvisaStreamIndisponivel() throws Exception {
		ActivityPlayer p = Start.abrirPlayer();
		Start.aguarda(() -> status().equals("Tocando"));
		assertEquals("Tocando", status());
		assertTrue(ActivityPlayer.isTocando());
		clica(p, "Stop");
		Start.aguarda(() -> status().equals("Parado"));
		assertFalse(ActivityPlayer.isTocando());
		// Opening a stream on port 1 is expected to fail, and the player's error then reaches the
		// status label.
		ActivityPlayer.URLSTREAM = "http://localhost:1/";
		clica(p, "Play");
		Start.aguarda(() -> status().equals("Stream indisponível"));
		assertEquals("Stream indisponível", status());
	}

	@Test
	public void notificacaoEnquantoToca() throws Exception {
		ActivityPlayer p = Start.abrirPlayer();
		Start.aguarda(() -> status().equals("Tocando"));
		// rService is the service ActivityPlayer holds once bound. Its last foreground
		// notification carries the app name as title and MSGROLANDO as text.
		Notification n = shadowOf(ActivityPlayer.rService).getLastForegroundNotification();
		assertEquals(p.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(ActivityPlayer.MSGROLANDO, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		ShadowNotificationManager notificacoes = shadowOf(p.getSystemService(NotificationManager.class));
		// Exactly one notification is posted while playing. Stop removes it and makes the service
		// stop itself.
		assertEquals(1, notificacoes.size());
		clica(p, "Stop");
		Start.aguarda(() -> status().equals("Parado"));
		assertEquals(0, notificacoes.size());
		assertTrue(shadowOf(ActivityPlayer.rService).isStoppedBySelf());
	}

	@Test
	public void ligacaoParaEDepoisVoltaATocar() throws Exception {
		ActivityPlayer p = Start.abrirPlayer();
		Start.aguarda(() -> status().equals("Tocando"));
		ShadowTelephonyManager telefone = shadowOf(p.getSystemService(TelephonyManager.class));
		telefone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		Start.aguarda(() -> status().equals("Parado"));
		assertFalse(ActivityPlayer.isTocando());
		telefone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		Start.aguarda(() -> status().equals("Tocando"));
		assertTrue(ActivityPlayer.isTocando());

		// After a manual Stop, a ring followed by idle must not restart playback; only the pause
		// caused by the call is undone.
		clica(p, "Stop");
		Start.aguarda(() -> status().equals("Parado"));
		telefone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		telefone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The test idles the looper once instead of waiting, because the expected status is the
		// one already shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Parado", status());
	}
}
