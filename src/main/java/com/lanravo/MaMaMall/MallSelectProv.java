package com.lanravo.MaMaMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanravo.widget.AddressSelectManager;

/**
 * 选择省市区: picks a province, a city and a district with the app's address picker and returns
 * them with RESULT_OK as the "prov", "city" and "couny" extras.
 */
public class MallSelectProv extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				new AddressSelectManager.Builder(MallSelectProv.this).setLv(3).setTitle("选择地区")
						.setAddressCallBack(new AddressSelectManager.AddressCallBack() {
							@Override
							public void onAddress(String address, String addressCode) {
								String[] parts = address == null ? new String[0] : address.trim().split(" +");
								Intent data = new Intent();
								data.putExtra("prov", parts.length > 0 ? parts[0] : "");
								data.putExtra("city", parts.length > 1 ? parts[1] : "");
								data.putExtra("couny", parts.length > 2 ? parts[2] : "");
								setResult(RESULT_OK, data);
								finish();
							}
						}).build().show();
			}
		});
	}
}
