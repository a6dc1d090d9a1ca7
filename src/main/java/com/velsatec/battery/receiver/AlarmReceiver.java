/*
 * On each alarm broadcast, stores the battery percentage from the shared BatteryStatus through a
 * BatteryTimeRecords that is created on first use. A percentage of zero or less is not stored.
 */
package com.velsatec.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsatec.battery.database.BatteryTimeRecords;
import com.velsatec.battery.model.BatteryStatus;

public class AlarmReceiver extends BroadcastReceiver {

	private final String tag = AlarmReceiver.class.getSimpleName();
	
	private BatteryTimeRecords database = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if (database == null) {
			database = new BatteryTimeRecords();
		}

		int percent = BatteryStatus.getInstance().getPowerCount();
		if (percent > 0) {
			database.fillHistory(context, percent);
		}

	}
}
