package com.meldara.code;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatro.view.ChildActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Starts the app as its launcher does, on a given registration chip record (null: none), and
 * works its registration screen.
 */
public class AppRun {

	public static final File CHIP = new File(System.getenv("ZHD_CHIP"));

	public final ActivityController<FrameworkActivity> controller;

	public AppRun(String record) throws Exception {
		chip(record);
		controller = Robolectric.buildActivity(FrameworkActivity.class).setup();
		// The startup read runs in the background and closes the progress dialog when done.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	public static void chip(String record) throws Exception {
		if (record == null) {
			CHIP.delete();
		} else {
			Files.write(CHIP.toPath(), record.getBytes(StandardCharsets.UTF_8));
		}
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public FrameworkActivity activity() {
		return controller.get();
	}

	public ChildActivity root() {
		return activity().getCurrentChild();
	}

	public String text(int id) {
		return ((TextView) root().findViewById(id)).getText().toString();
	}

	public void type(String code) {
		((EditText) root().findViewById(R.id.text_lock)).setText(code);
	}

	/** Types the code, clicks Submit and returns the toast that the attempt ends with. */
	public String register(String code) throws Exception {
		final int shown = ShadowToast.shownToastCount();
		type(code);
		root().findViewById(R.id.text_submit).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	public void destroy() {
		controller.pause().stop().destroy();
	}
}
