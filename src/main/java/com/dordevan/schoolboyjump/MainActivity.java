package com.dordevan.schoolboyjump;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.dordevan.schoolboyjump.view.GameView;

/**
 * The game screen. GameView.onPause releases the view's bitmaps and players, so every resume lays
 * out a fresh GameView and starts its loop: coming back gives a new run.
 */
public class MainActivity extends Activity {

	GameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Inflating here, not in onCreate, gives every resume a new GameView, because the paused
		// one has released its bitmaps and players.
		setContentView(R.layout.main);
		gameView = findViewById(R.id.gameview);
		gameView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is the only item, and any selection opens the settings screen.
		menu.add("Setting");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SettingActivity.class));
		return true;
	}
}
