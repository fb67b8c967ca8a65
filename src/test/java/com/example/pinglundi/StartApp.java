/*
 * Runs the app end to end once for a person to look at: output goes to standard out and
 * target/screen.png, and nothing is asserted, so it fails only on an exception.
 */
package com.example.pinglundi;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): starts the server stand-in with
 * stubs/server/sample-data.json, points the server setting at it, launches MainActivity through
 * the launcher intent, logs in through the form with a sample account, prints what the screen
 * shows and writes it to target/screen.png. Not a test of its own (its name leaves it out of mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppRunner runner = new AppRunner();
		try {
			System.out.println("server stand-in on 127.0.0.1:" + runner.server.getPort() + " with stubs/server/sample-data.json");
			runner.launch();
			System.out.println("---- login form ----\n" + runner.screen());
			System.out.println("logging in as " + AppRunner.ACCOUNT + " / " + AppRunner.PASSWORD);
			runner.loginHome(AppRunner.ACCOUNT, AppRunner.PASSWORD);
			// A condition that is never true just lets 500 ms of work run so Home has settled
			// before the capture.
			runner.waitFor(() -> false, 500);
			File file = runner.png("target/screen.png");
			System.out.println("---- " + runner.top().getClass().getSimpleName() + " ----\n" + runner.screen());
			System.out.println("screen written to " + file.getAbsolutePath());
		} finally {
			// In finally so the runner is stopped even when launch or login throws.
			runner.stop();
		}
	}
}
