/*
 * Runs as a started, unbound service that watches connectivity changes and the system minute tick,
 * and pushes both to listeners held in CallBackManager. onCreate caches the network listener list,
 * onStart registers the two receivers, and onDestroy unregisters them. The network state and a
 * minute counter are written into MyStorage's static fields.
 */
package com.lanrivel.watchbar.phone.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.lanrivel.watchbar.phone.common.callback.AllCallBack;
import com.lanrivel.watchbar.phone.common.callback.CallBackManager;
import com.lanrivel.watchbar.phone.storage.MyStorage;

import java.util.Calendar;
import java.util.List;

public class NetAndTimeService extends Service {
	
	private List<AllCallBack.NetCallback> callbacks;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
			
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		
		receiver = new TimeTickReceiver();
		IntentFilter filter2= new IntentFilter();
		filter2.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(receiver, filter2);
		super.onStart(intent, startId);
	}
	
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The listener reference is taken once here. onCreate runs before onStart, so it is set
		// before any receiver is registered.
		callbacks=CallBackManager.callbacks;
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	
	TimeTickReceiver receiver;
	/**
	 * Starts at -1, which no real minute equals, so the first tick always notifies.
	 */
	private int preMinute = -1;

	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	class TimeTickReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Intent.ACTION_TIME_TICK.equals(intent.getAction())){
				Calendar date = Calendar.getInstance();
				int hour = date.get(Calendar.HOUR_OF_DAY);
				int minute = date.get(Calendar.MINUTE);

				if(minute!=preMinute){
					preMinute=minute;
					String timeStr;
					if(minute<10){
						// Pads only the minute: 9 h 5 min gives "9:05", while the hour is never
						// padded.
						timeStr = hour + ":0" + minute;
					}else{
						timeStr = hour + ":" + minute;
					}
					// Counts minutes only while the counter has been started (not -1) and a user
					// is set.
					if(MyStorage.login_minute!=-1&&MyStorage.user!=null)	MyStorage.login_minute++;
					for(AllCallBack.TimeUpdateCallback callback:CallBackManager.timeUpdateCallbacks){
						callback.onTimeChanged(timeStr);
					}
				}
			}
		}	
	}
	
	
	
	
	

	// Network state values: 0 = none, 1 = mobile, 2 = WIFI
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();

			// Maps the active network to 2 when its type name is WIFI, to 1 for any other
			// available network, and to 0 when there is none. Listeners hear only about changes
			// from the stored value; its initial -1 makes the first broadcast always notify.
			if (info != null && info.isAvailable()) {
				if (info.getTypeName().equals("WIFI")) {
					if(MyStorage.NETWORK_STATE!=2){
						MyStorage.NETWORK_STATE=2;
						for(AllCallBack.NetCallback callback:callbacks){
							callback.netstate(2);
						}
					}
				} else {
					if(MyStorage.NETWORK_STATE!=1){
						MyStorage.NETWORK_STATE=1;
						for(AllCallBack.NetCallback callback:callbacks){
							callback.netstate(1);
						}
					}
				}
			} else {
				if(MyStorage.NETWORK_STATE!=0){
					MyStorage.NETWORK_STATE=0;
					for(AllCallBack.NetCallback callback:callbacks){
						callback.netstate(0);
					}
				}
				
			}
		}
	};
}
