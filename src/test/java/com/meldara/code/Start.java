package com.meldara.code;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here:
 * mvn test -Dtest=Start [-Ddevice=TYPE,DEVICE,DEADLINE] [-Dcode=CODE]
 * -Ddevice records an unregistered device on the registration chip; without it there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String device = System.getProperty("device");
		String code = System.getProperty("code");
		AppRun app = new AppRun(device == null ? null : "0," + device);
		if (code != null) {
			app.register(code);
		}
		System.out.println("title:  " + app.text(R.id.text_title));
		System.out.println("device: " + app.text(R.id.text_device));
		System.out.println("time:   " + app.text(R.id.text_time));
		System.out.println("code:   " + app.text(R.id.text_lock));
		System.out.println("toast:  " + ShadowToast.getTextOfLatestToast());
		app.destroy();
	}
}
