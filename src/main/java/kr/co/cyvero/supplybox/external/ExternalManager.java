/*
 * Bridges MainActivity to outside services. The constructor registers this manager on the
 * ExternalInterface and builds the AnyTime notifier, OnRecv routes numbered requests to voice
 * input, video, radio and notifications, and free undoes all of it. Two pieces of state carry over
 * between calls: the voice edit, held from a voice request until its text arrives, and a single
 * radio player. The ExternalListener passed in must also be an Activity, because it is cast to one
 * both here and in OnRecv.
 */
package kr.co.cyvero.supplybox.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.RecognizerIntent;

import app.stock.code.PushConfig;

import axis.form.objects.axEdit;

import java.io.File;
import java.util.ArrayList;

import kr.co.cyvero.supplybox.external.anytime.AnyTimeNotifier;
import kr.co.cyvero.supplybox.main.ResourcePaths;

/**
 * MainActivity's outside services: the AnyTime client (AnyTimeNotifier) and the background poll,
 * voice input into a search edit, radio and video playback.
 * OnRecv what: 19 start voice input into the axEdit given, 20 the voice request code, 21 the
 * recognised text, 22 play a video [url, image url, option], 23 play the radio url, 24 and 33 stop
 * the radio, 25 radio state (1 playing), 32 forget the voice edit, 35 a pushed detail (notification).
 */
public class ExternalManager {
	/**
	 * Request code for the speech recognizer activity; OnRecv(20) returns it so the host can match
	 * the result it gets back.
	 */
	private static final int VOICE_REQUEST = 3001;

	private Context m_pContext;
	private ExternalInterface m_pInterface;
	private AnyTimeNotifier m_pAnyTime;
	/**
	 * The edit that the next recognised text (21) goes into; 19 sets it and 32 clears it.
	 */
	private axEdit m_etVoice = null;
	/**
	 * The single radio player; it is non-null from the moment 23 creates it, even before it has
	 * prepared, until stopRadio releases it.
	 */
	private MediaPlayer m_pRadio = null;

	public ExternalManager(Context context, ExternalInterface externalInterface) {
		m_pContext = context;
		m_pInterface = externalInterface;
		// From here until free, the interface's getListener returns this manager.
		m_pInterface.setListener(this);

		Activity activity = (Activity) externalInterface.getInterface();
		// The push config is chosen by whether a file named dev exists in the resource folder.
		PushConfig pushConfig = new PushConfig(new File(ResourcePaths.getResourceFullPath(context), "dev").exists());
		m_pAnyTime = new AnyTimeNotifier(activity, null, pushConfig.m_strSenderId, context.getPackageName(), activity.getClass().getName());
	}

	/**
	 * Does nothing once free has cleared the notifier.
	 */
	public void onAnyTimeSend(int what, Object data) {
		if (m_pAnyTime != null)
			m_pAnyTime.onAnyTimeSend(what, data);
	}

	/**
	 * These two call the notifier without a null check, so they must run before free.
	 */
	public void startWorkManager(Intent intent) {
		m_pAnyTime.startWorkManager(m_pContext, intent);
	}

	public void stopWorkManager(Intent intent) {
		m_pAnyTime.stopWorkManager(m_pContext, intent);
	}

	/**
	 * Returns 1 on success and 0 on failure or an unknown code. The exceptions are 20, which
	 * returns the request code, and 25, which returns the radio state.
	 */
	public int OnRecv(int what, Object data) {
		switch (what) {
		case 19:
			// The edit is stored before the permission check, so it is kept even when only the
			// permission request goes out.
			m_etVoice = (axEdit) data;
			if (!m_pInterface.getInterface().checkVoicePermission()) {
				m_pInterface.getInterface().reqVoicePermission();
				// 0 tells the caller that recognition did not start.
				return 0;
			}
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
			((Activity) m_pInterface.getInterface()).startActivityForResult(intent, VOICE_REQUEST);
			return 1;
		case 20:
			return VOICE_REQUEST;
		case 21:
			// Text is dropped when no edit is set, for example after 32.
			if (m_etVoice != null)
				m_etVoice.setData((String) data, true);
			return 1;
		case 22:
			// data is a list whose first item is the video url; the image url and option that
			// follow are not read here.
			String url = (String) ((ArrayList<?>) data).get(0);
			if (url == null || url.length() < 1)
				return 0;
			Intent video = new Intent(Intent.ACTION_VIEW);
			video.setDataAndType(Uri.parse(url), "video/*");
			((Activity) m_pInterface.getInterface()).startActivity(video);
			return 1;
		case 23:
			// Releasing the old player first makes a new url replace the current stream instead of
			// playing over it.
			stopRadio();
			try {
				m_pRadio = new MediaPlayer();
				m_pRadio.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
				m_pRadio.setDataSource((String) data);
				// prepareAsync returns at once; playback starts only in this callback, when the
				// stream is ready.
				m_pRadio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				m_pRadio.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				// A bad url fails here; the half-built player is released so 25 reports 0.
				stopRadio();
				return 0;
			}
			return 1;
		case 24:
		case 33:
			stopRadio();
			return 1;
		case 25:
			// Reports 1 as soon as a player exists, even while it is still preparing.
			return m_pRadio != null ? 1 : 0;
		case 32:
			m_etVoice = null;
			return 1;
		case 35:
			if (m_pAnyTime != null)
				m_pAnyTime.showNotification((String) data, m_pContext);
			return 1;
		}
		// Codes not handled above, e.g. 26, fall through to 0.
		return 0;
	}

	public void free() {
		// Order: the radio stops, then the notifier is freed and dropped, then the interface
		// forgets this manager.
		stopRadio();
		if (m_pAnyTime != null) {
			m_pAnyTime.free();
			m_pAnyTime = null;
		}
		m_pInterface.setListener(null);
	}

	/**
	 * Nulling after release makes repeat calls harmless and keeps 25 at 0.
	 */
	private void stopRadio() {
		if (m_pRadio != null) {
			m_pRadio.release();
			m_pRadio = null;
		}
	}
}
