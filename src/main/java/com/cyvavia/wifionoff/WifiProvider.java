/*
 * Widget provider that draws the Wi-Fi picture from the current connection state and attaches the
 * tap broadcast that WifiIntentReceiver handles. Its static helpers build that broadcast and push
 * views to every instance of this widget, and the receiver shares them.
 */
package com.cyvavia.wifionoff;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RemoteViews;

public class WifiProvider extends AppWidgetProvider {
	/**
	 * Holds "WifiOn" or "WifiOff" and is shared with WifiIntentReceiver; it is null until onUpdate
	 * or the receiver first sets it.
	 */
	public static String estadoWifi;

	// mantiene el widget actualizado
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		RemoteViews remoteViewsWifi = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		
		//estado Wifi
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Tests the connection, not whether the radio is enabled, so an enabled radio that is not
		// connected shows wifioff.
		if(mWifi.isConnected()){
			//Wifi ON
			estadoWifi = "WifiOn";
			remoteViewsWifi.setImageViewResource(R.id.apagar, R.drawable.wifion);
    	}
		else{
			//Wifi OFF
			estadoWifi = "WifiOff";
			remoteViewsWifi.setImageViewResource(R.id.apagar, R.drawable.wifioff);
		}

		/* Set on pending intent
		*/
        remoteViewsWifi.setOnClickPendingIntent(R.id.apagar, buildButtonPendingIntentWifi(context));
        pushWidgetUpdateWifi(context, remoteViewsWifi);
	}

	public static PendingIntent buildButtonPendingIntentWifi(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.cyvavia.wifionoff.intent.action.CHANGE_PICTURE");

		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call,
		// updating it rather than creating a new one.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void pushWidgetUpdateWifi(Context context,RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context, WifiProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}
}
