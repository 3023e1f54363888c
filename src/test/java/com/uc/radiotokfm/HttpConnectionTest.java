/*
 * Tests RadioDAO.pegadados and HttpConnection against the local station server, which
 * StationServer.iniciar starts on port 8085 before each test. The tests cover the station data
 * filling ActivityPlayer's fields, the title cut from the 7.html metadata page, and the fallbacks
 * for a missing marker, the user agent, a failed connection and bad XML.
 */
package com.uc.radiotokfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {
	private static final String METADADOS = "http://localhost:8085/7.html";
	private final HttpConnection hc = new HttpConnection();

	@Before
	public void iniciaEstacao() throws Exception {
		StationServer.iniciar();
	}

	@Test
	public void pegadadosPreencheOsCamposDoPlayer() {
		// The fields are cleared first, so the assertions show that pegadados is what sets them.
		ActivityPlayer.URLSTREAM = ActivityPlayer.MSGROLANDO = ActivityPlayer.INDICE_1 = null;
		ActivityPlayer.INDICE1 = 0;
		new RadioDAO(RuntimeEnvironment.getApplication()).pegadados();
		assertEquals("http://localhost:8085/", ActivityPlayer.URLSTREAM);
		assertEquals("Rádio Tok FM - a sua rádio, 24 horas no ar!", ActivityPlayer.MSGROLANDO);
		assertEquals(6, ActivityPlayer.INDICE1);
		assertEquals(",", ActivityPlayer.INDICE_1);
	}

	@Test
	public void getArtistLeAMusicaDaPaginaDeMetadados() {
		// The text past the sixth comma, up to the first </body> after it, is the song title once
		// trimmed.
		assertEquals("Artista - Música", hc.getArtist(METADADOS, "shoutcast", ",", 6, "</body>", 1));
	}

	@Test
	public void marcaAusenteAgenteEEnderecosInvalidos() {
		try {
			hc.getArtist(METADADOS, "shoutcast", ";", 1, "</body>", 1);
			fail();
		} catch (StringIndexOutOfBoundsException e) {
		}
		// The browser agent is chosen whatever the case of tipo. With icecast no agent is sent,
		// and the page that comes back lacks the title.
		assertTrue(hc.getArtist(METADADOS, "SHOUTCAST", "", 0, "", 0).contains("Artista"));
		assertFalse(hc.getArtist(METADADOS, "icecast", "", 0, "", 0).contains("Artista"));
		// A failed connection makes ler return an empty string, and empty XML fails to parse and
		// gives null.
		assertEquals("", hc.getSetDataWeb("http://localhost:1/radio.xml"));
		assertNull(hc.getDomElement(""));
		assertNull(hc.getValue(hc.getDomElement("<string><site>x</site></string>").getDocumentElement(), "twitter"));
	}
}
