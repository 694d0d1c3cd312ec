/*
 * Settings screen whose entries all come from the R.xml.tool resource; the preference framework
 * stores the chosen values itself.
 */
package com.caltaren;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 设置：是否开启语音(checkbox_0)、语音人(list_0)，保存在默认的配置文件中
 */
public class toolPreference extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.tool);
	}
}
