/*
 * Shows the device section as three fragments switched by a radio-button bar. initFragment adds
 * all three to one container, and later switches only hide and show them, so each fragment keeps
 * its state. The checked-change listener turns a button's position into a fragment index, except
 * for the advert button, which only tells the web fragment to load while the current tab stays
 * selected. Back, rotation and resume are passed to the area fragment, which reports whether the
 * device page or full screen is showing. Storage permissions are requested after the views and
 * fragments exist.
 */
package com.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.android.LoadingDialog;
import com.pelvovik.R;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

public class MaMainDeviceActivity extends FragmentActivity implements PermissionInterface
{
	private RadioGroup m_radioGroup;
	private int m_s32CurrentTabIndex;
	private MaHelpsFragment m_helpsFragment;
	private MaAderWebFragment m_webFragment;
	private MaAreaFragment m_devFragment;
	private Fragment[] m_arrayFragments;
	private LoadingDialog m_dialogWait;
	private RelativeLayout m_rlTitle;
	private TextView m_tvTitle;
	private Button m_btnBack;

	private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId != R.id.rb_adver)
			{
				// The button's position in the group is used directly as an index into
				// m_arrayFragments, so the buttons must be laid out in the same order as dev, web,
				// helps.
				int s32Index = group.indexOfChild(group.findViewById(checkedId));  
				setTabSelected(s32Index);  
			}
			else
			{
				// The advert tab only loads its page; keep the current tab checked
				RadioButton btn = (RadioButton) group.findViewById(checkedId);
				btn.setChecked(false);
				// m_s32CurrentTabIndex is not changed on this path, so the visible fragment stays
				// the one that was showing.
				RadioButton currentBtn = (RadioButton) m_radioGroup.getChildAt(m_s32CurrentTabIndex);
				currentBtn.setChecked(true);
			}
			
			// The title bar is hidden for the area tab and shown with a fixed title for settings;
			// the advert case only asks the web fragment to load its page.
			switch (checkedId)
			{
			case R.id.rb_area_dev:
				// setHandler runs each time the area tab is picked; onResume repeats it while that
				// tab is checked.
				m_devFragment.setHandler();
				m_rlTitle.setVisibility(View.GONE);
				m_btnBack.setVisibility(View.INVISIBLE);
				m_tvTitle.setText("");
				break;
			case R.id.rb_adver:
				m_webFragment.loadUrl();
				break;

			case R.id.rb_settings:
				m_rlTitle.setVisibility(View.VISIBLE);
				m_btnBack.setVisibility(View.INVISIBLE);
				m_tvTitle.setText("\u5173\u4e8e\u8054\u9632");
				break;

			default:
				break;
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Starts locked to portrait; onConfigurationChanged later switches to sensor orientation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_ma_main);
		
		m_rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		m_tvTitle = (TextView) findViewById(R.id.tv_title);
		m_btnBack = (Button) findViewById(R.id.btn_back);
		m_radioGroup = (RadioGroup) findViewById(R.id.rg);
		m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		initFragment();
		
		mPermissionHelper = new PermissionHelper(this, this);
		mPermissionHelper.requestPermissions();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		NotificationManager manager =  (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification of the app is cancelled whenever this screen comes to the front.
		manager.cancelAll();
		switch(m_radioGroup.getCheckedRadioButtonId())
		{
		case R.id.rb_area_dev:
			m_devFragment.setHandler();
			break;
		default:
			break;
		}
	}
	
	private void initFragment()
	{
		m_devFragment = new MaAreaFragment();
		m_webFragment = new MaAderWebFragment();
		m_helpsFragment = new MaHelpsFragment();
		m_arrayFragments = new Fragment[]{m_devFragment, m_webFragment, m_helpsFragment};
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for(int i=0; i<m_arrayFragments.length; i++)
		{
			transaction.add(R.id.fl, m_arrayFragments[i]);
		}

		// All three fragments go into R.id.fl in one transaction, and only the area fragment is
		// left visible.
		transaction.hide(m_webFragment).hide(m_helpsFragment).show(m_devFragment).commit();

		RadioButton btn = (RadioButton) m_radioGroup.getChildAt(0);
		// Checking the first button fires the listener, which selects index 0; the current index
		// is already 0, so the same fragment is hidden and shown again.
		btn.setChecked(true);
	}
	
	public void setTabSelected(int position)
	{
		FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment at the old index is hidden before the new one is shown, then the new index
        // is stored; for example, going from 0 to 2 hides dev, shows helps and sets the index to
        // 2. commitAllowingStateLoss lets the switch run after state was saved, at the cost of
        // losing it if the activity is recreated.
        transaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
        transaction.show(m_arrayFragments[position]).commitAllowingStateLoss();
        m_s32CurrentTabIndex = position;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// On the device page Back sends the task to the background and returns false;
			// elsewhere it leaves full screen if active, otherwise calls changeFragment with an
			// empty string, and consumes the key.
			if(m_devFragment.isDevicePage())
			{
				moveTaskToBack(true);
				return false;
			}else{
				if (m_devFragment.isFullScreen()) {
					m_devFragment.exitFullScreen();
				} else {
					m_devFragment.changeFragment("");
				}
				return true;
			}
			
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only a non-device page is told the new orientation; afterwards rotation follows the
		// sensor, the no-limits layout flag is cleared and the screen is kept on.
		if (m_devFragment.isDevicePage() == false) {
			m_devFragment.setScreen(newConfig.orientation);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStop() {
		// The loading dialog is dismissed before the activity stops, so it is not left showing.
		if (m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		MaApplication.setIsBackToControl(false);
		super.onStop();
	}

	public void showLoadDialog() {
		m_dialogWait.show();
	}

	public void dismissLoadDialog() {
		m_dialogWait.dismiss();
	}

	public void showTab() {
		m_radioGroup.setVisibility(View.VISIBLE);
	}

	public void dismissTab() {
		m_radioGroup.setVisibility(View.GONE);
	}
	
	private PermissionHelper mPermissionHelper;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// When the helper recognises the request it handles the result itself; any other result
		// goes to the superclass.
		if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public String[] getPermissions() {
		return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	}

	@Override
	public int getPermissionsRequestCode() {
		// Request code the helper uses to match the answer in onRequestPermissionsResult.
		return 10000;
	}

	@Override
	public void requestPermissionsSuccess() {
	}

	@Override
	public void requestPermissionsFail() {

	}
}
