/*
 * Speaks workout prompts through one TextToSpeech engine, shared through the single enum constant.
 * initVoice must run first, because speak drops phrases while no engine exists. Phrases that
 * arrive before a successful onInit wait in pendingPhrases and are replayed in order. clear shuts
 * the engine down, so a later initVoice builds a fresh one.
 */
package com.jalmerel.www.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 运动语音播报。要说的内容是用"-"连接的短语，逐段交给系统的TextToSpeech排队朗读；
 * 女声和男声用不同的音调区分。引擎初始化完成前要说的短语先缓存，初始化成功后再说。
 */
public enum SportVoiceManager implements TextToSpeech.OnInitListener {

    INSTANCE;

    private static final float PITCH_WOMAN = 1.3f;
    private static final float PITCH_MAN = 0.8f;

    private TextToSpeech tts;
    private boolean isReady;
    private VoiceType voiceType = VoiceType.woman;
    private List<String> pendingPhrases = new ArrayList<>();

    /**
     * 创建朗读引擎，已创建过则不再创建
     */
    public void initVoice(Context context) {
        if (tts == null) {
            isReady = false;
            // The engine is built on the application context, and this enum receives its onInit.
            tts = new TextToSpeech(context.getApplicationContext(), this);
        }
    }

    @Override
    public void onInit(int status) {
        // If initialization fails, isReady stays false and later phrases keep piling up in
        // pendingPhrases.
        if (status == TextToSpeech.SUCCESS && tts != null) {
            tts.setLanguage(Locale.CHINA);
            isReady = true;
            // The queue is emptied before the replay, so each waiting phrase is spoken exactly
            // once.
            List<String> phrases = new ArrayList<>(pendingPhrases);
            pendingPhrases.clear();
            for (String phrase : phrases) {
                speak(phrase);
            }
        }
    }

    /**
     * 释放朗读引擎，未说完的短语一并丢弃
     */
    public void clear() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        isReady = false;
        pendingPhrases.clear();
    }

    public void setVoiceType(VoiceType voiceType) {
        this.voiceType = voiceType;
    }

    /**
     * 播放"-"连接的短语，如 "叮叮-我们已经跑了-1-公里"，空串不播放
     */
    public void playSounds(String soundStr) {
        if (soundStr == null) {
            return;
        }
        // For "a--b", split gives "a", "" and "b", and the blank piece is skipped; split already
        // drops trailing empty pieces.
        for (String phrase : soundStr.split("-")) {
            if (phrase.trim().length() > 0) {
                speak(phrase);
            }
        }
    }

    public void playStart() {
        playSounds("开始跑步");
    }

    public void playPasue() {
        playSounds("运动已暂停");
    }

    public void playResume() {
        playSounds("运动已恢复");
    }

    public void playStop() {
        playSounds("运动结束");
    }

    private void speak(String phrase) {
        if (tts == null) {
            return;
        }
        if (!isReady) {
            pendingPhrases.add(phrase);
            return;
        }
        // Pitch is read when the phrase is spoken, so replayed phrases use the voice type current
        // at onInit, not the one current when they were queued.
        tts.setPitch(voiceType == VoiceType.man ? PITCH_MAN : PITCH_WOMAN);
        tts.speak(phrase, TextToSpeech.QUEUE_ADD, null);
    }
}
