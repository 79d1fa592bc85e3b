/*
 * Runs the push-to-talk call screen on top of the shared Push2TalkManager and its RTP connection.
 * Button presses and releases move the connection between the LISTENER, CAN_TALK and TALKER voice
 * states. Manager events arrive in receiveFromManager and are relayed as message codes to a
 * Handler, which updates the status text and enables the talk button. Network callbacks show or
 * dismiss an offline dialog. A static hour/minute/second counter times the call, and finishSession
 * logs an outgoing call's length before finishing. One-time call setup in onResume is gated by
 * firstResume, which shutdownTalk re-arms.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.teltano.loochadroid.ActLoochaBase;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.loader.CMessageType;
import com.teltano.loochadroid.loader.Push2TalkManagerInterface;
import com.teltano.loochadroid.loader.PushManagerListener;
import com.teltano.loochadroid.loader.VoiceState;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.net.NetworkNotificationListener;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.push2talk.Push2TalkManager;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.LogUtil2;

public class ActLoochaPushToTalk extends ActLoochaBase implements ViewSwitcher.ViewFactory, PushManagerListener, NetworkNotificationListener {
    protected static String TAG = ActLoochaPushToTalk.class.getSimpleName();
    protected View contentView;
    protected ImageView avatarImage;
    protected TextView timerView;
    protected TextSwitcher statusSwitcher;
    protected ImageView talkButton;
    protected String avatar = "";
    protected String friendName = "";
    protected SpannableString talkingHint;
    protected Handler handler;
    public static Thread timerThread = null;
    /**
     * Static, so the count is shared by every instance of this screen. onDestroy resets it, and so
     * does the first start-talk event; finishSession reads it to compute the call length.
     */
    protected static int seconds = 0, minutes = 0, hours = 0;

    public final String waitingTag = "p_wtt";
    public final String downTag = "p_dnt";
    public final String readyTag = "p_rdy";
    public final String ackTag = "p_ack";
    protected Runnable timerRunnable;
    protected AlertDialog offlineDialog;
    protected boolean peerOnline;
    protected Runnable offlineRunnable;
    protected BroadcastReceiver headsetReceiver = null;

    /**
     * Read from the launch intent's "Type" extra. 0 stops setup, 1 runs the calling branch, 2 runs
     * the listener branch, and shutdownTalk sets it back to -1.
     */
    protected int callType = -1;
    public boolean talking = false;
    protected String friendId = "";

    /**
     * Lets onResume run call setup only once; shutdownTalk sets it true again.
     */
    protected boolean firstResume = true;
    /**
     * Set when a press arrives while already TALKER. That press has already switched back to
     * listening, so the matching release must skip its own TALKER handling.
     */
    protected boolean pendingTalkerRelease = false;
    /**
     * Set by manager event 6. It decides whether finishSession records a duration or a zero-length
     * call.
     */
    protected boolean talkStarted = false;
    protected boolean active = true;

    /**
     * Hook called from onCreate. onStart, onResume and the handler use timerView, talkButton and
     * statusSwitcher, so an override must assign them here.
     */
    protected void initViews() {
    }

    /**
     * When the network comes back, the offline dialog is dismissed. Its dismiss listener then
     * finds the service connected and leaves the call running.
     */
    @Override
    public void connect() {
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
        }
    }

    /**
     * Ignored while finishing. Once finishSession has set closing, the dialog is not posted
     * either. Posting runs offlineRunnable on the handler's looper rather than in the caller.
     */
    @Override
    public void disconnect() {
        if (!isFinishing()) {
            peerOnline = false;
            if (!closing) {
                handler.post(offlineRunnable);
            }
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return friendName;
    }

    public ActLoochaPushToTalk() {
        super();

        // Message codes: 0 shows "press to talk" and enables the button, 2 shows the one-press
        // hint and enables it, 6 only enables it, 3 shows talkingHint and 4 shows the
        // waiting-for-answer text. Any exception, for example from a view initViews left unset, is
        // printed and ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            statusSwitcher.setText(getString(R.string.press_to_talk));
                            talkButton.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        try {
                            statusSwitcher.setText(getString(R.string.one_press_conversation));
                            talkButton.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 6:
                        try {
                            talkButton.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            statusSwitcher.setText(talkingHint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            statusSwitcher.setText(getString(R.string.waiting_answer_beep));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };

        // Call timer: ticks once per second while the activity is started
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Carries over at 60. For example 0:59:59 ticks to seconds 60, which becomes 0,
                // minutes 60 becomes 0, and hours becomes 1, giving 1:00:00. Each tick reschedules
                // itself one second later until onStop removes it.
                seconds++;
                if (seconds == 60) {
                    seconds = 0;
                    minutes++;
                    if (minutes == 60) {
                        minutes = 0;
                        hours++;
                    }
                }
                timerView.setText(StringUtil.formatTime(hours, minutes, seconds));
                handler.postDelayed(timerRunnable, 1000);
            }
        };

        peerOnline = true;
        offlineRunnable = new Runnable() {
            @Override
            public void run() {
                // After finishSession has run, no dialog is shown.
                if (closing) {
                    return;
                }
                try {
                    // The dialog is built once and reused. On dismiss it shuts the talk down only
                    // if the connection is still down, so a dismissal caused by connect() keeps
                    // the call alive.
                    if (offlineDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActLoochaPushToTalk.this);
                        offlineDialog = builder.setIcon(17301659).setTitle(getString(R.string.string_loocha_ptt_offline_title)).setCancelable(true).create();
                        offlineDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog1) {
                                if (!ConnectionService.getInstance().isConnected()) {
                                    shutdownTalk();
                                }
                            }
                        });
                    }
                    if (!peerOnline) {
                        offlineDialog.setMessage(getString(R.string.string_loocha_ptt_offline_me));
                    }
                    offlineDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Acts on the current RTP state. LISTENER sends a WTT control message and marks listen as
     * pressed. CAN_TALK becomes TALKER, stops receiving, then starts recording and sending. TALKER
     * is treated as a toggle back to listening and plays any buffered voice. Other states do
     * nothing.
     */
    protected void pressButton() {
        LogUtil2.error(TAG, "PressButton");
        if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.LISTENER) {
            LogUtil2.error(TAG, "Listener Pressed");
            Push2TalkManager.getInstance().getRTPConnection().sendControlMessage(CMessageType.WTT);
            Push2TalkManager.getInstance().getRTPConnection().setListenPressed(true);
        } else if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.CAN_TALK) {
            Push2TalkManager.getInstance().getRTPConnection().setTalkPressed(true);
            LogUtil2.error(TAG, "CanTalk Presssed");
            Push2TalkManager.getInstance().getRTPConnection().setTalkState(VoiceState.TALKER);
            Push2TalkManager.getInstance().getRTPConnection().stopReceive();
            Push2TalkManager.getInstance().getRTPConnection().startRecord();
            Push2TalkManager.getInstance().getRTPConnection().startSendThread();
        } else if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.TALKER) {
            // Makes the release that follows this press a no-op, apart from clearing the
            // listen-pressed flag.
            pendingTalkerRelease = true;
            LogUtil2.warn(TAG, "Talker Presssed down impossible");
            Push2TalkManager.getInstance().getRTPConnection().stopSpeak();
            Push2TalkManager.getInstance().getRTPConnection().startReceive();
            Push2TalkManager.getInstance().getRTPConnection().setTalkState(VoiceState.LISTENER);
            handler.sendEmptyMessage(2);
            Push2TalkManager.getInstance().getRTPConnection().startPlayBufferVoice();
        }
    }

    boolean closing = false;

    /**
     * Clears listen-pressed in every case. Only a TALKER release acts: it becomes LISTENER, shows
     * code 2's hint, then asks for a delayed stop-speak.
     */
    protected void releasePushButton() {
        Push2TalkManager.getInstance().getRTPConnection().setListenPressed(false);
        LogUtil2.error(TAG, "releasePushButton");
        if (pendingTalkerRelease) {
            LogUtil2.error(TAG, "Null Talker Released");
        } else {
            if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.TALKER) {
                LogUtil2.error(TAG, "Talker Releaseed");
                Push2TalkManager.getInstance().getRTPConnection().setTalkState(VoiceState.LISTENER);
                handler.sendEmptyMessage(2);
                Push2TalkManager.getInstance().getRTPConnection().delaySendStopSpeak();
            } else if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.LISTENER) {
                LogUtil2.error(TAG, "Listener Releaseed");
            } else if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.CAN_TALK) {
                LogUtil2.error(TAG, "CanTalk Releaseed");
            }
        }
        // Reset after each release so the next press/release pair starts fresh.
        pendingTalkerRelease = false;
    }

    /**
     * Tells the peer with PEER_SHUT_DOWN first. Local teardown still runs if sending fails.
     */
    protected void hangUp() {
        try {
            Push2TalkManager.getInstance().sendRemoteUserPacket(friendId, "d_con:", Push2TalkManagerInterface.PEER_SHUT_DOWN, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shutdownTalk();
    }

    /**
     * Teardown order is stop speaking, flag the threads to exit, stop receiving, release
     * everything, then reset manager state. Exceptions are swallowed so finishSession always runs.
     */
    public void shutdownTalk() {
        LogUtil2.error(TAG, "Bye bye!");
        try {
            Push2TalkManager.getInstance().setmIsStartTalk(false);
            Push2TalkManager.getInstance().getRTPConnection().stopSpeak();
            Push2TalkManager.getInstance().getRTPConnection().setExitThread(true);
            Push2TalkManager.getInstance().getRTPConnection().stopReceive();
            LogUtil2.error(TAG, "4");
            Push2TalkManager.getInstance().getRTPConnection().releaseAll();
            Push2TalkManager.getInstance().resetAllState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishSession();
        // Cleared only after finishSession, because it reads callType and friendId to record the
        // call.
        callType = -1;
        friendId = "";
        firstResume = true;
        LogUtil2.error(TAG, "Bye bye!");
    }

    /**
     * Builds each child view of the TextSwitcher: centred, opaque white text at size 20.
     */
    public View makeView() {
        TextView t = new TextView(getApplicationContext());
        t.setGravity(Gravity.CENTER);
        t.setTextSize(20);
        t.setTextColor(0xffffffff);
        return t;
    }

    /**
     * Undoes onCreate's registrations (headset receiver and manager listener). It also zeroes the
     * static timer so a later screen counts from 0:00:00.
     */
    @Override
    protected void onDestroy() {
        talkStarted = false;
        try {
            Push2TalkManager.getInstance().CloseSpeaker();
    
            LogUtil2.error(TAG, "OpenSpeaker");
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(headsetReceiver);
        seconds = 0;
        minutes = 0;
        hours = 0;
        Push2TalkManager.getInstance().getRTPConnection().unregisterPushManagerListener();
        super.onDestroy();
    }


    /**
     * closing is set first so that disconnect and offlineRunnable stop raising the offline dialog.
     */
    protected void finishSession() {
        closing = true;
        try {
            ConnectionService.getInstance().unregisterNetworkNotificationListener(this);
            Push2TalkManager.getInstance().CloseSpeaker();

            LogUtil2.error(TAG, "CloseSpeaker");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only callType 1 is recorded. With talk started, 1h 2m 3s is stored as 3600 + 120 + 3 =
        // 3723 under code 11; otherwise code 10 is stored with "0".
        if (callType == 1) {
            if (talkStarted) {
                int callTime = hours * 60 * 60 + minutes * 60 + seconds;
                PreferenceUtil.recordCall(friendId, 11, String.valueOf(callTime));
            } else {
                PreferenceUtil.recordCall(friendId, 10, String.valueOf("0"));
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back ends the call for both sides instead of just leaving the screen.
        hangUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the keys written by onSaveInstanceState.
        if (savedInstanceState != null) {
            friendId = savedInstanceState.getString("userId");
            avatar = savedInstanceState.getString("avatar");
            friendName = savedInstanceState.getString("name");
        }
        // Starting offline posts the offline dialog through the handler, so it appears after
        // creation completes.
        if (!ConnectionService.getInstance().isConnected()) {
            disconnect();
        }
        ConnectionService.getInstance().registerNetworkNotificationListener(this);
        LogUtil2.error(TAG, "onCreate");

        try {
            Push2TalkManager.getInstance().OpenSpeaker();
            LogUtil2.error(TAG, "OpenSpeaker");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Push2TalkManager.getInstance().getRTPConnection().registerPushManagerListener(this);
        initViews();
        LogUtil2.error(TAG, "onCreate3");
        // The receiver only logs headset plug broadcasts; it is unregistered in onDestroy.
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil2.log(TAG, "into headsetreceiver!");
                intent.getAction();
            }
        };
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        super.onCreate(savedInstanceState);
    }

    /**
     * Volume keys adjust the system stream with the on-screen indicator and are consumed. All
     * other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                myAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                myAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        friendId = intent.getStringExtra("FriendId");

        // A null or empty id leaves the current friend fields and screen unchanged.
        if (friendId != null && !friendId.equals("")) {
            String name = "";
            String fAvatar = "";
            LogUtil2.error(TAG, "onResume2");
            CacheFriend f = ProcessorFactory.getProcessor(FriendProcessor.class).findFriend(friendId);
            String alias = "";
            if (f != null) {
                name = f.name;
                fAvatar = f.avatar;
                alias = f.alias;
            }
            avatar = fAvatar;
            if (!StringUtil.isEmpty(alias)) {
                name = alias;
            }
            friendName = name;
            onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.error(TAG, "onResume");
        // One-time setup for the launch intent.
        if (firstResume) {
            Intent intent = getIntent();
            callType = intent.getIntExtra("Type", 0);
            String name = "";
            String fAvatar = "";
            // A missing "Type" extra reads as 0 and returns before firstResume is cleared. Setup
            // is therefore retried on the next resume, and the friend-id check at the end is
            // skipped.
            if (callType == 0) {
                return;
            }

            friendId = intent.getStringExtra("FriendId");
            if (friendId == null || friendId.equals("")) {
                return;
            }

            LogUtil2.error(TAG, "onResume2");
            // A friend missing from the cache leaves name and avatar empty. A non-empty alias, for
            // example "B" over name "A", is shown instead of the name.
            CacheFriend f = ProcessorFactory.getProcessor(FriendProcessor.class).findFriend(friendId);
            String alias = "";
            if (f != null) {
                name = f.name;
                fAvatar = f.avatar;
                alias = f.alias;
            }
            avatar = fAvatar;
            if (!StringUtil.isEmpty(alias)) {
                name = alias;
            }
            friendName = name;
            LogUtil2.error(TAG, "onResume3");
            // Disabled until the connection is ready. READY shows the waiting text and leaves the
            // button disabled until manager event 0, 2 or 6 enables it.
            talkButton.setEnabled(false);
            // Listener side: starts the animation and mirrors the current connection state onto
            // the UI.
            if (callType == 2) {
                LogUtil2.error(TAG, "I am Listener...");
                Push2TalkManager.getInstance().getRTPConnection().startAnimation();

                if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.READY) {
                    handler.sendEmptyMessage(4);
                } else if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.CAN_TALK || Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.TALKER) {
                    handler.sendEmptyMessage(0);
                    talkButton.setEnabled(true);
                } else if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.LISTENER) {
                    handler.sendEmptyMessage(2);
                    talkButton.setEnabled(true);
                }

                LogUtil2.log(TAG, "startAnimation");
            } else if (callType == 1) {
                // Calling side: initialises the connection, shows its state, then calls the friend
                // and marks the talk as started in the manager.
                Push2TalkManager.getInstance().getRTPConnection().init();

                if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.READY) {
                    handler.sendEmptyMessage(4);
                } else if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.CAN_TALK || Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.TALKER) {
                    handler.sendEmptyMessage(0);
                    talkButton.setEnabled(true);
                } else if (Push2TalkManager.getInstance().getRTPConnection().getState() == VoiceState.LISTENER) {
                    handler.sendEmptyMessage(2);
                    talkButton.setEnabled(true);
                }

                if (friendId == "") {
                    LogUtil2.error(TAG, "Cannot get friend...");
                    return;
                }

                LogUtil2.error(TAG, "callfriend...");

                Push2TalkManager.getInstance().callFriend(friendId);
                LogUtil2.error(TAG, "Call Friend: ", friendId);

                Push2TalkManager.getInstance().setmIsStartTalk(true);
            }
            firstResume = false;
        }


        // Checked on every resume. If the manager holds no friend id, for example after its state
        // was reset, the screen ends the session.
        if (Push2TalkManager.getInstance().getFriendId() == null || Push2TalkManager.getInstance().getFriendId().equals("")) {
            LogUtil2.log(TAG, "Onresume exit");
            finishSession();
        }
    }

    @Override
    protected void onStart() {
        LogUtil2.log(TAG, "onstart");

        Intent intent = getIntent();
        if (intent.hasExtra("FriendId")) {
            handler.postDelayed(timerRunnable, 1000);
        } else {
            timerView.setVisibility(View.GONE);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(timerRunnable);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (friendId != null) {
            outState.putString("userId", friendId);
        }
        if (avatar != null) {
            outState.putString("avatar", avatar);
        }
        if (friendName != null) {
            outState.putString("name", friendName);
        }
    }

    @Override
    public void receiveFromManager(int MessageType) {
        switch (MessageType) {
            case 0:
                handler.sendEmptyMessage(0);
                break;

            case 2:
                handler.sendEmptyMessage(2);
                break;

            case 3:
                handler.sendEmptyMessage(3);
                break;

            case 5:
                LogUtil2.error(TAG, "EXIT_MAIN");
                shutdownTalk();
                break;

            case 7:
                LogUtil2.error(TAG, "EXIT_ACTIVITY");
                finishSession();
                break;

            case 6:
                handler.sendEmptyMessage(6);
                // Only the first start event resets the timer, so a repeated event 6 does not
                // restart the count.
                if (!talkStarted) {
                    seconds = 0;
                    minutes = 0;
                    hours = 0;
                }
                talkStarted = true;
                LogUtil2.error(TAG, "StartTalk");
                break;

            default:
                break;
        }
    }
}
