package com.cyverex.android.tank;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyverex.gameapi.util.ActionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * The game's part in the tests and the start: it keeps each answer that GameAPI hands it.
 */
public class Game implements ActionListener {
	public final List<String> answers = new CopyOnWriteArrayList<String>();

	@Override
	public void callback(int actionType, JSONObject data) {
		System.out.println("game <- " + actionType + " " + data);
		answers.add(actionType + " " + data);
	}

	/** Runs the main looper until the game holds n answers (5 s at most); gives the n-th. */
	public String await(int n) {
		until(() -> answers.size() >= n);
		return answers.size() < n ? null : answers.get(n - 1);
	}

	/** Runs the main looper, while timers fire, until done (5 s at most). */
	public static void until(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
