/*
 * Fetches pages over HTTP and reads values out of them. ler downloads a whole response as UTF-8
 * text, and getDomElement with getValue parse XML and read a tag's text. getArtist cuts a song
 * title out of a metadata page between counted markers. Network and XML failures come back as an
 * empty string or null instead of an exception.
 */
package com.uc.radiotokfm;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

class HttpConnection {

	public String getSetDataWeb(String url) {
		return ler(url, null);
	}

	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return null;
		}
	}

	public String getValue(Element item, String tag) {
		NodeList nl = item.getElementsByTagName(tag);
		// Only the first matching descendant counts, and a missing tag gives null.
		return nl.getLength() > 0 ? nl.item(0).getTextContent() : null;
	}

	// O Shoutcast só entrega a página de metadados (7.html) a um navegador; aos outros manda o stream.
	public String getArtist(String url, String tipo, String inicio, int indice1, String fim, int indice2) {
		String pagina = ler(url, "shoutcast".equalsIgnoreCase(tipo) ? "Mozilla/5.0" : null);
		// A count of zero means the page's start or end. Otherwise, with inicio "," and indice1 6,
		// the title starts just past the sixth comma and ends at the indice2-th fim found from
		// there on. A marker that is not found throws StringIndexOutOfBoundsException.
		int comeco = indice1 == 0 ? 0 : ocorrencia(pagina, inicio, indice1, 0) + inicio.length();
		int termino = indice2 == 0 ? pagina.length() : ocorrencia(pagina, fim, indice2, comeco);
		return pagina.substring(comeco, termino).trim();
	}

	private int ocorrencia(String texto, String marca, int vezes, int de) {
		// Starting one marker length back makes the first indexOf search begin exactly at de.
		int pos = de - marca.length();
		for (int i = 0; i < vezes; i++) {
			pos = texto.indexOf(marca, pos + marca.length());
			if (pos < 0)
				throw new StringIndexOutOfBoundsException("Marca não encontrada: " + marca);
		}
		return pos;
	}

	private String ler(String url, String agente) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			if (agente != null)
				con.setRequestProperty("User-Agent", agente);
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
