/*
 * Runs the game activity around a billing SDK: onCreate initializes it and fetches the
 * AudioManager on the UI thread, and musicState mutes music when the SDK reports music disabled.
 * The saved volume is put back on stop and on confirmed exit, and onRestart saves and mutes again.
 */
package com.telnodex.kaixin;

import android.app.Service;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.telnodex.aotedan.dxGarden;

public class MainActivity extends dxGarden {
	public static MainActivity instance;
	/**
	 * Music volume saved by musicState before muting, so a saved level of 7 is restored later
	 * instead of 0.
	 */
	public int volumeBak;
	public static AudioManager am;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameInterface.initializeApp(instance);
				am = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
				musicState();

			}
		});
	}

	/**
	 * Static so callers need no instance; relies on instance and am having been set in onCreate.
	 */
	public static void exitGame() {
		GameInterface.exit(instance, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				am.setStreamVolume(AudioManager.STREAM_MUSIC, instance.volumeBak,
						0);
				instance.finish();
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
			}
		});
	}

	public void musicState() {
		volumeBak = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (!GameInterface.isMusicEnabled()) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
					0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Gives the device back the music that musicState muted while the game is away.
		if (!GameInterface.isMusicEnabled()) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBak, 0);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		musicState();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGame();
		}
		// Returns true for any key, so every key press is consumed here.
		return true;
	}

    public boolean onKeyUp01(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	exitGame();
            break;
        }

        return true;
    }
}
