/*
 * Plays spoken sport prompts for clients that send it messages through a Messenger. The voice
 * manager is set up in onCreate and cleared in onDestroy. In between, each incoming message first
 * picks a voice from a stored preference and then runs the play, start, pause, resume or stop
 * action named by its code.
 */
package com.jalmerel.www.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.voice.SportVoiceManager;
import com.jalmerel.www.voice.VoiceType;

/**
 * 语音播放服务
 */
public class PlayerService extends Service {

    public static final int MSG_PLAYER_PLAY = 100;
    public static final int MSG_PLAYER_START = 101;
    public static final int MSG_PLAYER_PAUSE = 102;
    public static final int MSG_PLAYER_RESUME = 103;
    public static final int MSG_PLAYER_STOP = 104;

    /**
     * The Bundle key under which a PLAY message carries the text passed to playSounds.
     */
    public static final String MSG_PLAYER_SOUND_STR = "soundStr";

    /**
     * Its handler is created along with the service on the main thread, so client messages are
     * handled there one at a time.
     */
    final Messenger mMessenger = new Messenger(new IncommingClass());

    public PlayerService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SportVoiceManager.INSTANCE.initVoice(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SportVoiceManager.INSTANCE.clear();
    }

    /**
     * Target we publish for clients to send messages to IncommingHandler. Note
     * that calls to its binder are sequential!
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Clients receive a Messenger over this binder and send Message objects whose what field
        // is one of the MSG_PLAYER codes.
        return mMessenger.getBinder();
    }

    /**
     * Handle incoming messages from clients
     */
    @SuppressLint("HandlerLeak")
    class IncommingClass extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The preference is read again for every message, so a changed voice setting applies
            // from the next message on; messages with unknown codes still set the voice.
            int soundType = SPUtils.getValue(PlayerService.this, "SP_GPS_SETTING_SOUND_TYPE", 100);
            // A missing setting defaults to 100, which selects the woman voice; any other stored
            // value selects the man voice.
            if (soundType == 100) {
                SportVoiceManager.INSTANCE.setVoiceType(VoiceType.woman);
            } else {
                SportVoiceManager.INSTANCE.setVoiceType(VoiceType.man);
            }
            switch (msg.what) {
                case MSG_PLAYER_PLAY: {
                    // getData creates an empty Bundle when none was attached, so a PLAY message
                    // without data passes a null string to playSounds.
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String soundStr = bundle.getString(MSG_PLAYER_SOUND_STR);
                        SportVoiceManager.INSTANCE.playSounds(soundStr);
                    }

                }
                break;
                case MSG_PLAYER_START: {
                    SportVoiceManager.INSTANCE.playStart();
                }
                break;
                case MSG_PLAYER_PAUSE: {
                    SportVoiceManager.INSTANCE.playPasue();
                }
                break;
                case MSG_PLAYER_RESUME: {
                    SportVoiceManager.INSTANCE.playResume();
                }
                break;
                case MSG_PLAYER_STOP: {
                    SportVoiceManager.INSTANCE.playStop();
                }
                break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

}
