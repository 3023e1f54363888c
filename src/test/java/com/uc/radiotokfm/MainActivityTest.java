/*
 * Tests the startup path through MainActivity and the Offline screen. With the phone-state
 * permission granted and a network, MainActivity starts ActivityPlayer; without a network it
 * starts Offline. A denied permission is requested again while the rationale should be shown, and
 * otherwise the activity finishes. Offline retries by starting MainActivity with CLEAR_TOP, and it
 * finishes on Sair or Back.
 */
package com.uc.radiotokfm;

import static com.uc.radiotokfm.ActivityPlayerTest.clica;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@After
	public void encerraTimers() throws Exception {
		Start.encerraTimers();
	}

	private static final String TELEFONE = Manifest.permission.READ_PHONE_STATE;
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void comPermissaoERedeAbreOPlayer() throws Exception {
		// abrirMain grants the permission at the prompt and waits for the next started activity,
		// whose component names the screen MainActivity chose.
		assertEquals(ActivityPlayer.class.getName(), Start.abrirMain().getComponent().getClassName());
	}

	@Test
	public void semRedeAbreOffline() throws Exception {
		// The network is removed before MainActivity is created, so its check finds no active
		// network.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals(Offline.class.getName(), Start.abrirMain().getComponent().getClassName());
	}

	@Test
	public void permissaoNegadaPedeDeNovoOuFecha() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity tela = shadowOf(m);
		// Setting up the activity alone triggers the first request, for READ_PHONE_STATE.
		ShadowActivity.PermissionsRequest pedido = tela.getLastRequestedPermission();
		assertEquals(TELEFONE, pedido.requestedPermissions[0]);
		shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(TELEFONE, true);
		// With the rationale to be shown, a denial brings a toast and a new request, which is
		// proven by a different request object, and the activity stays open.
		Start.responde(m, PackageManager.PERMISSION_DENIED);
		assertEquals("É necessário fornecer permissão para o app funcionar!", ShadowToast.getTextOfLatestToast());
		assertNotSame(pedido, tela.getLastRequestedPermission());
		assertFalse(m.isFinishing());
		shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(TELEFONE, false);
		// Without the rationale, a second denial finishes MainActivity.
		Start.responde(m, PackageManager.PERMISSION_DENIED);
		assertTrue(m.isFinishing());
	}

	@Test
	public void offlineTentaDeNovoOuFecha() {
		Offline o = Robolectric.buildActivity(Offline.class).setup().get();
		clica(o, "Tentar novamente");
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// With CLEAR_TOP, a MainActivity already in the task is brought back with the activities
		// above it closed, instead of a second copy being stacked.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(o.isFinishing());
		o = Robolectric.buildActivity(Offline.class).setup().get();
		clica(o, "Sair");
		assertTrue(o.isFinishing());
		o = Robolectric.buildActivity(Offline.class).setup().get();
		o.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(o.isFinishing());
	}
}
