/*
 * Runs the app once as a manual check, outside the assertions: it offers version 2.2 through a
 * fresh server, streams every log line to standard output and prints the update dialog's title and
 * message.
 */
package com.galnonix.plane;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import updates.UpdateServer;

/** Starts the app under Robolectric, its host, against the update server's replacement:
 *  mvn -B test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		UpdateServer server = new UpdateServer();
		server.put("uc_1001", 1, 1, "2.2", "新版本 2.2", "https://updates.example/plane.apk");
		// Assigned outright rather than by pattern, so it works whatever the field held before.
		linePlane.CATEGORY_CONTENTS_URL = server.url();
		ShadowLog.stream = System.out;
		LinePlaneTest.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / "
				+ shadowOf(dialog).getMessage());
		server.stop();
	}
}
