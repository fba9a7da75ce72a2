/*
 * Robolectric tests that start linePlane against a loopback UpdateServer and check what it leaves
 * behind: the settings of its GL view, its log lines on the galnonix_debug and LLPay tags, the two
 * flags saved in the Cocos2dx preferences, and the update dialog and the intent its positive
 * button starts. setUp gives each test a fresh server and points the static CATEGORY_CONTENTS_URL
 * at it, so that within a test server.put must come before start. Several tests start the activity
 * twice and compare the two runs.
 */
package com.galnonix.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import updates.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class LinePlaneTest {
	private UpdateServer server;

	/** Starts linePlane as the host does, waits for its update check and runs what it posted. */
	static linePlane start() throws InterruptedException {
		// setup() takes the activity through create, start and resume, so the update check has
		// been launched by the time the loop below looks for its thread.
		linePlane activity = Robolectric.buildActivity(linePlane.class).setup().get();
		// getAllStackTraces lists only live threads, so a check that has already finished is
		// simply not joined; a join that passes its 10-second limit returns without failing the
		// test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(linePlane.class.getName() + "$")) {
				thread.join(10000);
			}
		}
		// Runs whatever the joined threads queued on the main looper, such as showing the dialog
		// or saving the flags, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static SharedPreferences prefs() {
		// Same file name as the Cocos2dxHelper stub uses, so tests read and seed exactly what the
		// app saves.
		return RuntimeEnvironment.getApplication().getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Before
	public void setUp() throws Exception {
		server = new UpdateServer();
		// the app's own address, on https only, moved to the replacement
		linePlane.CATEGORY_CONTENTS_URL = linePlane.CATEGORY_CONTENTS_URL.replaceFirst("^https://.*=$", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void appStartRegistersPayEnvironment() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof PlaneApplication);
		assertSame(RuntimeEnvironment.getApplication(), SDKCore.environment);
	}

	@Test
	public void gameScreenShowsGlViewWithStencil() throws Exception {
		ViewGroup content = start().findViewById(android.R.id.content);
		// mEGLConfigChooser and the size fields below are GLSurfaceView internals filled by
		// setEGLConfigChooser(red, green, blue, alpha, depth, stencil).
		Object chooser = ReflectionHelpers.getField(content.getChildAt(0), "mEGLConfigChooser");
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		int[] sizes = new int[6];
		String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		for (int i = 0; i < 6; i++) {
			sizes[i] = ReflectionHelpers.getField(chooser, names[i]);
		}
		// Expects 5-6-5 colour bits, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		assertEquals("[5, 6, 5, 0, 16, 8]", java.util.Arrays.toString(sizes));
	}

	@Test
	public void paySdkListenersLogToDebugTag() throws Exception {
		start();
		// The UCGameSdk stub reports init with getLocalClassName; the class is not under the
		// package com.galnonix.trueplane.uc, so the full name appears.
		assertEquals("init com.galnonix.plane.linePlane", logs("galnonix_debug").get(0));
		// Null if linePlane registered nothing under type 1 with the stub.
		SDKCallbackListener pay = (SDKCallbackListener) UCGameSdk.defaultSdk().getCallback(1);
		pay.onSuccessful(200, new Response("paid"));
		pay.onErrorResponse(new SDKError("not paid"));
		List<String> logs = logs("galnonix_debug");
		// Only the last two entries are compared, so earlier init and channel lines do not matter.
		assertEquals(List.of("paid", "not paid"), logs.subList(logs.size() - 2, logs.size()));
	}

	@Test
	public void channelComesFromManifestOrDefaults() throws Exception {
		start();
		assertEquals("uc_1001", linePlane.productId);
		assertEquals("uc_1001", logs("galnonix_debug").get(1));
		// Removing CHANNEL from the package's meta-data affects only the next start, which must
		// then fall back to 000000.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.galnonix.trueplane.uc").applicationInfo.metaData.remove("CHANNEL");
		start();
		assertEquals("000000", linePlane.productId);
	}

	@Test
	public void loginGetsChannelSavedLevelAndVersion() throws Exception {
		start();
		// Saved after the first start, which logged level 1, so only the second login reports 7.
		prefs().edit().putInt("levelNum", 7).commit();
		start();
		assertEquals(List.of("login com.galnonix.plane.linePlane product uc_1001 level 1 version 2.1",
				"login com.galnonix.plane.linePlane product uc_1001 level 7 version 2.1"), logs("LLPay"));
	}

	@Test
	public void newerVersionSavesFlagsAndOffersUpdate() throws Exception {
		// Arguments are isShowPrice 1, payConfirm 2, version 2.2 against the app's 2.1; both flags
		// become true and the dialog appears.
		server.put("uc_1001", 1, 2, "2.2", "新版本", "https://updates.example/plane.apk");
		linePlane activity = start();
		assertTrue(prefs().getBoolean("isShowPrice", false));
		assertTrue(prefs().getBoolean("isNeedShowDialog", false));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		assertEquals("新版本", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://updates.example/plane.apk", intent.getDataString());
	}

	@Test
	public void sameVersionOrPlainHttpLinkSavesFlagsOnly() throws Exception {
		server.put("uc_1001", 0, 0, "2.1", "新版本", "https://updates.example/plane.apk");
		start();
		server.put("uc_1001", 0, 0, "2.2", "新版本", "http://updates.example/plane.apk");
		// Both flags are preset to true, so the false values below prove that the second start
		// wrote them.
		prefs().edit().putBoolean("isShowPrice", true).putBoolean("isNeedShowDialog", true).commit();
		start();
		assertFalse(prefs().getBoolean("isShowPrice", true));
		assertFalse(prefs().getBoolean("isNeedShowDialog", true));
		// Covers both starts: neither the unchanged version nor the newer http link showed a
		// dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unknownProductOrNoServerSavesAndShowsNothing() throws Exception {
		// Only "other" is in the table, so uc_1001 gets {}; after the stop below, the second start
		// cannot connect at all.
		server.put("other", 1, 1, "9.0", "新版本", "https://updates.example/plane.apk");
		start();
		server.stop();
		start();
		assertFalse(prefs().contains("isShowPrice"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void getWebContentJoinsLinesOrGivesEmpty() throws Exception {
		server.put("uc_1001", 1, 1, "2.1", "d", "u");
		String body = linePlane.getWebContent(server.url() + "uc_1001");
		// The server pretty-prints with an indent of 2 and the lines are joined without breaks: 1
		// + 2 spaces, "data": and a space, {, 4 spaces, "isShowPrice": 1, comes to 33 characters.
		assertEquals("{  \"data\": {    \"isShowPrice\": 1,", body.substring(0, 33));
		server.stop();
		// With the server stopped, the failed connection yields an empty string rather than an
		// exception.
		assertEquals("", linePlane.getWebContent(server.url() + "uc_1001"));
	}
}
