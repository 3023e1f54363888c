/*
 * Downloads the configuration XML named by the url string resource and copies its values into
 * ActivityPlayer's static fields, which the player reads when it is created.
 */
package com.uc.radiotokfm;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class RadioDAO {

	Context ctx;
	private String resposta;
	HttpConnection hc ;
	NodeList nl;

	public RadioDAO(Context ctx) {
		super();
		this.ctx = ctx;
		this.hc = new HttpConnection();
	}

	public void pegadados() {

			 resposta = hc.getSetDataWeb(ctx.getString(R.string.url));

			// If the response doesn't parse, nothing is assigned and the fields keep their earlier
			// values.
			if (hc.getDomElement(resposta) != null) {
				
				Document doc = hc.getDomElement(resposta);
				// Values come from the children of the first "string" element, except indice_1 and
				// indice_2, which are looked up across the whole document.
				Element e = (Element) doc.getElementsByTagName("string").item(0);
				ActivityPlayer.URLFACE = hc.getValue(e, "facebook");
				ActivityPlayer.URLFACEALT = hc.getValue(e, "facebookalt");
				ActivityPlayer.URLTWITTER = hc.getValue(e, "twitter");
				ActivityPlayer.URLWHATS = hc.getValue(e, "whatsapp");
				ActivityPlayer.URLWHATSALT = hc.getValue(e, "whatsappalt");
				ActivityPlayer.URLINSTA = hc.getValue(e, "instagram");
				ActivityPlayer.URLINSTAALT = hc.getValue(e, "instagramalt");
				ActivityPlayer.URLSITE = hc.getValue(e, "site");
				ActivityPlayer.URLCONTATO = hc.getValue(e, "contato");
				ActivityPlayer.MSGROLANDO = hc.getValue(e, "widget");
				ActivityPlayer.URLSTREAM = hc.getValue(e, "stream");
				ActivityPlayer.URLMETADATA = hc.getValue(e, "urlmetadata");
				ActivityPlayer.TIPOSTREAM = hc.getValue(e, "tipostream");
				// A non-numeric indice1 or indice2 makes Integer.parseInt throw
				// NumberFormatException.
				ActivityPlayer.INDICE1 = Integer.parseInt(hc.getValue(e, "indice1"));
				ActivityPlayer.INDICE2 = Integer.parseInt(hc.getValue(e, "indice2"));
			    ActivityPlayer.INDICE_1 = doc.getElementsByTagName("indice_1").item(0).getTextContent();
			    ActivityPlayer.INDICE_2 = doc.getElementsByTagName("indice_2").item(0).getTextContent();
			    

			}
		
	
	}

}
