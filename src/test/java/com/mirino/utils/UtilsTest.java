/*
 * Tests two helpers. ImageManager downloads an image, shows it, and keeps a file that answers
 * later lookups even after the server stops. S2PHelper reports its mapping as done only when its
 * app is installed and that app's preferences hold a non-blank token; it also starts the setup
 * screen with an intent and builds hide, show and delete messages. The image test uses its own
 * stub server without pointAppAtIt, because it passes full stub URLs.
 */
package com.mirino.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.widget.ImageView;

import com.mirino.help.Host;
import com.mirino.stubs.StubServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void imageManagerShowsCachesAndGivesFilePath() throws Exception {
		// Only stubs.base is used here, and the finally stops the server even when an assertion
		// fails.
		StubServer stubs = new StubServer("US");
		try {
			Activity activity = Robolectric.setupActivity(Activity.class);
			ImageManager images = new ImageManager(activity, "images");
			String url = stubs.base + "/image/logo.png";
			ImageView view = new ImageView(activity);
			view.setTag(url);
			images.displayImage(url, activity, view);
			Host.idleUntil(() -> view.getDrawable() != null);
			assertNotNull(view.getDrawable());
			// The tag is cleared once the bitmap has been set.
			assertNull(view.getTag());

			String path = images.getURL(url);
			// Cached files live in the named folder under the external files dir, with a file name
			// that url2f makes from the URL.
			assertEquals(new File(new File(activity.getExternalFilesDir(null), "images"), ImageManager.url2f(url)),
					new File(path));
			assertTrue(new File(path).length() > 0);
			// With the HTTP server stopped, the second lookup can only be answered from the cached
			// file.
			stubs.server.stop(0);
			assertEquals(path, images.getURL(url));

			// A URL the stub does not serve gives null rather than a path.
			assertNull(images.getURL(stubs.base + "/image/gone.png"));
		} finally {
			stubs.stop();
		}
	}

	@Test
	public void s2pMappingNeedsTheAppAndItsToken() throws Exception {
		S2PHelper helper = new S2PHelper(app);
		assertFalse(helper.isS2PMappingDone());

		PackageInfo s2p = new PackageInfo();
		s2p.packageName = "com.mirino.s2p";
		s2p.applicationInfo = new ApplicationInfo();
		s2p.applicationInfo.packageName = s2p.packageName;
		// The package is given a data dir beside this app's own, for the package context created
		// below.
		s2p.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), s2p.packageName).getPath();
		s2p.applicationInfo.targetSdkVersion = 23;
		shadowOf(app.getPackageManager()).installPackage(s2p);
		// Installed but without a token, the mapping is still not done.
		assertFalse(helper.isS2PMappingDone());

		Context s2pContext = app.createPackageContext("com.mirino.s2p", 0);
		// A token of only a space counts as not done.
		s2pContext.getSharedPreferences("FL", Context.MODE_PRIVATE).edit().putString("token", " ").commit();
		assertFalse(helper.isS2PMappingDone());
		s2pContext.getSharedPreferences("FL", Context.MODE_PRIVATE).edit().putString("token", "t0k3n").commit();
		assertTrue(helper.isS2PMappingDone());
	}

	@Test
	public void s2pSetupStartsTheSetupActivity() {
		new S2PHelper(app).startS2PGPSetup("com.example.game", "Game");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.mirino.START_S2PGP_SETUP", started.getAction());
		assertEquals("com.example.game", started.getStringExtra(S2PHelper.PACKAGE));
		assertEquals("Game", started.getStringExtra("title"));
		// Starting from an Application context needs FLAG_ACTIVITY_NEW_TASK, which this checks.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void messagesCarryPackageAndOnlyDeleteCarriesForced() {
		Message hide = S2PHelper.getPackageHideMessage("com.example.a");
		Message show = S2PHelper.getPackageShowMessage("com.example.b");
		Message delete = S2PHelper.getPackageDeleteMessage("com.example.c", true);
		assertEquals(S2PHelper.HIDE_PACKAGE, hide.what);
		assertEquals(S2PHelper.SHOW_PACKAGE, show.what);
		assertEquals(S2PHelper.DELETE_PACKAGE, delete.what);
		assertEquals("com.example.a", S2PHelper.getPackageFromMessage(hide));
		assertEquals("com.example.b", S2PHelper.getPackageFromMessage(show));
		assertEquals("com.example.c", S2PHelper.getPackageFromMessage(delete));
		// Hide and show messages carry only the package, so forced reads false for them; delete
		// carries the flag as it was given.
		assertFalse(S2PHelper.getIsForcedFromMessage(hide));
		assertFalse(S2PHelper.getIsForcedFromMessage(show));
		assertTrue(S2PHelper.getIsForcedFromMessage(delete));
		assertFalse(S2PHelper.getIsForcedFromMessage(S2PHelper.getPackageDeleteMessage("com.example.c", false)));
	}
}
