/*
 * Drives each library entry point once against local stub servers and prints numbered results
 * instead of asserting them. The calls depend on their order: the stubs must be pointed at before
 * any call, login reuses the pin that registration returned, and the system properties are set
 * before the URL list is built. Image loading and the network check run against the same stub
 * base, and the stubs are stopped at the end.
 */
package com.mirino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import com.mirino.api.CC;
import com.mirino.api.HCC;
import com.mirino.help.Host;
import com.mirino.stubs.StubServer;
import com.mirino.utils.ImageManager;
import com.mirino.utils.S2PHelper;
import com.mirino.utils2.CheckNetwork;
import com.mirino.utils2.L;
import com.mirino.utils2.Misc;
import com.mirino.utils2.json2;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The library calls of the rest of the program, once each, against the stub servers:
 * mvn test -Dtest=Example. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

	@Test
	public void run() throws Exception {
		// pointAppAtIt must run before any API call so that the endpoints reach the local stubs;
		// stubs.stop() at the end releases them.
		StubServer stubs = new StubServer("FR").pointAppAtIt();
		Activity activity = Robolectric.setupActivity(Activity.class);

		System.out.println("9  geo: " + CC.getCountryFromGeoLocation());
		Map<String, String> user = CC.ccRegisterUser("ann@mail.example", "5550100");
		// The second, identical registration shows the repeat answer, which ApiTest expects to be
		// need_password=true with no pin.
		System.out.println("10 register: " + user + ", again: " + CC.ccRegisterUser("ann@mail.example", "5550100"));
		// Login reuses the pin from the first registration, so it has to come after it; the
		// "0000x" call shows a refused login.
		System.out.println("11 login: " + CC.ccLoginUser("ann@mail.example", user.get("pin"), "5550100")
				+ ", wrong password: " + CC.ccLoginUser("ann@mail.example", "0000x", "5550100"));
		System.out.println("12 forgot: " + CC.ccForgotPassword("ann@mail.example")
				+ ", install status: " + CC.changeAppInstallStatus("bob@mail.example", "com.example.game", "sig"));
		System.out.println("13 sms: " + CC.ccSendSMS("5550100", user.get("pin")));
		// The overrides come before getUrls so that it builds its version, oem and country list
		// rather than the nogl or default result.
		ShadowSystemProperties.override("bst.config.GlMode", "1");
		ShadowSystemProperties.override("bst.config.version", "2.5.1.7");
		ShadowSystemProperties.override("bst.config.oem", "acme");
		System.out.println("14 urls: " + CC.getUrls(activity, "http://img.example/bg_", "http://img.example/bg.img"));
		HCC.setAppMode("tablet");
		HCC.runex("com.example.game", ".Main");
		// received holds what setAppMode and runex sent to the stub host server.
		System.out.println("15 host received: " + stubs.host.received);

		ImageManager images = new ImageManager(activity, "images");
		ImageView view = new ImageView(activity);
		String url = stubs.base + "/image/logo.png";
		// The view is tagged with its URL before loading; UtilsTest shows that the tag becomes
		// null once the image is set.
		view.setTag(url);
		images.displayImage(url, activity, view);
		// The download runs on ImageManager's own thread, so the main looper is idled until a
		// drawable appears or the wait runs out.
		Host.idleUntil(() -> view.getDrawable() != null);
		System.out.println("16 image shown: " + (view.getDrawable() != null) + ", cached at " + images.getURL(url));

		S2PHelper s2p = new S2PHelper(activity);
		System.out.println("17 s2p mapping done: " + s2p.isS2PMappingDone() + ", delete message: "
				+ S2PHelper.getPackageFromMessage(S2PHelper.getPackageDeleteMessage("com.example.game", true))
				+ " forced " + S2PHelper.getIsForcedFromMessage(S2PHelper.getPackageDeleteMessage("com.example.game", true)));
		s2p.startS2PGPSetup("com.example.game", "Game");
		System.out.println("   started: " + shadowOf(activity.getApplication()).getNextStartedActivity());
		Map<String, PackageInfo> apps = new HashMap<String, PackageInfo>();
		Misc.getInstalledApps(activity, false, apps);
		System.out.println("18 installed apps: " + apps.keySet());
		String translateCall = L.GAPI_TRANSLATE_URL + "?key=k&source=en&target=de&q=hello";
		// The same URL is fetched twice: once printed raw, and once reduced by getResults.
		System.out.println("19 json: " + json2.getJson(translateCall) + ", results: "
				+ json2.getResults(json2.getJson(translateCall)));
		System.out.println("20 online: " + new CheckNetwork(activity).isOnline()
				+ ", lookupHost(127.0.0.1): " + Integer.toHexString(CheckNetwork.lookupHost("127.0.0.1")));
		stubs.stop();
	}
}
