/*
 * Fullscreen screen that shows and edits the shared sound settings held in Entity. The seek bar
 * writes the volume and echoes it in a text view, and the button flips sound on or off and swaps
 * its icon. Both write straight to the static fields, so the game view picks up the change on its
 * next frame.
 */
package com.dordevan.schoolboyjump;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordevan.schoolboyjump.initialize.Entity;

public class SettingActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	
	SeekBar sebSound;
	TextView txtsound;
	Button btnsound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle("Setting");
		setContentView(R.layout.setting);
		
		txtsound = findViewById(R.id.txtsound);
		txtsound.setText(Entity.volSound+"");
		sebSound= findViewById(R.id.seekBar1);
		sebSound.setProgress(Entity.volSound);
		sebSound.setOnSeekBarChangeListener(this);
		btnsound = findViewById(R.id.btnsound);
		int checker;
		// The icon is chosen from the stored state, so it matches whatever was set on an earlier
		// visit to this screen.
		if(Entity.soundstate==1)
			checker = R.drawable.soundon;
		else
			checker = R.drawable.soundoff;
		
		btnsound.setBackgroundResource(checker);
		btnsound.setOnClickListener(this);
		
	}



	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The progress (0..100) is stored unchanged. GameView scales it to MediaPlayer's 0..1
		// volume.
		Entity.volSound = progress;
		txtsound.setText(Entity.volSound+"");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsound:
			// Multiplying by -1 flips between 1 (on) and -1 (off); any value other than 1 shows
			// the off icon.
			Entity.soundstate = Entity.soundstate*-1;
			int checker;
			if(Entity.soundstate==1)
				checker = R.drawable.soundon;
			else
				checker = R.drawable.soundoff;
			
			btnsound.setBackgroundResource(checker);
			break;

		default:
			break;
		}

	}

}
