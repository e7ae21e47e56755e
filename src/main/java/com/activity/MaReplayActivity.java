/*
 * Lists the file names in the local video directory, sorted by name, and opens a tapped one in an
 * outside video player. The file is handed over as a FileProvider content URI under the authority
 * made of the package name plus ".files", with read permission granted to whichever app receives
 * it.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.MaApplication;
import com.android.ButtonUtil;
import com.pelvovik.R;

import java.io.File;
import java.util.Arrays;

/** The recordings saved on the phone; a tap hands the file to a video player. */
public class MaReplayActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_replay);
		ButtonUtil.setButtonListener(this, R.id.btn_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		final File dir = new File(MaApplication.getLocalVideoPath());
		String[] names = dir.list();
		// String.compareTo orders by character code, so upper case names sort before lower case
		// ones.
		Arrays.sort(names);
		ListView lv = (ListView) findViewById(R.id.lv_record);
		// The empty view takes the list's place when the adapter has no rows.
		lv.setEmptyView(findViewById(R.id.tv_empty));
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = new File(dir, (String) parent.getItemAtPosition(position));
				playVideo(MaReplayActivity.this, FileProvider.getUriForFile(MaReplayActivity.this, getPackageName() + ".files", file));
			}
		});
	}

	static void playVideo(Activity activity, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}
}
