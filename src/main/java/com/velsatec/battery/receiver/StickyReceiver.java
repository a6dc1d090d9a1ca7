/*
 * Copies battery broadcast extras into the shared BatteryStatus singleton, where other code reads
 * them. It also starts MainService with a charging action when power is plugged in on a locked
 * screen, and with a lock-screen action when the screen turns off. A lock-screen ad is shown once
 * for each new plug type. That tracking uses lastPlugged, so it depends on the same instance
 * receiving the broadcasts in sequence.
 */
package com.velsatec.battery.receiver;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import com.velsatec.battery.R;
import com.velsatec.battery.database.BatteryTimeRecords;
import com.velsatec.battery.model.BatteryStatus;
import com.velsatec.battery.model.BatteryTimeInfo;
import com.velsatec.battery.service.MainService;
import com.velsatec.battery.util.AdLoader;

public class StickyReceiver extends BroadcastReceiver {
	private BatteryTimeRecords 	database 		= null;
	private BatteryTimeInfo 	timeInfo		= null;

	/**
	 * Last plug type seen by this instance, or 0 after an unplug. A repeated battery broadcast
	 * with the same plug type therefore does not show the ad again.
	 */
	private int lastPlugged = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		handleIntent(context, intent);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void handleIntent(Context context, Intent intent) {
		// 捕获系统广播获;
		String action = intent.getAction();
		BatteryStatus batteryStatus = BatteryStatus.getInstance();
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			batteryStatus.level = intent.getIntExtra("level", 0); // 获得当前电量
			batteryStatus.scale = intent.getIntExtra("scale", 100); // 获得最大电量
			// This is integer division, so level 45 at scale 50 gives 90. Fractions are truncated,
			// not rounded.
			batteryStatus.powerCount = batteryStatus.level * 100 / batteryStatus.scale;
			batteryStatus.power = batteryStatus.level * 100 / batteryStatus.scale + "";
			batteryStatus.status = intent.getIntExtra("status",
					BatteryManager.BATTERY_STATUS_UNKNOWN); // 获得充电状态
			int health = intent.getIntExtra("health", 0); // 获得电池健康值
			batteryStatus.voltage = intent.getIntExtra("voltage", 0); // 获得电池电压
			int temperature = intent.getIntExtra("temperature", 0); // 获得电池温度
			batteryStatus.technology = intent.getStringExtra("technology"); // 获得电池技术
			// This must be read before the plug field is overwritten, so the code can spot the
			// change from unplugged to plugged.
			int preChargingType = batteryStatus.plugged;
			batteryStatus.plugged = intent.getIntExtra("plugged", 0); // 获得充电类型

			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

			boolean isLocked = km.isKeyguardLocked();

			// This runs only on the broadcast where the plug state goes from 0 to non-zero while
			// the keyguard is locked. Later broadcasts during the same charge do not restart the
			// service.
			if (isLocked && preChargingType == 0 && batteryStatus.plugged != 0) {
				Intent serviceIntent = new Intent(context, MainService.class);
				serviceIntent.setAction("com.velsatec.charginglock.CHARGING");
				context.startService(serviceIntent);
				Log.d("StickyReceiver", "com.velsatec.charginglock.CHARGING");
			}

			// The raw value is in tenths of a degree, so a decimal point goes before the last
			// digit. For example, 305 becomes "30" + ".5", which is 30.5.
			String temp_s = String.valueOf(temperature);
			String temp_prefix = temp_s.substring(0, temp_s.length() - 1);
			String temp_end = "." + temp_s.substring(temp_s.length() - 1, temp_s.length()); 

			batteryStatus.temperature = Double.parseDouble(temp_prefix + temp_end);

			// 查询电池健康值;
			switch (health) {
			case BatteryManager.BATTERY_HEALTH_DEAD:
				batteryStatus.health = context.getResources().getString(R.string.health_dead);
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				batteryStatus.health = context.getResources().getString(R.string.health_good);
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				batteryStatus.health = context.getResources().getString(R.string.health_overheat);
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				batteryStatus.health = context.getResources().getString(R.string.health_voltage);
				break;
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				batteryStatus.health = context.getResources().getString(R.string.health_unknown);
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				batteryStatus.health = context.getResources().getString(
						R.string.health_unspecified_failure);
				break;
			}

			// 查询充电类型;
			switch (batteryStatus.plugged) {
			case BatteryManager.BATTERY_PLUGGED_AC:
				context.getResources().getString(R.string.plugged_ac);
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				context.getResources().getString(R.string.plugged_usb);
				break;
			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
				context.getResources().getString(R.string.plugged_wireless);
				break;
			default:
				context.getResources().getString(R.string.plugged_unplugged);
				break;
			}

			// The ad shows when the plug type changes to AC, USB or wireless. That includes a
			// switch from one powered type to another.
			if (batteryStatus.plugged == BatteryManager.BATTERY_PLUGGED_AC
					|| batteryStatus.plugged == BatteryManager.BATTERY_PLUGGED_USB
					|| batteryStatus.plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
				if(lastPlugged == batteryStatus.plugged){
					
				}else{

					//此处插入广告
					AdLoader.showLockScreenAd();
				
					lastPlugged = batteryStatus.plugged;

				}
			} else {
				// Any plug value other than these three resets the tracking, so the next plug-in
				// shows the ad again.
				lastPlugged = 0;
			}

		} else if (action.equals("android.intent.action.SCREEN_OFF")) {
			Intent serviceIntent = new Intent(context, MainService.class);
			serviceIntent.setAction("com.velsatec.charginglock.LOCKSCREEN");
			context.startService(serviceIntent);
		} else if ( action.equals(Intent.ACTION_SCREEN_ON) ) {
			
		} else if ( action.equals(Intent.ACTION_USER_PRESENT) ) {
			
		}
	}
}
