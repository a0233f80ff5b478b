/*
 * Robolectric tests that place a WifiProvider widget under a chosen wifi connection state, then
 * check both the drawable on its R.id.apagar view and the WifiManager enabled flag after placing,
 * tapping, or broadcasting. Each tap and send idles the main looper so queued work finishes before
 * the asserts run.
 */
package com.cyvavia.wifionoff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WifiWidgetTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
	private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	private int place(State state) {
		// The wifi NetworkInfo is set before createWidget, because the widget is expected to show
		// that state as soon as it is placed.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
		return host.createWidget(WifiProvider.class, R.layout.widget_layout);
	}

	private int picture(int widget) {
		ImageView button = host.getViewFor(widget).findViewById(R.id.apagar);
		// This compares resource ids, not pixels.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void placedWidgetShowsWifiState() {
		assertEquals(R.drawable.wifion, picture(place(State.CONNECTED)));
		assertEquals(R.drawable.wifioff, picture(place(State.DISCONNECTED)));
	}

	private void assertWifi(boolean on, int widget) {
		assertEquals(on ? R.drawable.wifion : R.drawable.wifioff, picture(widget));
		assertEquals(on, wifi.isWifiEnabled());
	}

	@Test
	public void tapsTurnWifiOffThenOn() throws InterruptedException {
		int widget = place(State.CONNECTED);
		tap(widget);
		assertWifi(false, widget);
		tap(widget);
		assertWifi(true, widget);
	}

	// espera(3) waits on the clock, which stands still unless moved on
	private void tap(int widget) throws InterruptedException {
		// Moving the clock one second every 5 ms lets a wait on it end after a short real time
		// while the main thread is blocked inside the click.
		Thread clock = new Thread(() -> {
			try {
				while (true) {
					ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
					Thread.sleep(5);
				}
			} catch (InterruptedException stop) {
			}
		});
		clock.start();
		host.getViewFor(widget).findViewById(R.id.apagar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// If the interrupt lands during advanceBy, the flag stays set and the next sleep throws,
		// so the loop always ends; the join stops all clock moves before the asserts.
		clock.interrupt();
		clock.join();
	}

	@Test
	public void connectionChangeOnlySetsPicture() {
		int widget = place(State.CONNECTED);
		Intent change = new Intent("android.net.wifi.supplicant.CONNECTION_CHANGE");
		send(change.putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false));
		assertEquals(R.drawable.wifioff, picture(widget));
		assertEquals(true, wifi.isWifiEnabled());
		// The same Intent is reused, and putExtra replaces the earlier value.
		send(change.putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, true));
		assertWifi(true, widget);
		// Only the connection-change action should matter, so an intent with another action, sent
		// straight to the receiver, must change nothing.
		send(new Intent("other").setClass(context, WifiIntentReceiver.class).putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false));
		assertWifi(true, widget);
	}

	private void send(Intent intent) {
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
