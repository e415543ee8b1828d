package com.solveren.activity;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** For the catalogue screens' tests: waits while the stand-in's answers come back. */
final class CatalogScreens {

	private CatalogScreens() {
	}

	/** Runs the main looper (the tasks run on their own threads) until done holds, for at most ten seconds. */
	static void until(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("waited in vain for " + what, done.getAsBoolean());
	}
}
