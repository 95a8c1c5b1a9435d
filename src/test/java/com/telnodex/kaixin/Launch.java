/*
 * Finds the activity that the app's manifest names for the launcher and runs it through
 * Robolectric's start sequence. It then prints what that start did to the music stream and the
 * volume the activity saved. MainActivityTest also uses launcher() and audio(). launcher() gives
 * back a controller that has not been set up yet, so a caller can preset the stream volume before
 * any of the activity's lifecycle runs.
 */
package com.telnodex.kaixin;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The start, as a phone's launcher does it, with Robolectric as the host:
// mvn -B test -Dtest=Launch [-Dcmgame.music=false]. The default test run leaves it out.
@RunWith(RobolectricTestRunner.class)
public class Launch {

	// The activity that the package's launcher intent names, built but not yet created.
	static ActivityController<? extends Activity> launcher() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no activity is declared for the launcher, so
		// the assertion comes before getComponent() is read.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher intent in the manifest", intent);
		// The class is loaded by the name in the intent, and asSubclass throws ClassCastException
		// if that class is not an Activity.
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	static AudioManager audio(ActivityController<? extends Activity> controller) {
		return (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void start() throws Exception {
		ActivityController<? extends Activity> controller = launcher();
		// Robolectric's music stream starts silent; a phone's seldom is.
		audio(controller).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// Read before setup(), so this shows the volume as preset, before the activity could
		// change it.
		int before = audio(controller).getStreamVolume(AudioManager.STREAM_MUSIC);
		// setup() runs create, start, postCreate, resume and visible in turn, so the later reading
		// reflects a full start.
		Activity activity = controller.setup().get();
		System.out.println("running: " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("music stream before the start: " + before + ", after: "
				+ audio(controller).getStreamVolume(AudioManager.STREAM_MUSIC));
		// The cast holds only while the launcher activity is MainActivity.
		System.out.println("volume saved by the activity (volumeBak): " + ((MainActivity) activity).volumeBak);
	}
}
