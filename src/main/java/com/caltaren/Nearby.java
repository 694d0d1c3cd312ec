/*
 * Opens the nearby-people screen through the Weibo SDK, shows a long toast if that call throws,
 * then finishes itself immediately in either case.
 */
package com.caltaren;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.weibo.sdk.android.api.ActivityInvokeAPI;

public class Nearby extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			 ActivityInvokeAPI.openNearbyPeople(Nearby.this); 
		}
		catch(Exception ex){
			Toast.makeText(Nearby.this, "您的手机不支持该功能！", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
