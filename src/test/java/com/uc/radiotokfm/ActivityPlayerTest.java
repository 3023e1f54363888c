/*
 * Robolectric tests of the player screen, each opened through Start.abrirPlayer with the local
 * StationServer serving. They cover the scrolling message and social buttons, the chooser or toast
 * behind social links, the contact and share screens, the exit prompt, loss of network and the
 * volume key. The tests read ActivityPlayer's static fields and views directly and wait on its
 * status label with Start.aguarda, which idles the main looper for up to ten seconds.
 */
package com.uc.radiotokfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayerTest {
	/**
	 * Start.encerraTimers stops every java.util.Timer thread and idles the main looper, so timer
	 * tasks from this test's player cannot run during the next test.
	 */
	@After
	public void encerraTimers() throws Exception {
		Start.encerraTimers();
	}

	/**
	 * Clicks the first view whose text contains texto, ignoring case, then idles the main looper
	 * so that posted work such as a dialog or a started activity is done before the caller
	 * asserts. It throws IndexOutOfBoundsException when no view has the text.
	 */
	static void clica(Activity tela, String texto) {
		ArrayList<View> achadas = new ArrayList<>();
		tela.getWindow().getDecorView().findViewsWithText(achadas, texto, View.FIND_VIEWS_WITH_TEXT);
		achadas.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the status label through ActivityPlayer's static field instead of through a particular
	 * activity instance.
	 */
	static String status() {
		return ActivityPlayer.textostatus.getText().toString();
	}

	/**
	 * Takes the next activity start recorded by the application. Each call consumes one, and the
	 * result is null when none is queued.
	 */
	private static Intent proximaTela() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void mostraAMensagemETiraBotoesSemUrl() throws Exception {
		ActivityPlayer p = Start.abrirPlayer();
		assertEquals(ActivityPlayer.MSGROLANDO, ActivityPlayer.msgrolando.getText().toString());
		assertEquals(5, ((LinearLayout) p.findViewById(R.id.llButton)).getChildCount());
		// A Twitter address equal to the site's and an Instagram address of null each make a newly
		// built player drop that button, taking llButton from five children to three.
		ActivityPlayer.URLTWITTER = ActivityPlayer.URLSITE;
		ActivityPlayer.URLINSTA = null;
		p = Robolectric.buildActivity(ActivityPlayer.class).setup().get();
		assertEquals(3, ((LinearLayout) p.findViewById(R.id.llButton)).getChildCount());
		assertNull(p.findViewById(R.id.Twitter));
		assertNull(p.findViewById(R.id.Insta));
	}

	@Test
	public void linksSociaisAbremOEscolhedorOuPedemOApp() throws Exception {
		ActivityPlayer p = Start.abrirPlayer();
		p.findViewById(R.id.Facebook).performClick();
		assertEquals("Por favor instale o Facebook ou navegador para prosseguir", ShadowToast.getTextOfLatestToast());
		// With nothing to handle the link, the click shows a toast. Once URLFACEALT resolves, the
		// click opens a chooser for it. Once URLFACE resolves as well, the chooser carries
		// URLFACE, so URLFACE is preferred when both resolve.
		for (String url : new String[] { ActivityPlayer.URLFACEALT, ActivityPlayer.URLFACE }) {
			Intent ver = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			shadowOf(p.getPackageManager()).addResolveInfoForIntent(ver, new ResolveInfo());
			p.findViewById(R.id.Facebook).performClick();
			Intent escolha = proximaTela();
			assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
			assertEquals(url, ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		}
		// With URLSITE null and nothing registered for Twitter, the Twitter click is expected to
		// show its install toast.
		ActivityPlayer.URLSITE = null;
		p.findViewById(R.id.Twitter).performClick();
		assertEquals("Por favor instale o Twitter ou navegador para prosseguir", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contatoMostraAPaginaDaRadio() throws Exception {
		clica(Start.abrirPlayer(), "Contato");
		// The Contato activity is built from the intent that the Contato button started, and the
		// WebView is its only content child.
		Contato c = Robolectric.buildActivity(Contato.class, proximaTela()).setup().get();
		WebView web = (WebView) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(ActivityPlayer.URLCONTATO, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void compartilhaOLinkDoApp() throws Exception {
		ActivityPlayer p = Start.abrirPlayer();
		clica(p, "Compartilhar");
		// The started intent is a chooser, and the share intent travels inside it as EXTRA_INTENT.
		Intent envio = proximaTela().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals(p.getString(R.string.app_name), envio.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.uc.radiotokfm"));
	}

	@Test
	public void sairPerguntaAntes() throws Exception {
		ActivityPlayer p = Start.abrirPlayer();
		// Waits until the stream plays, so the test can check that the prompt's negative button
		// leaves playback running.
		Start.aguarda(() -> status().equals("Tocando"));
		clica(p, "Sair");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(p.isFinishing());
		assertTrue(ActivityPlayer.isTocando());
		clica(p, "Sair");
		// Confirming shows a progress dialog with the goodbye message, finishes the activity and
		// stops playback.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Obrigado por ouvir a nossa rádio!", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertTrue(p.isFinishing());
		assertFalse(ActivityPlayer.isTocando());
	}

	@Test
	public void semRedeMostraSemConexao() throws Exception {
		ActivityPlayer p = Start.abrirPlayer();
		Start.aguarda(() -> status().equals("Tocando"));
		// Clearing the active network lets the app's timer-driven network check report no
		// connection. aguarda keeps idling the looper until the label changes.
		shadowOf(p.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Start.aguarda(() -> status().equals("Sem conexão"));
		assertEquals("Sem conexão", status());
	}

	@Test
	public void teclaDeVolumeMoveABarraEOVolume() throws Exception {
		ActivityPlayer p = Start.abrirPlayer();
		AudioManager audio = p.getSystemService(AudioManager.class);
		// Volume up is expected to raise both the seek bar and the music stream by one step from
		// the current level.
		int antes = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		p.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(antes + 1, ((SeekBar) p.findViewById(R.id.volumebar)).getProgress());
		assertEquals(antes + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
