/*
 * Robolectric tests of GameView as MainActivity and SettingActivity drive it: a new view on each
 * resume, level thresholds that tighten obstacle spacing and switch music, a score board keeping
 * the best score, and settings reaching the playing track. Entity's static sound fields are reset
 * before each test because every class shares them.
 */
package com.dordevan.schoolboyjump.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordevan.schoolboyjump.MainActivity;
import com.dordevan.schoolboyjump.R;
import com.dordevan.schoolboyjump.SettingActivity;
import com.dordevan.schoolboyjump.initialize.Entity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest {
	/**
	 * Same size as a phone screen, 480 by 800.
	 */
	Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

	@Before
	public void knowMedia() {
		// Sound on at volume 50 gives each test a known start, whatever an earlier test left.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		Entity.soundstate = 1;
		Entity.volSound = 50;
	}

	// The game view as the layout makes it; run() with the loop off builds Wall and Character only.
	static GameView game() {
		GameView view = (GameView) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.main, null);
		view.run();
		return view;
	}

	static void tap(GameView view) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void launchPlaysAFreshGameOnEveryResumeAndTheMenuOpensSettings() {
		// setup runs create, start and resume, so the first view's track 0 is already playing.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		GameView first = controller.get().findViewById(R.id.gameview);
		assertTrue(first.arrSound.get(0).isPlaying());

		controller.pause().resume();
		GameView second = controller.get().findViewById(R.id.gameview);
		// Resume calls setContentView again, so the lookup finds a new view.
		assertNotSame(first, second);
		assertTrue(second.arrSound.get(0).isPlaying());

		// Index 0 is the only item, "Setting", and any selection opens SettingActivity.
		shadowOf(controller.get()).clickMenuItem(0);
		assertEquals(SettingActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		controller.pause();
	}

	@Test
	public void eachLevelBringsObstaclesCloserAndItsOwnMusicUntil70000EndsTheRun() {
		GameView view = game();
		// Like a device, a player started in a state that doesn't allow it throws.
		for (MediaPlayer player : view.arrSound)
			shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// A score just past each bound is expected to set the spacing and move music from track i
		// to i + 1; for example 3001 gives -250, so Character's spawn threshold becomes
		// distanceObstacle + 250.
		int[] bounds = { 3000, 10000, 30000 };
		int[] spacing = { -250, -150, -50 };
		for (int i = 0; i < 3; i++) {
			view.chara.score = bounds[i] + 1;
			view.onDraw(canvas);
			assertEquals(spacing[i], Entity.distanceObstaclefollowMap);
			assertFalse(view.arrSound.get(i).isPlaying());
			assertTrue(view.arrSound.get(i + 1).isPlaying());
		}
		// 70000 is expected to end the run as a death.
		view.chara.score = 70000;
		view.onDraw(canvas);
		assertTrue(view.chara.dead);

		// A second run plays each level's music again.
		view.chara.time = 5;
		// With time at 5, a tap starts a new run, applied on the next frame.
		tap(view);
		view.onDraw(canvas);
		// Replaying the levels must restart each track; under ASSERT, a player started in a wrong
		// state would throw.
		for (int i = 0; i < 3; i++) {
			view.chara.score = bounds[i] + 1;
			view.onDraw(canvas);
			assertTrue(view.arrSound.get(i + 1).isPlaying());
		}
	}

	/**
	 * Opens and closes its own connection so each reading sees what the view stored.
	 */
	int record(GameView view) {
		view.db.open();
		Cursor cursor = view.db.getHighScore();
		int score = cursor.getInt(1);
		cursor.close();
		view.db.close();
		return score;
	}

	@Test
	public void scoreBoardKeepsTheBestScoreAndATapStartsANewRun() {
		GameView view = game();
		// Dead with time 5 shows the board, which stores 1200 over the initial 0.
		view.chara.dead = true;
		view.chara.time = 5;
		view.chara.score = 1200;
		view.onDraw(canvas);
		assertEquals(1200, record(view));

		tap(view);
		view.onDraw(canvas);
		assertFalse(view.chara.dead);
		assertEquals(0, view.chara.score);
		assertTrue(view.arrSound.get(0).isPlaying());

		// A lower score of 500 must leave the record at 1200.
		view.chara.dead = true;
		view.chara.time = 5;
		view.chara.score = 500;
		view.onDraw(canvas);
		tap(view);
		view.onDraw(canvas);
		assertEquals(1200, record(view));
	}

	/**
	 * The top-left pixel tells the two sound-button images apart.
	 */
	static int background(Button button) {
		return ((BitmapDrawable) button.getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void settingsVolumeAndSoundReachTheCurrentTrack() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		SeekBar bar = settings.findViewById(R.id.seekBar1);
		Button button = settings.findViewById(R.id.btnsound);
		int soundOn = background(button);
		bar.setProgress(30);
		assertEquals(30, Entity.volSound);
		assertEquals("30", ((TextView) settings.findViewById(R.id.txtsound)).getText().toString());

		GameView view = game();
		ShadowMediaPlayer player = shadowOf(view.arrSound.get(0));
		// A frame applies volSound to the track: 30 / 100 gives 0.3.
		view.onDraw(canvas);
		assertEquals(0.3f, player.getLeftVolume(), 0.001f);

		// One click turns sound off, changes the image and silences the next frame.
		button.performClick();
		assertEquals(-1, Entity.soundstate);
		assertTrue(soundOn != background(button));
		view.onDraw(canvas);
		assertEquals(0f, player.getLeftVolume(), 0f);

		button.performClick();
		assertEquals(1, Entity.soundstate);
		assertEquals(soundOn, background(button));
	}
}
