/*
 * On a network broadcast, sends a start command to MainService. It does this only when the
 * running-service check finds MainService already running, so a stopped service stays stopped.
 */
package com.velsatec.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsatec.battery.service.MainService;
import com.velsatec.battery.util.ScreenUtils;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		if(ScreenUtils.isServiceRunning(context, "com.velsatec.battery.service.MainService")){
			
			context.startService(new Intent(context, MainService.class));
			
		}
		
	}
}
