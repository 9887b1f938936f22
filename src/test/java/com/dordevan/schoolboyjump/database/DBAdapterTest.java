/*
 * Checks the one-row high score table: a fresh database reads score 0, and a score written through
 * one adapter is read by a new adapter after closing.
 */
package com.dordevan.schoolboyjump.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
	@Test
	public void theRecordStartsAtZeroAndOutlivesItsAdapter() {
		Context context = RuntimeEnvironment.getApplication();
		DBAdapter db = new DBAdapter(context).open();
		// Column 1 is the score, read here as text.
		assertEquals("0", db.getHighScore().getString(1));
		db.updateScore(4200);
		db.close();

		DBAdapter again = new DBAdapter(context).open();
		assertEquals("4200", again.getHighScore().getString(1));
		again.close();
	}
}
