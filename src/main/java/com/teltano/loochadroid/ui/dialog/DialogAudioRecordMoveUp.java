/*
 * The same recording dialog as DialogAudioRecord, differing only in the layout returned by
 * getLayoutResId; all recording, wake-lock and reporting behaviour is inherited.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.utils.audio.AudioRecorder.AudioRecorderListener;

public class DialogAudioRecordMoveUp extends DialogAudioRecord implements AudioRecorderListener {

    public DialogAudioRecordMoveUp(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_loocha_audio_record_dialog_move_up;
    }
}
