/*
 * Stops the radio during a phone call and restarts it afterwards, using ActivityPlayer.tocandoCall
 * to remember whether the stream was playing.
 */
package com.uc.radiotokfm;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class phoneStateListener extends PhoneStateListener {

    public phoneStateListener(){
        super();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: // PHONE RINGING
        	// Flags only a stream that was playing, so a radio that was already stopped is not
        	// restarted when the call ends.
        	if(ActivityPlayer.isTocando()) ActivityPlayer.tocandoCall = true;
                ActivityPlayer.rService.stop();
                break;

            case TelephonyManager.CALL_STATE_IDLE: // CALL FINISHED
                // play rebuilds the player; the flag is cleared afterwards so that later IDLE
                // events do not restart playback.
                if (ActivityPlayer.tocandoCall) ActivityPlayer.rService.play();
                ActivityPlayer.tocandoCall = false;
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK: // CALL ACTIVE
            if(ActivityPlayer.isTocando()) ActivityPlayer.tocandoCall = true;
                ActivityPlayer.rService.stop();
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
