/*
 * Runs once as a launcher: it resets the server and device, optionally stores credentials, starts
 * the app, lets replies arrive, and prints the visible texts between marker lines.
 */
package com.ralvelix.volunteercenter;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): runs the app in Robolectric from its launcher, SplashActivity,
 * against the stand-in server, and prints what the screen shows. With -Dlogin=phone:password the
 * device holds those credentials, as after an earlier login, and the app logs on by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		App.reset();
		String login = System.getProperty("login");
		if (login != null) {
			// The value is split at its first colon, so the password may itself contain colons; a
			// value with no colon throws.
			App.loggedIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
		}
		Activity main = App.start();
		App.settle();
		System.out.println("---- screen ----\n" + App.screen(main) + "----------------");
	}
}
