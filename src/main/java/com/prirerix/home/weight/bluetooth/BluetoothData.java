/*
 * Parses one scale advertisement, given as a hex string, into weight and status fields. The
 * constructor splits the string into length-prefixed records stored in dataMap and copies the UUID
 * and mac entries. It then has checkData decode the "data" payload into the end, checksum, lock,
 * overload, battery and weight fields. Any exception from checkData is printed and swallowed, so
 * fields it had not yet set keep their defaults.
 */
package com.prirerix.home.weight.bluetooth;

import java.util.HashMap;
import java.util.Map;

public class BluetoothData {
	/**
	 * Weight as text with one decimal, set last by checkData; clear() sets it to an empty string.
	 */
	public String mWeigh;
	public int mOriginalWeight = 0;
	public int mBattery;
	public boolean mIsLock = false;
	public boolean mIsOverload = false;
	public boolean mCheckout = false;
	public boolean mIsEnd = false;
	public Map<String, String> dataMap = new HashMap<String, String>();
	public String mUUID = "";
	public String mMac = "";
	public String mName = "";
	
	
	public BluetoothData(String name,String data) {
		mName = name;
		parseData(data);
		mUUID = dataMap.get("UUID");
		mMac = dataMap.get("mac");	
		try{
			checkData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Splits the advertisement hex string into length-prefixed records
	private void parseData(String data){
		// Each record starts with one length byte (two hex chars) that counts the key and value
		// bytes, so a length byte of 05 spans 2 + 5*2 = 12 chars. Parsing stops at a zero length
		// or at a record that runs past the end.
		while(data.length() >= 2){
			int llen = data.length();
			String tlt = data.substring(0, 2);
			int len = hexStr2B(tlt);
			if(len <=0)break;
			len = 2 + len * 2;
			if(len > llen)break;
			String next = data.substring(2, len);
			String key= next.substring(0, 2);
			String v = next.substring(2, next.length());
			
			// For key FF, the last 12 hex chars (six bytes) become "mac" and the part between key
			// and mac is stored as "data". A record shorter than 14 chars ends parsing.
			if("FF".equals(key)){
				if(next.length() < 14)break;
				dataMap.put("mac", next.substring(next.length() - 12, next.length()));
				v = next.substring(2, next.length() - 12);
				key = "data";
			}
			if("03".equals(key)){
				if(v.length() < 4)break;
				// Swaps the two bytes of the first value word, so ABCD is stored as CDAB under
				// "UUID".
				v = v.substring(2, 4) + v.substring(0, 2);
				key = "UUID";
			}
			dataMap.put(key, v);
			data = data.substring(len, llen);
		}
	}
	
	public void checkData(){
		String data = dataMap.get("data");
		if("80FFFF0000000000805A".equals(data)||data.startsWith("80FFFF0000001604")){
			mIsEnd = true;
		}else{
			mIsEnd = false;
		}
		
		int n1,n2,n3,n4,n5,n6,n7,n8,n9,n0;
		n1 = Integer.parseInt(data.substring(0,2),16);
		n2 = Integer.parseInt(data.substring(2,4),16);
		n3 = Integer.parseInt(data.substring(4,6),16);
		n4 = Integer.parseInt(data.substring(6,8),16);
		n5 = Integer.parseInt(data.substring(8,10),16);
		n6 = Integer.parseInt(data.substring(10,12),16);
		n7 = Integer.parseInt(data.substring(12,14),16);
		n8 = Integer.parseInt(data.substring(14,16),16);
		n9 = Integer.parseInt(data.substring(16,18),16);
		
		// XOR of the first eight bytes must match the checksum byte
		n0 = n1 ^ n2 ^ n3 ^ n4 ^n5^n6^n7^n8;
		
		if(n0 == n9){
			mCheckout = true;
		}else{
			mCheckout = false;
		}
		
		// Bits of the first nibble carry the lock and overload flags
		String lockString = int2Str(hexStr2B(data.substring(0,1)));
		mIsLock = lockString.substring(1,2).equals("1");
		mIsOverload = lockString.substring(2,3).equals("1");
		
		// mBattery is 1 only when the second hex char is 0, and 0 otherwise.
		mBattery = "0000".equals(int2Str(hexStr2B(data.substring(1,2))))?1:0;
		// Chars 2 to 6 hold the raw weight as a 16-bit value: 0FA0 is 4000, which becomes 4005/10
		// = 400 by integer division and then 40.0.
		mOriginalWeight = hexStr2B(data.substring(2,6));
		mWeigh = (float)((mOriginalWeight+5)/10/10.0f)+"";
	}
	
	
	public static int hexStr2B(String str) {
		return Integer.parseInt(str, 16);
	}

	public static String int2Str(int src) {
		String str = Integer.toString(src, 2);

		while (str.length() < 4) {
			str = "0" + str;
		}

		return str;
	}
	
	@Override
	public boolean equals(Object o) {
		BluetoothData checkData = (BluetoothData) o;
		return  (checkData.mWeigh.equals(mWeigh) && checkData.dataMap.get("data").equals(dataMap.get("data")) );
	}
	
	public void clear(){
		mWeigh = "";
		dataMap.clear();
	}

	
}
