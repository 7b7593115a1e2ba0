/*
 * Tests the utils2 helpers against a US stub server and against a URL that never answers. It
 * covers which installed packages the app list keeps and how it treats entries already in the map,
 * translation with its fallbacks, JSON fetching and results extraction, and the network check with
 * address packing.
 */
package com.mirino.utils2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.mirino.stubs.StubServer;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Utils2Test {

	Application app = RuntimeEnvironment.getApplication();
	StubServer stubs;
	String down;

	@Before
	public void startStubs() throws Exception {
		stubs = new StubServer("US").pointAppAtIt();
		// down is a URL that no server answers, used to make calls fail.
		down = StubServer.unreachable();
	}

	@After
	public void stopStubs() {
		stubs.stop();
	}

	/**
	 * Builds a minimal package: the flags decide whether it counts as system, and the version may
	 * be null.
	 */
	static PackageInfo pkg(String name, String version, int flags) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.versionName = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		p.applicationInfo.flags = flags;
		return p;
	}

	@Test
	public void installedAppsSkipSystemAndKeepFirstEntry() {
		// Six packages: two ordinary versioned ones, one without a version name, a com.google and
		// a com.android one, and one flagged as system.
		for (PackageInfo p : new PackageInfo[] {pkg("com.example.game", "1.0", 0), pkg("com.example.notes", "2.1", 0),
				pkg("com.example.unversioned", null, 0), pkg("com.google.maps", "1.0", 0),
				pkg("com.android.settings", "1.0", 0), pkg("org.example.core", "1.0", ApplicationInfo.FLAG_SYSTEM)})
			shadowOf(app.getPackageManager()).installPackage(p);
		Map<String, PackageInfo> apps = new HashMap<String, PackageInfo>();
		PackageInfo earlier = pkg("com.example.notes", "1.0", 0);
		apps.put("com.example.notes", earlier);
		Misc.getInstalledApps(app, false, apps);
		assertTrue(apps.containsKey("com.example.game"));
		// An entry already in the map is kept, so the earlier 1.0 notes entry survives the
		// installed 2.1 one.
		assertSame(earlier, apps.get("com.example.notes"));
		for (String skipped : new String[] {"com.example.unversioned", "com.google.maps", "com.android.settings",
				"org.example.core"})
			assertFalse(skipped, apps.containsKey(skipped));
		// A null package is answered false rather than throwing.
		assertFalse(Misc.isSystemPackage(null));
	}

	@Test
	public void translateKeepsTextForEnglishAndOnFailure() {
		// The stub prefixes the target code; English returns the text unchanged, and a failed call
		// below also returns the input.
		assertEquals("[de] hello", Misc.GoogleTranlate("hello", "de"));
		assertEquals("hello", Misc.GoogleTranlate("hello", "en"));
		L.GAPI_TRANSLATE_URL = down;
		assertEquals("hello", Misc.GoogleTranlate("hello", "de"));
	}

	@Test
	public void jsonObjectsArraysAndScalars() {
		Map<String, String> bodies = Map.of("/json/object", "{\"a\":1}", "/json/array", "[{\"a\":1},{\"a\":2}]",
				"/json/scalar", "42", "/json/odd", "{\"results\":5}");
		// An extra stub route serves fixed bodies: an object, an array, a bare number, and an
		// object whose results field is not an array.
		stubs.server.createContext("/json/", exchange -> StubServer.respond(exchange, 200, "application/json",
				bodies.get(exchange.getRequestURI().getPath())));
		JSONObject object = json2.getJson(stubs.base + "/json/object");
		// json-simple parses integers as Long, hence 1L.
		assertEquals(1L, object.get("a"));
		JSONArray wrapped = json2.getResults(object);
		assertEquals(1, wrapped.size());
		// A plain object is wrapped in a one-element array that holds that same object.
		assertSame(object, wrapped.get(0));

		JSONArray results = json2.getResults(json2.getJson(stubs.base + "/json/array"));
		assertEquals(2, results.size());
		assertEquals(2L, ((JSONObject) results.get(1)).get("a"));

		// A top-level scalar and a failed request both give null.
		assertNull(json2.getJson(stubs.base + "/json/scalar"));
		assertNull(json2.getJson(stubs.base + "/missing"));
		assertNull(json2.getResults(null));
		// A results field that is not an array also gives null.
		assertNull(json2.getResults(json2.getJson(stubs.base + "/json/odd")));
	}

	@Test
	public void onlineOnlyWhenTestUrlAnswers() {
		assertTrue(new CheckNetwork(app).isOnline());
		L.TEST_URL = down;
		assertFalse(new CheckNetwork(app).isOnline());
		// The first octet lands in the lowest byte: 127 becomes 0x7F at the bottom and the final 1
		// becomes 0x01 at the top.
		assertEquals(0x0100007F, CheckNetwork.lookupHost("127.0.0.1"));
	}
}
