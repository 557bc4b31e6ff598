/*
 * Runs the registration app end to end through AppRun, each test on its own chip record. The tests
 * check the root screen's device, deadline and title texts and the grouping of the typed code.
 * They also cover the length checks on Submit, quitting, a configuration change and the register
 * action's intent.
 */
package com.meldara.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.meldara.code.dev.ZHDRegister;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkActivityTest {

	/** A Qpad X3 (chip storage) with serial 1234567 and deadline 2026-12-31. */
	static final String QPAD_7 = "001,001023045067,020026012031";

	/**
	 * Every test must assign it, since the After method destroys it.
	 */
	private AppRun app;

	@After
	public void destroy() {
		app.destroy();
	}

	private String string(int id, Object... args) {
		return app.activity().getString(id, args);
	}

	@Test
	public void startShowsTheRootChildWithDefaultsWhenNothingIsRecorded() throws Exception {
		app = new AppRun(null);
		assertTrue(app.root() instanceof RootActivity);
		assertEquals(View.VISIBLE, app.activity().findViewById(R.id.root_layout).getVisibility());
		assertEquals(string(R.string.title_number), app.text(R.id.text_device));
		assertEquals(string(R.string.title_time), app.text(R.id.text_time));
		assertEquals(string(R.string.app_name), app.text(R.id.text_title));
	}

	@Test
	public void startShowsAnUnregisteredSerial() throws Exception {
		// A record starting with 0 is an unregistered device: its serial shows, while deadline and
		// title keep their default texts.
		app = new AppRun("0," + QPAD_7);
		assertEquals(string(R.string.title_serial_number, "1234567"), app.text(R.id.text_device));
		assertEquals(string(R.string.title_time), app.text(R.id.text_time));
		assertEquals(string(R.string.app_name), app.text(R.id.text_title));
	}

	@Test
	public void startShowsTheDeadlineAndModelOfARegisteredDevice() throws Exception {
		// With 1, the deadline and the model label replace the defaults.
		app = new AppRun("1," + QPAD_7);
		assertEquals(string(R.string.title_item_time, "2026-12-31"), app.text(R.id.text_time));
		assertEquals(string(R.string.title_item_code, "Qpad X3"), app.text(R.id.text_title));
	}

	@Test
	public void codeEntryIsRegroupedInThrees() throws Exception {
		app = new AppRun(null);
		app.type("abcdefgh");
		// Typing regroups the entry into threes separated by spaces, so "abcdefgh" becomes "abc
		// def gh".
		assertEquals("abc def gh", app.text(R.id.text_lock));
	}

	@Test
	public void registerChecksTheCodeLengthAndTheStandInRefusesTheRest() throws Exception {
		app = new AppRun("0," + QPAD_7);
		// Each device type has its own wrong-length toast, and a code of accepted length that does
		// not register ends in toast_reg_false.
		assertEquals(string(R.string.toast_reg_key_none_7), app.register("123 456"));
		assertEquals(string(R.string.toast_reg_false), app.register("123456789012345678901"));
		app.destroy();
		app = new AppRun("0,011,012034056078,020026012031");
		assertEquals(string(R.string.toast_reg_key_none_8), app.register("123456789012345678901"));
		assertEquals(string(R.string.toast_reg_false), app.register("123456789012345678901234"));
		app.destroy();
		app = new AppRun(null);
		// With no device recorded, Submit ends in a toast with the title_number text.
		assertEquals(string(R.string.title_number), app.register("123456789012345678901"));
	}

	@Test
	public void quitEndsTheApp() throws Exception {
		app = new AppRun(null);
		app.root().findViewById(R.id.text_quit).performClick();
		assertTrue(app.activity().isFinishing());
	}

	@Test
	public void configurationChangeKeepsTheCodeAndReadsAgain() throws Exception {
		app = new AppRun(null);
		app.type("abcdefgh");
		// The chip gets its record only after start, so the serial can only appear through a new
		// read.
		AppRun.chip("0," + QPAD_7);
		Configuration landscape = new Configuration(app.activity().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// RootActivity handles the change itself (manifest configChanges): the system calls it.
		app.root().onConfigurationChanged(landscape);
		// The serial appears after the reread, and the typed code survives the change.
		AppRun.waitFor(() -> app.text(R.id.text_device).equals(string(R.string.title_serial_number, "1234567")));
		assertEquals("abc def gh", app.text(R.id.text_lock));
	}

	@Test
	public void registerActionOpensTheApp() throws Exception {
		app = new AppRun(null);
		// startActivity sends the register action, and the manifest resolves it to
		// FrameworkActivity.
		assertTrue(ZHDRegister.startActivity(app.activity()));
		Intent started = shadowOf(app.activity()).getNextStartedActivity();
		assertEquals(ZHDRegister.ACTION, started.getAction());
		assertEquals(FrameworkActivity.class.getName(),
				app.activity().getPackageManager().resolveActivity(started, 0).activityInfo.name);
	}
}
