/*
 * Shows the device tree and a search field, with a second list drawn over the same space that
 * holds either name matches or six status options. Typing filters the names given to
 * setDeviceShortNames; focusing or tapping the empty field shows the status options, and picking
 * one sends CMD_REFRESH with its index through the callback. Tapping a selectable leaf in the tree
 * sends CMD_CHANGE_FRAGMENT with the node's key id. The host may call setAdapter before the views
 * exist; the adapter and online count are then kept and applied in onActivityCreated.
 */
package com.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterMyDeviceIndex;
import com.adapter.AdapterMyDeviceSearchFilter;
import com.pelvovik.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.TreeListView.TreeListFileBean;
import com.tech.custom.TreeListView.TreeListNode;
import com.tech.custom.TreeListView.TreeListViewAdapter;
import com.tech.util.CharacterParser;

import java.util.ArrayList;
import java.util.List;

public class MaMyDeviceFragment extends Fragment {

	/**
	 * Command codes passed as the first argument of onVideoCallBack.
	 */
	public static final int CMD_REFRESH = 1;
	public static final int CMD_CHANGE_FRAGMENT = 0;

	private ListView m_lvTree;
	private ListView m_lvNames;
	private String[] m_deviceNames;
	private String[] m_filterNames;
	private CharacterParser m_characterParser;
	private CallBackListener m_callBackListener;
	private AdapterMyDeviceIndex<TreeListFileBean> m_adapter;
	/**
	 * True while m_lvNames holds the status options rather than name matches; decides what a row
	 * tap does.
	 */
	private boolean mIsSelectMode;
	/**
	 * Last focus state of the search field; for empty text, filterData uses it to choose between
	 * status options and the tree.
	 */
	private boolean mIsHaveFocused;
	private Button m_btnSearchDev;
	private EditText m_edtSearchId;
	private TextView mTvOnlineNum;
	private int mOnlineDevNum;
	private AdapterMyDeviceSearchFilter m_adapterNames;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ma_my_device, container, false);
		m_lvTree = (ListView) rootView.findViewById(R.id.lv_tree);
		m_lvNames = (ListView) rootView.findViewById(R.id.lv_names);
		m_btnSearchDev = (Button) rootView.findViewById(R.id.btn_searchId);
		m_edtSearchId = (EditText) rootView.findViewById(R.id.edt_devId);
		mTvOnlineNum = (TextView) rootView.findViewById(R.id.tv_online_number);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mIsSelectMode = false;
		// Replays a setAdapter call made before onCreateView, when m_lvTree was still null and
		// only the adapter and count were stored.
		if (m_adapter != null) {
			setAdapter(m_adapter, mOnlineDevNum);
		}
		m_btnSearchDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchDeviceByName(m_edtSearchId.getText().toString());
			}
		});
		m_characterParser = CharacterParser.getInstance();
		m_edtSearchId.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		m_edtSearchId.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mIsHaveFocused = hasFocus;
				if (!hasFocus) {
					mIsSelectMode = false;
					m_lvNames.setVisibility(View.INVISIBLE);
					m_lvTree.setVisibility(View.VISIBLE);
				} else {
					if (TextUtils.isEmpty(m_edtSearchId.getText().toString())) {
						if (mIsSelectMode) {
							return;
						}
						displaySelectOnlineItem();
					}
				}
			}
		});
		// Covers a tap on a field that already has focus, where no focus change fires; the isShown
		// check stops the status list being rebuilt while it is visible.
		m_edtSearchId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(m_edtSearchId.getText().toString())) {
					if (m_lvNames.isShown()) {
						return;
					}
					displaySelectOnlineItem();
				}
			}
		});
		m_lvNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// In filter mode the position is bounds checked before its name fills the field;
				// setText also reruns filterData through the watcher before the search scrolls the
				// tree.
				if (!mIsSelectMode) {
					if (position < m_filterNames.length) {
						m_edtSearchId.setText(m_filterNames[position]);
						searchDeviceByName(m_edtSearchId.getText().toString());
					}
				} else {
					// In select mode the position, 0 to 5, is the index of the status option and
					// goes to the host as the second callback argument.
					if (m_callBackListener != null) {
						m_callBackListener.onVideoCallBack(CMD_REFRESH, position, null);
					}
					m_lvTree.setVisibility(View.VISIBLE);
					m_lvNames.setVisibility(View.INVISIBLE);
					mIsSelectMode = false;
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(m_edtSearchId.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		// Asks the host for an initial refresh with index 0, the same call a tap on the first
		// status option makes.
		if(m_callBackListener != null)
			m_callBackListener.onVideoCallBack(CMD_REFRESH, 0, null);
	}
	
	public ListView getListView(){
		return m_lvTree;
	}
	
	public void setAdapter(AdapterMyDeviceIndex<TreeListFileBean> adapter, int onlineDevNum){
		if (adapter != null) {
			m_adapter = adapter;
			if (m_lvTree != null) {
				m_adapter.setTreeListView(m_lvTree);
				m_adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(TreeListNode node, int position) {
						if (node.isLeaf()) {
							// Integer.MAX_VALUE marks a leaf that cannot be selected
							if (node.getkeyId() == Integer.MAX_VALUE) {
								return;
							}
							int id = node.getkeyId();
							if (m_callBackListener != null) {
								m_callBackListener.onVideoCallBack(CMD_CHANGE_FRAGMENT, id, null);
								// Clearing the field runs filterData with empty text, which shows
								// the tree or the status options depending on focus.
								m_edtSearchId.setText("");
							}
						}
					}
				});
				m_lvTree.setAdapter(m_adapter);
				m_adapter.notifyDataSetChanged();
			}
			mOnlineDevNum = onlineDevNum;
			if (mTvOnlineNum != null) {
				mTvOnlineNum.setText(String.valueOf(onlineDevNum));
			}
		}
	}

	private void searchDeviceByName(String searchId) {
		if (m_adapter == null) return;
		// Holds the adapter's lock for the whole scan against any other code synchronizing on it.
		synchronized (m_adapter) {
			searchId = searchId.trim();
			if(!TextUtils.isEmpty(searchId)){
				int i;
				int result = -1;
				for(i = 0; i < m_adapter.getCount(); ++ i){
					TreeListNode node = (TreeListNode)m_adapter.getItem(i);
					// The first row matching by name, or a device row by user id, wins; searching
					// 1001 stops at whichever comes first, a row named 1001 or a device whose user
					// id is 1001.
					if(searchId.equals(node.getName()) || (node.getIsDevice() && searchId.equals(node.getUserId()))) {
						result = i;
						break;
					}
				}
				// Without a match the lists stay as they are and only a tip is shown.
				if(result != -1){
					m_edtSearchId.clearFocus();
					m_lvTree.requestFocus();
					m_lvTree.setSelection(result);
					m_lvTree.setVisibility(View.VISIBLE);
					m_lvNames.setVisibility(View.INVISIBLE);
					((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(m_edtSearchId.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				else
					MaApplication.showToastTips(R.string.select_account_search_unknow);
			}
		}
	}
	
	public void setDeviceShortNames(String[] shortNames){
		m_deviceNames = shortNames;
	}

	private void filterData(String text){
		if(TextUtils.isEmpty(text)){
			if (mIsHaveFocused) {
				displaySelectOnlineItem();
			} else {
				m_lvNames.setVisibility(View.INVISIBLE);
				m_lvTree.setVisibility(View.VISIBLE);
			}
		}else{ 
			if (m_deviceNames != null) {
				mIsSelectMode = false;
				List<String> filterNames = new ArrayList<String>();
				for(int i = 0; i < m_deviceNames.length; ++i){
					String deviceName = m_deviceNames[i];
					// A name matches if its lowercase form contains the lowercased text, or if the
					// getSelling result of that lowercase name starts with the text as typed.
					// Example: names Gate and Hall with text a both match by substring.
					String name = deviceName.toLowerCase();
					if(name.contains(text.toLowerCase()) || m_characterParser.getSelling(name).startsWith(text))
						filterNames.add(deviceName);
				}
				// With no short names nothing changes; with names but no match, an empty list
				// still replaces the tree.
				if(m_deviceNames.length > 0){
					m_filterNames = new String[filterNames.size()];
					filterNames.toArray(m_filterNames);
					m_adapterNames = new AdapterMyDeviceSearchFilter(getActivity(), m_filterNames);
					m_lvNames.setAdapter(m_adapterNames);
					m_lvNames.setVisibility(View.VISIBLE);
					m_lvTree.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	public void setCallBackListener(CallBackListener callBackListener){
		m_callBackListener = callBackListener;
	}

	private void displaySelectOnlineItem() {
		// This order fixes the index the host receives for each option, from 0 for dev_status_all
		// to 5 for dev_status_refresh.
		m_filterNames = new String[6];
		m_filterNames[0] = getString(R.string.dev_status_all);
		m_filterNames[1] = getString(R.string.dev_status_online);
		m_filterNames[2] = getString(R.string.dev_status_offline);
		m_filterNames[3] = getString(R.string.dev_status_arm);
		m_filterNames[4] = getString(R.string.dev_status_disarm);
		m_filterNames[5] = getString(R.string.dev_status_refresh);
		m_adapterNames = new AdapterMyDeviceSearchFilter(getActivity(), m_filterNames);
		m_lvNames.setAdapter(m_adapterNames);
		m_lvNames.setVisibility(View.VISIBLE);
		m_lvTree.setVisibility(View.INVISIBLE);
		mIsSelectMode = true;
	}
}
