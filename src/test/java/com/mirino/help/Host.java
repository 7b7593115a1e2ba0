/*
 * Makes AsyncTask code run for real under Robolectric. install sends tasks to one background
 * thread; finish alternates between draining that thread and running the main looper; idleUntil
 * polls for work done on other threads.
 */
package com.mirino.help;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part that Robolectric leaves to a run: AsyncTask work goes to one real background
 * thread, and finish() waits for it and delivers its results on the main looper.
 */
public class Host {

	static final ExecutorService background = Executors.newSingleThreadExecutor();

	/** Called before the app starts any task; Robolectric resets the executor after each test. */
	public static void install() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Waits for every task started so far, including those their results start. */
	public static void finish() throws Exception {
		// An empty task queued on the single thread completes only after the tasks ahead of it, so
		// each round drains them and then delivers their results; three rounds cover chains up to
		// three tasks deep.
		for (int i = 0; i < 3; i++) {
			background.submit(() -> { }).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Idles the main looper until done holds, for work on threads of the code's own, up to 5 s. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 200 tries of 25 ms give the 5 s limit; the loop returns quietly when time runs out, so
		// callers assert afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
