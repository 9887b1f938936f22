/*
 * Draws a scrolling background by copying a 400-pixel-high band of the wall bitmap onto the whole
 * view on each draw call, after pausing the calling thread for 50 ms.
 */
package com.dordevan.schoolboyjump.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dordevan.schoolboyjump.view.GameView;

public class Wall {
	int wHeight;
	int wWidth;
	int wCount=0;
	
	int srcY;
	GameView gview;
	Bitmap bmWall;
	Rect src, dst;
	int wlengthScrolled;

	public Wall(GameView gameview, Bitmap bm) {
		
		bmWall = bm;
		gview = gameview;

		wHeight = bmWall.getHeight();
		wWidth = bmWall.getWidth();
		wlengthScrolled = 0;
	}

	void update() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		wCount += wlengthScrolled;
		// wCount % 941 is 0..940, so srcY stays 1..941; e.g. wCount 100 gives srcY 841 and a band
		// from 841 to 1241.
		srcY = 941 - wCount%941;
		src = new Rect(0,srcY,wWidth,srcY+400);

		dst = new Rect(0, 0, gview.getWidth(), gview.getHeight());
	}

	public void onDraw(Canvas c) {
		update();
		c.drawBitmap(bmWall,src,dst, null);
	}
}
