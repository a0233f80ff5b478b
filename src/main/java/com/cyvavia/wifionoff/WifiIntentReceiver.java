/*
 * Handles the widget's tap broadcast and supplicant connection broadcasts, keeping
 * WifiProvider.estadoWifi and the widget picture in step. A tap flips the stored state, swaps the
 * picture, switches the Wi-Fi radio to match and then waits about three seconds. A connection
 * change only redraws. Both paths go through updateWidgetPictureAndButtonListener, which inverts
 * estadoWifi, so callers store the state from before the change.
 */
package com.cyvavia.wifionoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.format.Time;
import android.widget.RemoteViews;

public class WifiIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.cyvavia.wifionoff.intent.action.CHANGE_PICTURE")) {
            // The static state is null in a fresh process before onUpdate has run, so it is seeded
            // from whether the radio is enabled.
            if (WifiProvider.estadoWifi == null) WifiProvider.estadoWifi = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled() ? "WifiOn" : "WifiOff";
            updateWidgetPictureAndButtonListener(context, true);
            espera(3);
        }
        else{
        	if(intent.getAction().equals("android.net.wifi.supplicant.CONNECTION_CHANGE")){
        		boolean estado=intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
        		// Stored inverted on purpose: the update below flips it, so a connected supplicant
        		// ends as "WifiOn" with the wifion picture.
        		if (estado) WifiProvider.estadoWifi = "WifiOff";
        		else WifiProvider.estadoWifi = "WifiOn";
        		updateWidgetPictureAndButtonListener(context, false);
        	}
        }
		
	}
	
    private void espera(int segundos) {
    	Time inicio=new Time();
    	inicio.setToNow();
    	String t1=Long.toString(inicio.toMillis(false));
    	
    	int dif=0;
    	// Time keeps whole seconds, so the millisecond value changes once per second boundary;
    	// espera(3) returns after three boundaries, between two and three seconds.
    	while(dif<segundos){
    		inicio.setToNow();
    		String t2=Long.toString(inicio.toMillis(false));
    		if(!t1.equals(t2)){
    			t1=t2;
    			dif++;
    		}
    	}

    }	
    
    private void updateWidgetPictureAndButtonListener(Context context, boolean cambiaWifi) {
        RemoteViews remoteViewsWifi = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // modificar imagen segun el estado anterior
        if (WifiProvider.estadoWifi.equals("WifiOn")) {
        	remoteViewsWifi.setImageViewResource(R.id.apagar, R.drawable.wifioff);
        	WifiProvider.estadoWifi = "WifiOff";
        	if (cambiaWifi) ponWifiOff(context);
        }
        else {
        	remoteViewsWifi.setImageViewResource(R.id.apagar, R.drawable.wifion);
        	WifiProvider.estadoWifi = "WifiOn";
        	if (cambiaWifi) ponWifiOn(context);
        }
        
        //modifica el intent del widget
        remoteViewsWifi.setOnClickPendingIntent(R.id.apagar, WifiProvider.buildButtonPendingIntentWifi(context.getApplicationContext()));
        WifiProvider.pushWidgetUpdateWifi(context.getApplicationContext(), remoteViewsWifi); 
    }

	public static void ponWifiOff(Context context){
		
		WifiManager wifiManager = (WifiManager) context.getSystemService(	Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
		
	}
	
	public  static void ponWifiOn(Context context){
	
		WifiManager wifiManager = (WifiManager) context.getSystemService(	Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
			
	}

}
