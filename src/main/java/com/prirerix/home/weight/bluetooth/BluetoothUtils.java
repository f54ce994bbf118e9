/*
 * Keeps one shared wrapper around the Bluetooth LE adapter and relays each scan result to
 * registered observers. getInstance creates the wrapper lazily, and the adapter comes from the
 * application's BluetoothManager. enableAdapter and isEnable fetch the adapter again while it is
 * still null. startScan turns the adapter on and registers this object as the LE scan callback,
 * and its onLeScan passes every result to each observer until stopScan unregisters it.
 */
package com.prirerix.home.weight.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.lanravo.base.AppManagerWrapper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BluetoothUtils implements BluetoothAdapter.LeScanCallback {
    /**
     * Stays null until a BluetoothManager is available and yields an adapter.
     */
    private BluetoothAdapter mBa = null;
    private BluetoothManager mBm = (BluetoothManager) AppManagerWrapper
            .getInstance().getmApplication()
            .getSystemService(Context.BLUETOOTH_SERVICE);
    private List<ScanObserver> mObserverList = new ArrayList<ScanObserver>();
    public static final String PREG_SHAKING_DISTURB = "com.prirerix.bluetooth.shaking";
    
    public static final String PREG_RESETTIMES_DISTURB = "com.prirerix.resetdistrub.times";
    
    public static final String PREG_CHECKDATA_LIMITED = "com.prirerix.checkdata_limited";
    
	public static final String PREG_RECEIVE_BLEDATA = "com.prirerix.receive_bledata";
	
	/**
	 * Request code sent with the enable request in openBle, so the caller can match the result in
	 * its onActivityResult.
	 */
	public static int REQUEST_BLUETOOTH_OPEN = 0x99;
	

    private BluetoothUtils() {
        if (null != mBm) {
            mBa = mBm.getAdapter();
        }
    }
    
    private static BluetoothUtils instance;
    
    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static BluetoothUtils getInstance(){
    	if(null == instance){
    		synchronized(BluetoothUtils.class){
    			if(null == instance ){
    				instance = new BluetoothUtils();
    			}
    		}
    	}
    	return instance;
    }
    
    public BluetoothUtils enableAdapter(){
    	if(null != mBa ){
    		mBa.enable();
    	}else{
    		mBm = (BluetoothManager) AppManagerWrapper
                    .getInstance().getmApplication()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (null != mBm) {
                mBa = mBm.getAdapter();
                if(null != mBa){
                	mBa.enable();
                }
            }
    	}
    	
    	return instance;
    }
    
    /**
     * When an adapter is found here for the first time, returns true without using its enabled
     * state. Returns false when no manager or adapter exists.
     */
    public boolean isEnable(){
    	if(null != mBa ){
    		return mBa.isEnabled();
    	}else{
    		mBm = (BluetoothManager) AppManagerWrapper
    				.getInstance().getmApplication()
    				.getSystemService(Context.BLUETOOTH_SERVICE);
    		if (null != mBm) {
    			mBa = mBm.getAdapter();
    			if(null != mBa){
    				mBa.isEnabled();
    				return true;
    			}
    		}
    		return false;
    	}
    }
    
    
    public BluetoothUtils startScan(){
    	
    	// Asks the adapter to turn on before scanning. The same object is passed to startLeScan
    	// and stopLeScan so that the scan can be stopped.
    	enableAdapter();
    	if (null != mBa) {
			mBa.startLeScan(this);
		}
    	return instance;
    }
    
    public void stopScan(){ 
    	if (null != mBa) {
			mBa.stopLeScan(this);
		}
    }

    /**
     * Duplicates are ignored; returns the singleton so that calls can be chained.
     */
    public BluetoothUtils setObserver(ScanObserver observer) {
        if (!mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
        return instance;
    }

    public void removeObserver(ScanObserver observer) {
        if (!mObserverList.contains(observer)) {
            return;
        }
        mObserverList.remove(observer);
    }
    
    public void removeAllObserver(){
    	mObserverList.clear();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        // Observers are called in registration order, and null entries are skipped.
        for (ScanObserver observer : mObserverList) {
            if (null != observer) {
                observer.bluetoothCallBack(device, rssi, scanRecord);
            }
        }

    }

	public void openBle(Activity activity) {
		Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(turnOn, REQUEST_BLUETOOTH_OPEN);
	}


}
