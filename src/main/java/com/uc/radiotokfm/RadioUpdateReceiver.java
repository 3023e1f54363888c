/*
 * Turns status broadcasts, whose action strings are the constants below, into a stored status
 * value. Each action that matches a status constant is copied into the static STATUS, and the
 * ActivityPlayer passed to the constructor is told to refresh through atualizaStatus.
 */
package com.uc.radiotokfm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RadioUpdateReceiver extends BroadcastReceiver {
    /**
     * Action strings double as the status text shown to the user.
     */
    public static final String STOP = "Parado";
    public static final String BUFFERING = "Carregando...";
    public static final String PLAYING = "Tocando";
    public static final String CONNECTING = "Conectando...";
    public static final String PAUSE = "Pausado";
    public static final String ERROR = "Stream indisponível";
    private Context ctx;
    public static final String BTNPLAY = "BtnPlayer";
    public static final String BTNPAUSE = "BtnPause";
    public static final String NOTCONNECT = "Sem conexão";
    /**
     * Static, so it is shared by every receiver instance; it stays null until the first matching
     * broadcast.
     */
    public static String STATUS;
    public static final String MODE_UPDATE_NOTIFY    = "UPDATE_NOTIFY";
    public static final String MODE_METADATA_UPDATED    = "METADATA_UPDATED";
    private ActivityPlayer ap;

    RadioUpdateReceiver(ActivityPlayer ap, Context ctx){
        this.ctx = ctx;
        this.ap = ap;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(CONNECTING)){
            STATUS = CONNECTING;
            ap.atualizaStatus();
        }

        if (intent.getAction().equals(BUFFERING)){
            STATUS = BUFFERING;
            ap.atualizaStatus();
        }

        if (intent.getAction().equals(PLAYING)){
            STATUS = PLAYING;
            ap.atualizaStatus();
        }

        if (intent.getAction().equals(STOP)) {
            STATUS = STOP;
            ap.atualizaStatus();
        }

        if (intent.getAction().equals(PAUSE)) {
            STATUS = PAUSE;
            ap.atualizaStatus();
        }

        if (intent.getAction().equals(ERROR)) {
            STATUS = ERROR;
            ap.atualizaStatus();
        }

        if (intent.getAction().equals(NOTCONNECT)) {
            STATUS = NOTCONNECT;
            ap.atualizaStatus();
        }
    }
}
