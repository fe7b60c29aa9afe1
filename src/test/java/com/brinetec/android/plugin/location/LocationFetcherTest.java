/*
 * Robolectric tests that drive LocationFetcher against the shadowed LocationManager. Each test
 * simulates a GPS fix, either before start so it is only available as the last known location, or
 * after the listener is registered so it arrives as an update. The test then polls until the
 * fetcher reacts and checks three places: the static latest, two preference strings, and a cookie.
 * The cookie holds Base64 of a 16-byte IV followed by AES/CBC ciphertext of "longitude,latitude".
 * The last test checks that the fetcher's looper thread ends both when GPS is disabled and when no
 * fix comes before the simulated clock runs on.
 */
package com.brinetec.android.plugin.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.webkit.CookieManager;

import java.time.Duration;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LocationFetcherTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private LocationManager manager;

	@Before
	public void setUp() {
		manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// latest is static, so without this reset a fix stored by an earlier test would already
		// satisfy getLatest.
		LocationFetcher.latest = null;
	}

	private void simulateFix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// simulateLocation records the fix as the provider's last known location and also delivers
		// it to any listener registered at that moment.
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls at most 200 times, 25 ms apart (about 5 s), and returns quietly on timeout, so the
		// assertions that follow are what report a failure.
		for (int i = 0; i < 200 && !done.call(); i++) Thread.sleep(25);
	}

	private void assertStored(double latitude, double longitude) throws Exception {
		assertEquals(latitude, LocationFetcher.getLatest().latitude, 0);
		assertEquals(longitude, LocationFetcher.getLatest().longitude, 0);
		SharedPreferences prefs = app.getSharedPreferences(PluginConfig.getPrefsName(), Context.MODE_PRIVATE);
		// Stored with String.valueOf, so 31.23 must read back as "31.23".
		assertEquals(String.valueOf(latitude), prefs.getString("brinetecLat", null));
		assertEquals(String.valueOf(longitude), prefs.getString("brinetecLon", null));

		String cookie = CookieManager.getInstance().getCookie(PluginConfig.getCookieUrl());
		assertTrue(cookie, cookie.startsWith("PPI_location="));
		// The cookie value is unwrapped Base64: its first 16 bytes are the CBC IV and the rest is
		// the ciphertext.
		byte[] sealed = Base64.decode(cookie.substring("PPI_location=".length()), Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key is the UTF-8 bytes of the AesKey setting, which AES only accepts at 16, 24 or 32
		// bytes.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PluginConfig.getValue("AesKey").getBytes("UTF-8"), "AES"),
				new IvParameterSpec(Arrays.copyOf(sealed, 16)));
		// Longitude comes first, so the fix 31.23, 121.47 must decrypt to "121.47,31.23".
		assertEquals(longitude + "," + latitude,
				new String(cipher.doFinal(Arrays.copyOfRange(sealed, 16, sealed.length)), "UTF-8"));
	}

	@Test
	public void lastKnownFixIsStoredAndSetAsEncryptedCookie() throws Exception {
		// Simulated before start with no listener yet, so only a last-known lookup can pick this
		// fix up.
		simulateFix(31.23, 121.47);
		new LocationFetcher(app).start();
		waitFor(() -> app.getSharedPreferences(PluginConfig.getPrefsName(), Context.MODE_PRIVATE).contains("brinetecLon"));
		assertStored(31.23, 121.47);
	}

	@Test
	public void fixArrivingAsUpdateAfterStartIsTaken() throws Exception {
		LocationFetcher fetcher = new LocationFetcher(app);
		fetcher.start();
		// The fix must wait until the listener exists, or it would land only as last known and not
		// test the update path.
		waitFor(() -> fetcher.gpsListener != null);
		simulateFix(39.9, 116.4);
		waitFor(() -> fetcher.located);
		assertTrue(fetcher.located);
		assertStored(39.9, 116.4);
	}

	@Test
	public void listeningEndsWithoutProviderAndWhenNoFixComes() throws Exception {
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		LocationFetcher none = new LocationFetcher(app);
		none.start();
		waitFor(() -> none.looper != null && !none.looper.getThread().isAlive());
		assertFalse(none.looper.getThread().isAlive());

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocationFetcher fetcher = new LocationFetcher(app);
		fetcher.start();
		waitFor(() -> fetcher.gpsListener != null);
		waitFor(() -> {
			// Each poll moves the shadow clock 30 s forward until the fetcher gives up and its
			// thread exits; 200 polls bound this to 6000 simulated seconds.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
			return !fetcher.looper.getThread().isAlive();
		});
		assertFalse(fetcher.looper.getThread().isAlive());
		// Ending the thread is not enough: the listener must also have been removed from the
		// manager.
		assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(fetcher.gpsListener));
	}
}
