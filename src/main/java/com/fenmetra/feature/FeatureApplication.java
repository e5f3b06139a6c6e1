/*
 * Keeps one process-wide reference to this Application: onCreate runs the inherited onCreate and
 * stores this in a static field, and getInstance returns that field to any caller. Both methods
 * choose their steps inside an endless loop. The selector is a string's hash code XORed with fixed
 * constants, and each method leaves only through its return case.
 */
package com.fenmetra.feature;

import android.app.Application;

public class FeatureApplication extends Application {

	/**
	 * Static, so every caller of getInstance sees the same value. It starts out null, is set only
	 * by the onCreate step at case 1223368644, and this class never clears it.
	 */
	private static Application mInstance;

	/**
	 * The platform creates the Application through a public no-argument constructor, so this
	 * constructor is needed. It does no setup; all setup waits for onCreate.
	 */
	public FeatureApplication() {}

	// Control flow is flattened into a loop whose state is the hash code of an opaque string.
	public static Application getInstance() {
		//noinspection InfiniteLoopStatement
		for (;;) {
			// Nothing in this selector varies, so every pass computes the same number, and the
			// method can only return through case 1447440780.
			switch ("\u06e7\u06d8\u06df\u06d9\u06e0\u06d6\u06d8\u06dc\u06e8\u06dc\u06e1\u06d9\u06dc\u06db\u06dc\u06e4\u06d6\u06ec\u06e5\u06d8\u06da\u06da\u06e6\u06e7\u06d6\u06e5\u06d8\u06d8\u06e6\u06d8\u06d8\u06dc\u06e2\u06e5\u06d8\u06e7\u06e1\u06d8\u06e0\u06e1\u06e6\u06d8\u06e2\u06e0\u06e0\u06d7\u06ec\u06e8\u06e5\u06e4\u06ec\u06e2\u06d7\u06e8\u06d8\u06e4\u06e8\u06dc\u06e4\u06e7\u06ec\u06d7\u06e7\u06dc\u06d8\u06db\u06e5\u06d8\u06e2\u06d9\u06dc\u06d6\u06d7\u06e6\u06e1\u06e0\u06eb\u06e0\u06e1\u06d7\u06d8\u06e6\u06dc\u06d8\u06e0\u06df\u06e6\u06e0\u06e8\u06d6\u06d8\u06d6\u06e5\u06e0\u06e0\u06e7\u06eb\u06ec\u06e4\u06e7\u06da\u06db\u06e0\u06e4\u06d7\u06da\u06e0\u06ec\u06dc\u06d8\u06eb\u06d7\u06e8\u06e5\u06e8\u06d8\u06d8\u06e1\u06e5\u06dc\u06d8".hashCode() ^ 0x25a ^ 0x2dc ^ 0x78 ^ 0x2fe ^ 0xff ^ 0x3fd ^ 0x1aa ^ 0x234 ^ 0x162 ^ 0x213 ^ 0x264 ^ 0x12 ^ 0xe ^ 0x33f ^ 0x123 ^ 0xf7e76ef8) {
				case 1447440780:
					// Returns null if called before onCreate has stored the instance, because the
					// static field starts out null.
					return mInstance;
				default:
					continue;
			}
		}
	}

