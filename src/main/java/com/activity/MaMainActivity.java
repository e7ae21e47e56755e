/*
 * Hosts the app's bottom tab bar as an ActivityGroup in which each tab's content is a separate
 * activity, started through the group's local activity manager. onCreate inflates the layout, adds
 * the legacy menu key flag where the platform defines it, and builds the three tabs. The tab
 * change listener first resets every indicator to its unselected icon and text colour, then
 * highlights the one whose tag matches, so the tags given in createTabs and those tested in the
 * listener must stay identical. Back sends the task to the background, onResume forwards a pending
 * alarm to a popup, and onDestroy clears two app notifications.
 */
package com.activity;

import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.MaApplication;
import com.pelvovik.R;

import java.lang.reflect.Field;

public class MaMainActivity extends ActivityGroup {

	private final String TAG			= "smart_" + this.getClass().getSimpleName();
	TabHost 	m_tabHost;
	private TabWidget m_tabWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_main);
		
		try
		{
		    // The constant is looked up by reflection, so the code also runs where it is absent; a
		    // NoSuchFieldException is swallowed and the window keeps its default flags.
		    Field f = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
		    // getInt(null) works because the field is static; its value is added to the window
		    // flags.
		    getWindow().addFlags(f.getInt(null));
		}
		catch (NoSuchFieldException e)
		{
		}
		catch (IllegalAccessException e)
		{
		    Log.w(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}
		
		createTabs();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);	
		
	}
	
	private void createTabs()
	{
		
		m_tabHost = (TabHost) findViewById(android.R.id.tabhost);
		m_tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		m_tabWidget.setStripEnabled(false);
		// setup must get the group's local activity manager before any addTab, because each tab's
		// content is an Intent that the TabHost starts as a child activity.
		m_tabHost.setup(this.getLocalActivityManager());
		// Bottom padding is cut by 4 raw pixels, not density-scaled, from whatever the layout set.
		m_tabHost.setPadding(m_tabHost.getPaddingLeft(), m_tabHost.getPaddingTop(), m_tabHost.getPaddingRight(), m_tabHost.getPaddingBottom()-4);
		
		Intent intentDevice = new Intent(m_tabHost.getContext(), MaMainDeviceActivity.class);
		// The tag "Device" is what onTabChanged compares against; this indicator alone starts with
		// its selected icon, because tab 0 is made current below.
		TabHost.TabSpec tabDevice = m_tabHost.newTabSpec("Device").setIndicator(getString(R.string.all_device), getResources().getDrawable(R.drawable.all_device_sel)).setContent(intentDevice);
		m_tabHost.addTab(tabDevice);
		
		Intent intentManage = new Intent(m_tabHost.getContext(), MaAccountActivity.class);
		TabHost.TabSpec tabManage = m_tabHost.newTabSpec("Manage").setIndicator(getString(R.string.all_account), getResources().getDrawable(R.drawable.all_account)).setContent(intentManage);
		m_tabHost.addTab(tabManage);
		
		Intent intentHelps = new Intent(m_tabHost.getContext(), MaAboutActivity.class);
		TabHost.TabSpec tabHelps = m_tabHost.newTabSpec("Help").setIndicator(getString(R.string.all_help), getResources().getDrawable(R.drawable.all_help)).setContent(intentHelps);
		m_tabHost.addTab(tabHelps);
		
		m_tabHost.setCurrentTab(0);
		
		// With tab 0 current, the Device title gets bottom_text_sel while Manage and Help get
		// body_text, matching the icons chosen above.
		for(int s32I=0; s32I<m_tabWidget.getChildCount(); s32I++)
		{
			m_tabWidget.getChildAt(s32I).setBackgroundColor(getResources().getColor(R.color.bottom_bg));
			TextView tv = (TextView) m_tabWidget.getChildAt(s32I).findViewById(android.R.id.title);
			if(m_tabHost.getCurrentTab() == s32I)
			{
				tv.setTextColor(this.getResources().getColor(R.color.bottom_text_sel));
			}
			else
			{
				tv.setTextColor(this.getResources().getColor(R.color.body_text));
			}
		}
		
		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			
			@Override
			public void onTabChanged(String tabId)
			{
				// Indices 0, 1 and 2 follow the addTab order Device, Manage, Help; the listener
				// expects exactly these three indicators.
				ImageView deviceImage = (ImageView) m_tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
				deviceImage.setImageDrawable(MaMainActivity.this.getResources().getDrawable(R.drawable.all_device));
				
				ImageView manageImage = (ImageView) m_tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
				manageImage.setImageDrawable(MaMainActivity.this.getResources().getDrawable(R.drawable.all_account));
				
				ImageView helpsImage = (ImageView) m_tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
				helpsImage.setImageDrawable(MaMainActivity.this.getResources().getDrawable(R.drawable.all_help));
				
				TextView deviceTextView = (TextView) m_tabWidget.getChildAt(0).findViewById(android.R.id.title);
				TextView manageTextView = (TextView) m_tabWidget.getChildAt(1).findViewById(android.R.id.title);
				TextView helpsTextView = (TextView) m_tabWidget.getChildAt(2).findViewById(android.R.id.title);
				
				deviceTextView.setTextColor(MaMainActivity.this.getResources().getColor(R.color.body_text));
				manageTextView.setTextColor(MaMainActivity.this.getResources().getColor(R.color.body_text));
				helpsTextView.setTextColor(MaMainActivity.this.getResources().getColor(R.color.body_text));
				
				
				// Only the indicator whose tag matches gets its selected icon and colour back; an
				// unknown tag leaves all three unselected.
				if(tabId.equals("Device"))
				{
					deviceImage.setImageDrawable(MaMainActivity.this.getResources().getDrawable(R.drawable.all_device_sel));
					deviceTextView.setTextColor(MaMainActivity.this.getResources().getColor(R.color.bottom_text_sel));
				}
				else if(tabId.equals("Manage"))
				{
					manageImage.setImageDrawable(MaMainActivity.this.getResources().getDrawable(R.drawable.all_account_sel));
					manageTextView.setTextColor(MaMainActivity.this.getResources().getColor(R.color.bottom_text_sel));
				}
				else if(tabId.equals("Help"))
				{
					helpsImage.setImageDrawable(MaMainActivity.this.getResources().getDrawable(R.drawable.all_help_sel));
					helpsTextView.setTextColor(MaMainActivity.this.getResources().getColor(R.color.bottom_text_sel));
				}
			}
		});
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first event of a held Back key is handled; moving the task to the back keeps
		// this activity and its tab children alive, and returning true stops the default finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			moveTaskToBack(true);
			return true;
		} 
		else 
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		
		if(MaApplication.getIsAlarming())
		{
			// The flag is cleared before the popup starts, so a later resume does not open it
			// again for the same alarm.
			MaApplication.setIsAlarming(false);
			Intent intent = new Intent(MaMainActivity.this, MaAlarmPopupActivity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() 
	{
		Log.d(TAG, "onDestory()");
		// Both app notifications are removed before calling through to super.
		NotificationManager manager =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(MaApplication.NOTIFICATION_ID);
		manager.cancel(MaApplication.NOTIFICATION_UPDATE_ID);
		
		super.onDestroy();
		Log.d(TAG, "onDestory() exit");
	}
	
	
}
