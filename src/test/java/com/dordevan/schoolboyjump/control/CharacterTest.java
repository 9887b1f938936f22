/*
 * Robolectric tests for Character on a 480 by 800 native-graphics canvas, built inside an inflated
 * GameView. Most frames go through GameView's onDraw by reflection, so the view's own per-frame
 * work runs too. They check scrolling and score, a jump between walls, item spacing, the powerup
 * shield, the death timer and reset. Entity's static fields are shared with the code under test.
 */
package com.dordevan.schoolboyjump.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.dordevan.schoolboyjump.R;
import com.dordevan.schoolboyjump.initialize.Entity;
import com.dordevan.schoolboyjump.view.GameView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterTest {
	/**
	 * Character derives every position from this size: each wall band is 480 * 10 / 100 = 48 px
	 * wide.
	 */
	Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	GameView view;
	Character chara;
	Method onDraw;

	// GameView keeps its Character and onDraw to its own package.
	@Before
	public void buildGame() throws Exception {
		// Robolectric's media player shadow needs media info for each data source; this answers
		// any source with a default.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		view = (GameView) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.main, null);
		view.run();
		Field field = GameView.class.getDeclaredField("chara");
		field.setAccessible(true);
		chara = (Character) field.get(view);
		onDraw = GameView.class.getDeclaredMethod("onDraw", Canvas.class);
		onDraw.setAccessible(true);
	}

	void frame() throws Exception {
		onDraw.invoke(view, canvas);
	}

	// Puts an item right on the boy.
	void drop(Bitmap bm) {
		Character.Item item = new Character.Item(bm, 0, 0);
		item.r.offsetTo(chara.boy.left, chara.boy.top);
		chara.items.add(item);
	}

	@Test
	public void framesScrollAndATapCrossesToTheOtherWall() throws Exception {
		frame();
		frame();
		assertEquals(2 * Entity.wallSpeedScroll, chara.score);
		// Score gains the speed on every update, while the wall's count is expected to show a
		// single frame's scroll.
		assertEquals(Entity.wallSpeedScroll, chara.wall.wCount);

		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// The fifth frame bumps jumpFrame to 5, flips side and places the boy on the right wall,
		// right edge 480 - 48 = 432.
		for (int i = 0; i < Character.JUMP_FRAMES; i++) {
			assertTrue(chara.isJumping);
			frame();
		}
		assertFalse(chara.isJumping);
		assertEquals(480 - 480 * Character.WALL_PERCENT / 100, chara.boy.right);
	}

	@Test
	public void itemsComeAtTheLevelsSpacing() {
		// Spacing -50 makes the spawn threshold distanceObstacle + 50; Character.onDraw is called
		// directly so GameView, which sets this field per level, cannot replace it.
		Entity.distanceObstaclefollowMap = -50;
		int frames = (Entity.distanceObstacle + 50) / Entity.wallSpeedScroll;
		for (int i = 1; i < frames; i++)
			chara.onDraw(canvas);
		assertTrue(chara.items.isEmpty());
		chara.onDraw(canvas);
		assertEquals(1, chara.items.size());
	}

	@Test
	public void anObstacleKillsUnlessAPowerupWasTakenBefore() throws Exception {
		// The first frame places the boy, so later drops land on his rect.
		frame();
		drop(chara.bmPowerup);
		frame();
		// The powerup's shield absorbs this obstacle and is then cleared, since the item taken is
		// not a powerup.
		drop(chara.bmObstacles);
		frame();
		assertFalse(chara.dead);
		assertTrue(chara.items.isEmpty());

		drop(chara.bmObstacles);
		frame();
		assertTrue(chara.dead);
	}

	@Test
	public void afterDeathTimeStopsAtFiveAndResetStartsANewRun() throws Exception {
		frame();
		chara.dead = true;
		frame();
		// Time counts from the first dead frame, so 3 seconds later it reads 3, with no scroll or
		// score added.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		frame();
		assertEquals(3, chara.time);
		assertEquals(0, chara.wall.wlengthScrolled);
		assertEquals(Entity.wallSpeedScroll, chara.score);
		// At 13 seconds, time is capped at 5.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		frame();
		assertEquals(5, chara.time);

		// Reset must clear a jump and leftover items as well as the death.
		chara.isJumping = true;
		drop(chara.bmObstacles);
		chara.reset(canvas);
		assertFalse(chara.dead);
		assertFalse(chara.isJumping);
		assertEquals(0, chara.time);
		assertEquals(0, chara.score);
		assertTrue(chara.items.isEmpty());
		frame();
		assertEquals(Entity.wallSpeedScroll, chara.score);
	}
}
