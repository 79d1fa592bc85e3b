/*
 * Pauses and resumes MusicService playback in response to broadcasts: an explicit pause action,
 * and phone-state changes, so music stopped by an incoming call resumes once the call ends. The
 * static pausedByCall flag carries state from the ringing broadcast to the idle one, so only a
 * pause made here on ringing is undone later.
 */
package com.teltano.loochadroid.campuscloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.utils.LogUtil2;

public class MusicBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = MusicBroadCastReceiver.class.getSimpleName();
    /**
     * Static so the flag set on ringing is still seen when the later idle broadcast is handled,
     * even by another receiver instance.
     */
    static boolean pausedByCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // State is read once before branching, and every check below compares against this
            // snapshot.
            MusicService.State state = MusicService.getInstance().getState();
            LogUtil2.log(TAG, "action: ", action, " music state: ", state.name());
            if (BroadcastActions.ACTION_MUSIC_PAUSE.equals(action)) {
                if (state == MusicService.State.PLAY || state == MusicService.State.STOP) {
                    MusicService.getInstance().pause();
                }
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int callState = telephonyManager.getCallState();
                switch (callState) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (state == MusicService.State.PLAY) {
                            LogUtil2.log(TAG, "call ringing pause music");
                            pausedByCall = true;
                            MusicService.getInstance().pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LogUtil2.log(TAG, "call state offhook");
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // 挂断电话
                        if (pausedByCall && state == MusicService.State.PAUSE) {
                            LogUtil2.log(TAG, "call state idle play music");
                            MusicService.getInstance().play();
                        }
                        // Cleared on every idle broadcast, so each new call starts with a clear
                        // flag.
                        pausedByCall = false;
                        break;
                }
            } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                LogUtil2.log(TAG, "new outgoing call");
            }
        }
    }
}