	// Control flow is flattened into a loop whose state is the hash code of an opaque string.
	@Override
	public void onCreate() {
		// str is the only loop state. Its hash, mixed with the XOR constants, picks the step to
		// run on each pass.
		String str = "\u06db\u06d8\u06e7\u06d8\u06da\u06d6\u06d8\u06d8\u06ec\u06e5\u06d8\u06e2\u06e2\u06d6\u06d8\u06d7\u06e4\u06d6\u06d8\u06db\u06ec\u06e2\u06ec\u06e5\u06da\u06eb\u06e0\u06da\u06dc\u06e5\u06e6\u06d8\u06db\u06dc\u06e8\u06d8\u06db\u06e4\u06d7\u06d7\u06e5\u06e6\u06d8\u06db\u06e0\u06eb\u06df\u06e2\u06d8\u06d8\u06d8\u06da\u06da\u06db\u06db\u06d8\u06e5\u06d6\u06d8\u06d8\u06e4\u06ec\u06db\u06d7\u06db\u06e1\u06df\u06e2\u06e7\u06eb\u06e6\u06e5\u06d7\u06da\u06db\u06db\u06dc\u06e4\u06ec\u06d7\u06e8\u06eb\u06d6\u06ec\u06e6\u06e5\u06e8\u06e7\u06e8\u06d9\u06e7\u06e0\u06eb\u06dc\u06d8\u06d6\u06e8\u06e1\u06db\u06e8\u06d7\u06d6\u06d8\u06ec";
		//noinspection InfiniteLoopStatement
		for (;;) {
			// Each string assigned to str must hash to one of the listed case values for the loop
			// to move on, because the default branch leaves str unchanged and repeats the same
			// selector.
			switch (str.hashCode() ^ 0x174 ^ 0x311 ^ 0x2f8 ^ 0x214 ^ 0x1c1 ^ 0x155 ^ 0x113 ^ 0x2ea ^ 0x27 ^ 0x2ce ^ 0xc9 ^ 0x3a3 ^ 0x230 ^ 0x3cf ^ 0x2 ^ 0x164ff9d0) {
				case 1223368644:
					// From this point getInstance returns this object instead of null. Replacing
					// str afterwards steers the next pass to another step.
					mInstance = this;
					str = "\u06e2\u06e4\u06dc\u06d8\u06e5\u06e6\u06dc\u06d8\u06eb\u06da\u06eb\u06dc\u06e1\u06dc\u06ec\u06df\u06e8\u06e7\u06e7\u06e4\u06e0\u06dc\u06d8\u06e4\u06eb\u06d7\u06d8\u06da\u06e0\u06e2\u06e6\u06e8\u06da\u06e6\u06d9\u06e0\u06e1\u06ec\u06eb\u06e8\u06e1\u06d8\u06e2\u06dc\u06e4\u06d7\u06eb\u06d8\u06e6\u06e5\u06d8\u06d7\u06e2\u06e0\u06e4\u06d7\u06da\u06db\u06e1\u06e0\u06da\u06e8\u06e7\u06da\u06d9\u06e6\u06eb\u06e6\u06e6\u06d8\u06d9\u06d6\u06e6\u06d6\u06e4\u06e1\u06d8\u06dc\u06d6\u06e2\u06db\u06d6\u06e1\u06d8\u06d9\u06d6\u06e8\u06d8\u06d9\u06e0\u06da\u06e1\u06e7\u06da\u06e5\u06df\u06e8\u06e7\u06df\u06e6\u06eb\u06e2";
					continue;
				// The only exit from onCreate; every other case, and the default, loops again.
				case -496541140:
					return;
				case -575376073:
					// Chains to the platform's Application.onCreate before a new str selects the
					// next step.
					super.onCreate();
					str = "\u06d9\u06df\u06e0\u06e4\u06df\u06eb\u06e6\u06d8\u06e7\u06d8\u06d6\u06e0\u06d7\u06e0\u06e5\u06eb\u06e4\u06d8\u06d8\u06e8\u06dc\u06e5\u06d8\u06ec\u06d8\u06e5\u06d9\u06df\u06da\u06e6\u06eb\u06e5\u06e6\u06e4\u06d9\u06e0\u06dc\u06d8\u06e5\u06da\u06d8\u06d9\u06e0\u06d7\u06d9\u06e5\u06d8\u06e7\u06d6\u06dc\u06dc\u06e6\u06e8\u06e7\u06e6\u06e7\u06e6\u06dc\u06e6\u06d8\u06da\u06e2\u06d7\u06db\u06e1\u06d8\u06e5\u06d8\u06df\u06eb\u06da\u06d8\u06e5\u06ec\u06da\u06d8\u06eb\u06d9\u06d7\u06df\u06eb\u06e4\u06d9\u06da\u06d8\u06e7\u06dc\u06d8\u06e5\u06e8\u06d8\u06df\u06db\u06d8\u06e7\u06eb\u06e6\u06ec\u06d6\u06e7\u06d8\u06e8\u06e2\u06d8\u06eb\u06d6\u06ec\u06d6\u06e4\u06e5\u06d9\u06d6\u06d6";
					continue;
				// Only replaces str, which adds one pass before the next working step is chosen.
				case 526753660:
					str = "\u06e1\u06da\u06e1\u06d8\u06e1\u06e5\u06eb\u06dc\u06e5\u06db\u06ec\u06d6\u06dc\u06d8\u06d6\u06e2\u06db\u06e8\u06e7\u06da\u06e8\u06d9\u06db\u06d9\u06e4\u06e2\u06e7\u06eb\u06e6\u06d8\u06df\u06e8\u06e1\u06e2\u06dc\u06d6\u06eb\u06db\u06d7\u06db\u06dc\u06e5\u06e5\u06db\u06d8\u06e2\u06db\u06da\u06e5\u06e2\u06dc\u06e7\u06e1\u06e5\u06e5\u06e4\u06dc\u06d8\u06d7\u06eb\u06d8\u06d8\u06da\u06e2\u06e4\u06e4\u06d9\u06e1\u06d8\u06e7\u06d6\u06e1\u06ec\u06da\u06e7\u06e5\u06e6\u06db\u06d7\u06d9\u06e5\u06d8\u06eb\u06e0\u06d9\u06d6\u06d9\u06e2\u06d7\u06d6\u06e5\u06d8\u06ec\u06da\u06e5\u06d8\u06da\u06dc\u06da\u06e1\u06e7\u06d9\u06ec\u06da\u06e8\u06ec\u06e0\u06d9\u06e1\u06e8\u06e5\u06d8\u06e6\u06e1\u06eb\u06e1\u06d9\u06ec";
					continue;
				default:
					continue;
			}
		}
	}
}
