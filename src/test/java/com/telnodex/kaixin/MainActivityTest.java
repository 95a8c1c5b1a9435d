/*
 * Checks, through Robolectric, how the launcher activity handles the device's music stream and the
 * back key. The music setting is chosen through the cmgame.music system property. Each test calls
 * start(), which sets the property, builds the activity through Launch.launcher(), presets the
 * stream to 5 and only then runs setup(), so volumeBak can be compared with that 5. The @After
 * step clears the property, so a later test gets the default of music on.
 */
package com.telnodex.kaixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private AudioManager audio;
	private ActivityController<? extends Activity> controller;

	@After
	public void musicOn() {
		System.clearProperty("cmgame.music");
	}

	// Starts the game from the launcher intent with the music stream at volume 5.
	private MainActivity start(boolean music) throws Exception {
		System.setProperty("cmgame.music", String.valueOf(music));
		controller = Launch.launcher();
		audio = Launch.audio(controller);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		return (MainActivity) controller.setup().get();
	}

	private int music() {
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private static boolean press(Activity activity, int keyCode) {
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/**
	 * Clicks a button of the dialog shown most recently, then idles the main looper so that work
	 * the click posts has run before the assertions.
	 */
	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startMutesMusicOnlyWhenItIsOff() throws Exception {
		MainActivity game = start(false);
		assertEquals(0, music());
		assertEquals(5, game.volumeBak);
		// Home key: the device gets its music back while the game is away, and loses it on return.
		controller.pause().stop();
		assertEquals(5, music());
		controller.restart().resume();
		assertEquals(0, music());
		assertEquals(5, game.volumeBak);

		// A second start in the same test builds a new controller. With music on, the stream
		// should stay at 5, and volumeBak should still record it.
		game = start(true);
		assertEquals(5, music());
		assertEquals(5, game.volumeBak);
	}

	@Test
	public void confirmedExitRestoresMusicFinishesAndEndsWithZero() throws Exception {
		MainActivity game = start(false);
		assertTrue(press(game, KeyEvent.KEYCODE_BACK));
		final Integer[] status = new Integer[1];
		// System.exit reaches checkExit, which records the status and refuses the exit by
		// throwing. checkPermission is left empty so that the manager does not block other checks,
		// including the one that lets the finally block set the manager back to null.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			click(DialogInterface.BUTTON_POSITIVE);
			// Reached only if the positive click returned without calling System.exit.
			fail("the process did not end");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		// These assertions run after the manager is removed and check the status and the volume as
		// they were when the exit was attempted.
		assertEquals(Integer.valueOf(0), status[0]);
		assertEquals(5, music());
		assertTrue(game.isFinishing());
	}

	@Test
	public void cancelKeepsTheGameAndOtherKeysOpenNothing() throws Exception {
		MainActivity game = start(false);
		// Menu should be consumed (true) but open no dialog, so getLatestAlertDialog is still null
		// at this point.
		assertTrue(press(game, KeyEvent.KEYCODE_MENU));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertTrue(press(game, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
		// After Cancel the music stays at 0, the level it was muted to when the game started with
		// music off.
		assertEquals(0, music());
	}
}
