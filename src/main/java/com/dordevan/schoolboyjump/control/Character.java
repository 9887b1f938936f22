package com.dordevan.schoolboyjump.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;

import com.dordevan.schoolboyjump.initialize.Entity;
import com.dordevan.schoolboyjump.view.GameView;

import java.util.ArrayList;
import java.util.Random;

/**
 * The boy clinging to the left or right wall, and what comes down at him: obstacles on the walls,
 * obstacles sliding between them and powerups in the middle. Positions follow the canvas of the
 * frame being drawn.
 */
public class Character {
	// Wall stretches its art over the view, and the art's solid bands are 10% of its width each.
	static final int WALL_PERCENT = 10;
	/**
	 * A jump crosses between the walls in this many frames.
	 */
	static final int JUMP_FRAMES = 5;

	public boolean dead = false;
	public boolean isJumping = false;
	public int time = 0;
	public int score = 0;

	Wall wall;
	Bitmap bmSprite, bmObstacles, bmFall, bmPowerup, bmMovingObs;
	Random random = new Random();

	ArrayList<Item> items = new ArrayList<Item>();
	// A powerup taken: the next obstacle touched is passed unharmed.
	boolean shield = false;
	int side = 0; // 0 left wall, 1 right wall
	int jumpFrame = 0;
	int scrolledSinceItem = 0;
	/**
	 * Below zero means the fall has not been timed yet; it is set on the first dead frame.
	 */
	long deadSince = -1;
	Rect boy = new Rect();

	static class Item {
		Bitmap bm;
		Rect r;
		int dx;

		Item(Bitmap bm, int x, int dx) {
			this.bm = bm;
			this.dx = dx;
			// The item starts just above the top edge and scrolls into view.
			r = new Rect(x, -bm.getHeight(), x + bm.getWidth(), 0);
		}
	}

	public Character(GameView gview, Bitmap sprite, Bitmap obstacles, Wall wall, Bitmap fall,
			Bitmap powerup, Bitmap movingObs) {
		bmSprite = sprite;
		bmObstacles = obstacles;
		this.wall = wall;
		bmFall = fall;
		bmPowerup = powerup;
		bmMovingObs = movingObs;
	}

	// The boy's place near the bottom, on his wall or part way across while jumping.
	void place(Canvas c) {
		int wallW = c.getWidth() * WALL_PERCENT / 100;
		int left = wallW, right = c.getWidth() - wallW - bmSprite.getWidth();
		int from = side == 0 ? left : right, to = side == 0 ? right : left;
		// On a 480-wide canvas the walls take 48 each, so on frame 2 of a jump from the left, x =
		// 48 + (432 - spriteW - 48) * 2 / 5.
		int x = from + (to - from) * jumpFrame / JUMP_FRAMES;
		int y = c.getHeight() * 3 / 4 - bmSprite.getHeight();
		boy.set(x, y, x + bmSprite.getWidth(), y + bmSprite.getHeight());
	}

	void update(Canvas c) {
		if (dead) {
			// Nothing scrolls; the boy falls and time counts the seconds up to 5.
			wall.wlengthScrolled = 0;
			if (deadSince < 0)
				deadSince = SystemClock.uptimeMillis();
			// Capped at 5 however long the boy has been falling.
			time = (int) Math.min(5, (SystemClock.uptimeMillis() - deadSince) / 1000);
			// The fall is 10 pixels per frame and stops once he is below the canvas.
			if (boy.top < c.getHeight())
				boy.offset(0, 10);
			return;
		}
		wall.wlengthScrolled = Entity.wallSpeedScroll;
		score += Entity.wallSpeedScroll;

		// On the last frame he lands: the side flips and jumpFrame goes back to 0, so place() puts
		// him flat against the new wall.
		if (isJumping && ++jumpFrame == JUMP_FRAMES) {
			side = 1 - side;
			jumpFrame = 0;
			isJumping = false;
		}
		place(c);

		// Higher levels raise distanceObstaclefollowMap, so items come closer together.
		int wallW = c.getWidth() * WALL_PERCENT / 100;
		scrolledSinceItem += Entity.wallSpeedScroll;
		// With distanceObstaclefollowMap at -50, distanceObstacle + 50 of scroll must build up
		// between items.
		if (scrolledSinceItem >= Entity.distanceObstacle - Entity.distanceObstaclefollowMap) {
			scrolledSinceItem = 0;
			// 1 in 8 is a powerup, 1 in 8 a sliding obstacle, and 6 in 8 a wall obstacle on a
			// random side.
			int kind = random.nextInt(8);
			if (kind == 0)
				items.add(new Item(bmPowerup, (c.getWidth() - bmPowerup.getWidth()) / 2, 0));
			else if (kind == 1)
				items.add(new Item(bmMovingObs, wallW, Entity.wallSpeedScroll));
			else
				items.add(new Item(bmObstacles, random.nextBoolean() ? wallW
						: c.getWidth() - wallW - bmObstacles.getWidth(), 0));
		}

		// The loop runs backwards so that removing item i never skips the one after it.
		for (int i = items.size() - 1; i >= 0; i--) {
			Item it = items.get(i);
			it.r.offset(it.dx, Entity.wallSpeedScroll);
			// Only the sliding obstacle has a nonzero dx, so only it bounces between the wall
			// bands.
			if (it.r.left < wallW || it.r.right > c.getWidth() - wallW)
				it.dx = -it.dx;
			if (it.r.top > c.getHeight())
				items.remove(i);
			else if (Rect.intersects(it.r, boy)) {
				// A fatal obstacle stays in the list and stops nothing by itself; update() just
				// takes the dead branch from the next frame on.
				if (it.bm != bmPowerup && !shield)
					dead = true;
				else {
					// A powerup arms the shield, and a shielded obstacle hit spends it. Either way
					// the item goes.
					shield = it.bm == bmPowerup;
					items.remove(i);
				}
			}
		}
	}

	public void onDraw(Canvas c) {
		update(c);
		for (Item it : items)
			c.drawBitmap(it.bm, it.r.left, it.r.top, null);
		c.drawBitmap(dead ? bmFall : bmSprite, boy.left, boy.top, null);
	}

	/**
	 * This clears all run state, so nothing from the last run carries over. place() sets the boy
	 * on the left wall before the first frame.
	 */
	public void reset(Canvas c) {
		dead = false;
		isJumping = false;
		shield = false;
		time = 0;
		score = 0;
		side = 0;
		jumpFrame = 0;
		scrolledSinceItem = 0;
		deadSince = -1;
		items.clear();
		place(c);
	}
}
