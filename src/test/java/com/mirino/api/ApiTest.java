/*
 * Tests the cloud connect calls against a fresh stub server for country DE in every test, started
 * in @Before and stopped in @After. It covers the register, login, reset and install-status
 * sequence, the raw SMS body, and the null or false results when no server answers. It also checks
 * the image URL lists that getUrls builds from system properties, saved data and the country, and
 * the strings the host server receives.
 */
package com.mirino.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirino.stubs.StubServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	/**
	 * getUrls appends pieces plus ".img" to PREFIX and ends its list with DEFAULT, as the expected
	 * lists below show.
	 */
	static final String PREFIX = "http://img.example/bg_";
	static final String DEFAULT = "http://img.example/bg.img";

	StubServer stubs;
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startStubs() throws Exception {
		stubs = new StubServer("DE").pointAppAtIt();
	}

	@After
	public void stopStubs() {
		stubs.stop();
	}

	@Test
	public void geoLocationGivesFirstLine() {
		assertEquals("DE", CC.getCountryFromGeoLocation());
	}

	@Test
	public void registerThenLoginForgotAndInstallStatus() {
		// Before registration the reset call is false, so the stub only knows registered users.
		assertFalse(CC.ccForgotPassword("ann@mail.example"));
		Map<String, String> user = CC.ccRegisterUser("ann@mail.example", "5550100");
		assertEquals("false", user.get("need_password"));
		assertTrue(user.get("pin").matches("\\d{4}"));
		assertFalse(user.get("key").isEmpty());
		assertFalse(user.get("secret").isEmpty());
		// A second registration of the same address returns only need_password=true, with no pin,
		// key or secret.
		assertEquals(Map.of("need_password", "true"), CC.ccRegisterUser("ann@mail.example", "5550100"));

		Map<String, String> login = CC.ccLoginUser("ann@mail.example", user.get("pin"), "5550100");
		assertEquals(Map.of("success", "true", "pin", user.get("pin"), "key", user.get("key"),
				"secret", user.get("secret")), login);
		// A wrong password still returns a map: success=false, with the reason given as text.
		Map<String, String> refused = CC.ccLoginUser("ann@mail.example", "wrong", "5550100");
		assertEquals("false", refused.get("success"));
		assertEquals("wrong password", refused.get("reason"));

		assertTrue(CC.ccForgotPassword("ann@mail.example"));
		assertTrue(CC.changeAppInstallStatus("ann@mail.example", "com.example.game", "sig"));
		// Install status is true only for the registered address; bob never registered.
		assertFalse(CC.changeAppInstallStatus("bob@mail.example", "com.example.game", "sig"));
	}

	@Test
	public void sendSmsGivesTheRawBody() {
		assertEquals("SMS to 5550100: your pin is 1234", CC.ccSendSMS("5550100", "1234"));
	}

	@Test
	public void unreachableServerGivesNullOrFalse() throws Exception {
		String down = StubServer.unreachable();
		// The chained assignment points every endpoint at one unreachable URL; these are static
		// fields, so the change outlives this test unless something reassigns them.
		CC.CC_GEO_URL = L.CC_REGISTER_USER_URL = L.CC_LOGIN_USER = L.CC_FORGOT_PASSWORD = L.CC_SEND_SMS_URL =
				L.CC_SET_APP_INSTALL_STATUS = down;
		assertNull(CC.getCountryFromGeoLocation());
		assertNull(CC.ccRegisterUser("ann@mail.example", "5550100"));
		assertNull(CC.ccLoginUser("ann@mail.example", "1234", "5550100"));
		assertNull(CC.ccSendSMS("5550100", "1234"));
		assertFalse(CC.ccForgotPassword("ann@mail.example"));
		assertFalse(CC.changeAppInstallStatus("ann@mail.example", "com.example.game", "sig"));
		// getUrls falls back to the country US
		ShadowSystemProperties.override("bst.config.GlMode", "1");
		ShadowSystemProperties.override("bst.config.version", "2.5.1.7");
		assertEquals(PREFIX + "2.5.1.7.US.img", CC.getUrls(context, PREFIX, DEFAULT).get(0));
	}

	@Test
	public void urlsWithoutVersionAreNoglOrDefault() {
		// With no version at all, an unset GlMode gives only the nogl URL and GlMode 1 gives only
		// DEFAULT.
		assertEquals(List.of(PREFIX + "nogl.img"), CC.getUrls(context, PREFIX, DEFAULT));
		ShadowSystemProperties.override("bst.config.GlMode", "1");
		assertEquals(List.of(DEFAULT), CC.getUrls(context, PREFIX, DEFAULT));
	}

	@Test
	public void urlsFromVersionOemAndCountryEndInDefault() {
		ShadowSystemProperties.override("bst.config.version", "2.5.1.7");
		ShadowSystemProperties.override("bst.config.oem", "acme");
		assertEquals(List.of(PREFIX + "2.5.1_nogl.img"), CC.getUrls(context, PREFIX, DEFAULT));

		ShadowSystemProperties.override("bst.config.GlMode", "1");
		context.getSharedPreferences(HDA.PREFS, Context.MODE_PRIVATE).edit().putString("version", "3.0.2.9").commit();
		// Traced order: full version with country, three-part version with country, full version
		// with oem, full version alone, oem alone, three-part version with oem, three-part version
		// alone, then DEFAULT.
		assertEquals(List.of(PREFIX + "3.0.2.9.DE.img", PREFIX + "3.0.2.DE.img", PREFIX + "3.0.2.9_acme.img",
				PREFIX + "3.0.2.9.img", PREFIX + "acme.img", PREFIX + "3.0.2_acme.img", PREFIX + "3.0.2.img", DEFAULT),
				CC.getUrls(context, PREFIX, DEFAULT));
	}

	@Test
	public void hostServerReceivesModeAndRunex() {
		HCC.setAppMode("tablet");
		HCC.runex("com.example.game", ".Main");
		// The host stub records the mode as it was sent, and runex as "runex+" followed by
		// package, "/" and activity.
		assertEquals(List.of("tablet", "runex+com.example.game/.Main"), stubs.host.received);
	}
}
