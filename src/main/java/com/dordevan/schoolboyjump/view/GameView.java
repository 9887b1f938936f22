/*
 * Runs the game on a SurfaceView. onResume starts a thread whose loop builds the wall and
 * character, then locks the surface canvas, draws a frame and posts it until onPause clears
 * running and joins the thread. Each frame picks the background, obstacle distance and music track
 * from the score band, and after death it shows a score board that reads and updates the high
 * score through DBAdapter. Taps reach the drawing thread through chara.isJumping while alive and
 * the touched flag after death, and Entity's sound settings are reapplied to the current track
 * every frame.
 */
package com.dordevan.schoolboyjump.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dordevan.schoolboyjump.R;
import com.dordevan.schoolboyjump.control.Character;
import com.dordevan.schoolboyjump.control.Wall;
import com.dordevan.schoolboyjump.database.DBAdapter;
import com.dordevan.schoolboyjump.initialize.Entity;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint({ "WrongCall", "DrawAllocation" })
public class GameView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

	// cac bien ve do hoa
	Bitmap bmWall, bmCharacter, bmObstacles, bmFall, bmPowerup, bmMovingObs,
			bmGameOver;
	// Canvas width, refreshed in run before each frame is drawn.
	int screenW;
	Paint paint1;
	

	// homemade control
	Character chara;
	// Created on the drawing thread in run, so they exist only after onResume has started it.
	Wall wall;
	

	// game state
	volatile boolean running = false;
	// Set by a tap after death; the next frame that has the score board up consumes it to save the
	// score and reset the character.
	boolean touched = false;
	boolean backgroundDay = true;
	
	// Counts frames while the character is alive and goes back to 0 when a run restarts.
	int activityTime=0;

	// cac bien lien quan ve CSDL
	DBAdapter db = new DBAdapter(getContext());

	// cac bien khac
	Thread t = null;
	
	// Both lists are indexed by level 0..3; a background and a track with the same index belong to
	// the same score band.
	ArrayList<Bitmap> arrBackground = new ArrayList<Bitmap>();
	ArrayList<MediaPlayer> arrSound = new ArrayList<MediaPlayer>();
	SurfaceHolder holder = getHolder();

	// dung de khoi tao va load cac bien
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An OutOfMemoryError is logged and swallowed, so bitmaps after the failing one stay null
		// and arrBackground may hold fewer than four maps.
		try {
			bmWall = BitmapFactory.decodeResource(getResources(), R.drawable.wall);
			bmCharacter = BitmapFactory.decodeResource(getResources(), R.drawable.sprite);
			bmObstacles = BitmapFactory.decodeResource(getResources(), R.drawable.obstacles1);
			bmFall = BitmapFactory.decodeResource(getResources(), R.drawable.fall);
			bmPowerup = BitmapFactory.decodeResource(getResources(), R.drawable.powerup);
			bmMovingObs = BitmapFactory.decodeResource(getResources(), R.drawable.movingobs);
			bmGameOver = BitmapFactory.decodeResource(getResources(), R.drawable.gameover);
			arrBackground.add(BitmapFactory.decodeResource(getResources(),R.drawable.map1));
			arrBackground.add(BitmapFactory.decodeResource(getResources(),R.drawable.map2));
			arrBackground.add(BitmapFactory.decodeResource(getResources(),R.drawable.map3));
			arrBackground.add(BitmapFactory.decodeResource(getResources(),R.drawable.map7));
			

		} catch (OutOfMemoryError e) {
			Log.v("Error", "Load map error");
		}

		arrSound.add(MediaPlayer.create(this.getContext(), R.raw.sound_lv1));
		arrSound.add(MediaPlayer.create(this.getContext(), R.raw.sound_lv2));
		arrSound.add(MediaPlayer.create(this.getContext(), R.raw.sound_lv3));
		arrSound.add(MediaPlayer.create(this.getContext(), R.raw.sound_lv7));
		
		// The first track starts as soon as the view is built, before the drawing thread runs.
		arrSound.get(0).start();
		arrSound.get(0).setLooping(true);

		// font for number distance
		paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		Typeface mFace1 = Typeface.createFromAsset(getContext().getAssets(),
				"androidnation_b.ttf");
		paint1.setTextSize(20f);
		paint1.setTypeface(mFace1);
		paint1.setColor(Color.RED);
		
	}

	
	// dung de lap lai mainloop va huy va` khoi tao lai Wall/Chara
	@Override
	public void run() {
		// Wall and character are built anew on each start of the thread, using the bitmap fields
		// as they are at that moment.
		wall = new Wall(this, bmWall);
		chara = new Character(this, bmCharacter, bmObstacles, wall, bmFall,
				bmPowerup, bmMovingObs);
		while (running) {
            // Frames are drawn only while the surface is valid; otherwise the loop keeps spinning
            // until it is, or until running turns false.
            if (holder.getSurface().isValid()) {
                Canvas canvas = holder.lockCanvas();

                screenW = canvas.getWidth();
                onDraw(canvas);
                // Every successful lockCanvas is matched by this call, which shows the frame and
                // releases the surface.
                holder.unlockCanvasAndPost(canvas);
            }
            
        }
	}

	
	//currrent sound
	int currentSound=0;
	// Volume is applied to the current track every frame, so settings changes take effect
	// immediately. volSound is 0..100 and MediaPlayer takes 0..1.
	@Override
    protected void onDraw(Canvas c) {
    	//sound control
    	if(Entity.soundstate==1)
    		arrSound.get(currentSound).setVolume(Entity.volSound / 100f, Entity.volSound / 100f);
    	else
    		arrSound.get(currentSound).setVolume(0, 0);
    	//If Chara dead, show user score board
    	if(chara.dead && chara.time==5)
        {
    		// A tap has arrived since death: the score is stored if it beats the saved best, then
    		// the character is reset for a new run.
    		if(touched){
    			activityTime=0;
    			db.open();
    			// The best score is read as getString(1) of the high-score result and parsed as an
    			// int; only a strictly higher score is written.
    			if(Integer.parseInt(db.getHighScore().getString(1))<chara.score)
    				db.updateScore(chara.score);
    	    	db.close();
                chara.reset(c);
    	        touched = false;
    		}
    		else{
    			//draw score board
    			Bitmap score_board = BitmapFactory.decodeResource(getResources(), R.drawable.score_board);
    			// The board is centred; e.g. a 480-wide canvas and a 300-wide board put its left
    			// edge at 240 - 150 = 90.
    			c.drawBitmap(score_board, c.getWidth()/2-score_board.getWidth()/2, c.getHeight()/2-score_board.getHeight()/2, null);
    			//write your score and hi-score
    			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    			Typeface mFace = Typeface.createFromAsset(getContext().getAssets(), "androidnation_b.ttf");
    			paint.setTextSize(16f);
    			paint.setTypeface(mFace);
    			paint.setColor(Color.DKGRAY);
            	// Text starts a third of the board width left of centre, with the score 30 pixels
            	// above the hi-score line.
            	c.drawText("Score : " + chara.score, c.getWidth()/2 - score_board.getWidth()/3, c.getHeight()/2-50, paint);
            	db.open();
				// With <=, a score equal to the stored best also shows the new-score badge, and
				// the best is written again on every frame the board stays up.
				if(Integer.parseInt(db.getHighScore().getString(1))<=chara.score)
				{
					c.drawText("Hi-Score : " + chara.score, c.getWidth()/2 - score_board.getWidth()/3, c.getHeight()/2-20, paint);
					db.updateScore(chara.score);
					Bitmap new_score = BitmapFactory.decodeResource(getResources(), R.drawable.new_score);
					c.drawBitmap(new_score, c.getWidth()/2 - score_board.getWidth()/3, c.getHeight()/2-20 - new_score.getHeight()/2, null);
				}
				else
					c.drawText("Hi-Score : " + db.getHighScore().getString(1), c.getWidth()/2 - score_board.getWidth()/3, c.getHeight()/2-20, paint);
				db.close();
    		}
    	}
    	else{
    		// Alive branch: a score band chooses the map, obstacle distance and track. Up to 3000
    		// is level 0, up to 10000 level 1, up to 30000 level 2 and below 70000 level 3, and
    		// the obstacle distance rises from -350 to -50 as the level grows.
    		activityTime++;
    		//change title background
    		if(chara.score<=3000)
    		{
    			c.drawBitmap(arrBackground.get(0),  0, 0, null);
    			Entity.distanceObstaclefollowMap = -350;
    			
    			// Restarts the first track when it is not playing, as happens after a new run
    			// begins.
    			if(!arrSound.get(0).isPlaying())
    			{
    				
    				arrSound.get(0).start();
    				arrSound.get(0).setLooping(true);
    			}
    		}
    		else if (chara.score<=10000)
    		{
    			c.drawBitmap(arrBackground.get(1), 0, 0, null);
    			Entity.distanceObstaclefollowMap = -250;
    			
    			currentSound = 1;
    			// Only the previous level's track is paused, which assumes levels are passed in
    			// order. A paused track can start again in a later run.
    			if(arrSound.get(0).isPlaying())
    			{
    				arrSound.get(0).pause();
    			}
    			if(!arrSound.get(1).isPlaying())
    			{
    				
    				arrSound.get(1).start();
    				arrSound.get(1).setLooping(true);
    			}
    			
    		}
    		else if (chara.score<=30000)
    		{
    			c.drawBitmap(arrBackground.get(2), 0, 0, null);
    			Entity.distanceObstaclefollowMap = -150;
    			
    			// Only the previous level's track is paused before this level's track starts.
    			if(arrSound.get(1).isPlaying())
    			{
    				arrSound.get(1).pause();
    			}
    			
    			
    			if(!arrSound.get(2).isPlaying())
    			{
    				arrSound.get(2).start();
    				arrSound.get(2).setLooping(true);
    			}
    			currentSound = 2;
    		}
    		else if (chara.score < 70000)
    		{
    			c.drawBitmap(arrBackground.get(3), 0, 0, null);
    			Entity.distanceObstaclefollowMap = -50;

    			
    			if(arrSound.get(2).isPlaying())
    			{
    				arrSound.get(2).pause();
    			}
    			if(!arrSound.get(3).isPlaying())
    			{
    				arrSound.get(3).start();
    				arrSound.get(3).setLooping(true);
    			}
    			
    			currentSound = 3;
    		}
    		
    		else if (chara.score >= 70000){
    			chara.dead = true;
    			touched = false;
    		}
    		//draw number of distance
    		if (!chara.dead) {
            	c.drawText("Distance :" + chara.score +" / 70000", 50, 60, paint1);
    			wall.onDraw(c);
    		}
    		chara.onDraw(c);
    	
    	}
	}

	// dung de khi pause nhin thuc tra move den background
	public void onPause() {
		// The loop is stopped and the thread joined first, so no frame can touch the players or
		// bitmaps released below.
		running = false;
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		t=null;
		
		bmFall = null;
		bmMovingObs = null;
		bmObstacles=null;
		bmPowerup=null;
		// Only the current track is stopped; all four players are then released and cannot be
		// started again.
		arrSound.get(currentSound).stop();
		for(int j=0; j<arrBackground.size();j++)
		{
			// Entries are set to null rather than removed, so the list keeps its size and the
			// level indices stay in range.
			arrBackground.set(j, null);
		}
		
		for(int i=0;i<4;i++)
			arrSound.get(i).release();
		bmWall=null;
		
		System.gc();
	}

	// dung de khi resume move the game ve foreground
	public void onResume() {
		// Starts a new drawing thread on each call; onPause stops and joins it.
		running = true;
		t = new Thread(this);
		t.start();
	}

	public void onDestroy() {
	}

	
	// dung de giu lap su thay doi va nhan su thay doi
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}


	// bat su thay doi out man hinh
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only finger-up counts, so one press and release gives one jump, or one restart request
		// after death.
		if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!chara.dead) {
                    chara.isJumping = true;
            } else {
                    touched = true;
                    
                    // A stopped MediaPlayer must be prepared again before start, so the current
                    // track is stopped and prepared for a later run. The first track starts the new
                    // run.
                    if(arrSound.get(currentSound).isPlaying())
                    {
                    	arrSound.get(currentSound).stop();
                    }
            		try {
        				
        				arrSound.get(currentSound).prepare();
        			} catch (IllegalStateException e) {
        				e.printStackTrace();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
            		// The index goes back to 0, so the following frames apply volume and level
            		// changes to the first track.
            		currentSound=0;
            		arrSound.get(currentSound).start();
            		arrSound.get(currentSound).setLooping(true);
                    
            }
		}
		this.invalidate();
		// Returning true keeps the rest of the gesture coming, so ACTION_UP arrives after
		// ACTION_DOWN.
		return true;
	}

}
