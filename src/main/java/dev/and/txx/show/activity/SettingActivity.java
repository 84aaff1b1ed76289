/*
 * Loads the preference screen from R.xml.setting and makes sure the locate_type list always starts
 * with a selected value. The activity listens to both clicks and changes on that list, but neither
 * listener adds behaviour: clicks keep the default handling and every change is accepted as
 * chosen.
 */
package dev.and.txx.show.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import dev.and.common.Logger;
import dev.and.txx.show.R;
import dev.and.txx.show.common.MyApplication;

/**
 * 参数设置界面
 */
public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener,Preference.OnPreferenceChangeListener {
	private MyApplication app;
	private ListPreference locate_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(MyApplication)getApplication();
		addPreferencesFromResource(R.xml.setting);
		locate_type = (ListPreference) findPreference("locate_type");
		// A fresh install has no stored value, so the entry at index 1 becomes the default and is
		// saved as the preference.
		if(locate_type.getValue()==null){
			locate_type.setValueIndex(1);
		}
		
		locate_type.setOnPreferenceClickListener(this);
		locate_type.setOnPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.i("SettingActivity onResume");
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false leaves click handling to the default, so the list dialog still opens.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true accepts every chosen value unchanged and lets it be stored.
		return true;
	}
}
