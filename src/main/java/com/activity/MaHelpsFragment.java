/*
 * Builds a settings screen for the host MaMainDeviceActivity. It sets two toggle switches from
 * values stored in MaApplication and writes each change back, and it opens the image, replay or
 * about screens or a quit prompt when a row is tapped. onAttach must run before onCreateView,
 * because the view setup, the listeners and the quit dialog all use the cast activity reference.
 * The p2p row is shown only when NetManage reports p2p support, and the version row opens the
 * about screen only when MaApplication reports the update feature.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.android.SlipButton;
import com.android.ViewUtil;
import com.pelvovik.R;
import com.ndk.manage.NetManage;
import com.util.AppUtil;

public class MaHelpsFragment extends Fragment
{
    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    private MaMainDeviceActivity m_context;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is added to any other activity type.
        m_context = (MaMainDeviceActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_ma_helps, container, false);

        SlipButton sbAlarm = (SlipButton) view.findViewById(R.id.sbtn_alarmSwitch);
        // Each switch starts from the stored value, so the screen reflects saved state every time
        // the view is rebuilt.
        sbAlarm.setCheck(MaApplication.isAlarm());
        sbAlarm.SetOnChangedListener(m_changedListener);

        SlipButton sbP2p = (SlipButton) view.findViewById(R.id.sbtn_p2pSwitch);
        sbP2p.setCheck(MaApplication.isHadP2pMode());
        sbP2p.SetOnChangedListener(m_changedListener);

        LinearLayout p2pView = (LinearLayout) view.findViewById(R.id.layout_p2p);
        // The quit row always gets a listener, even when its p2p neighbour is hidden below.
        ViewUtil.setViewListener(view, R.id.layout_quit, m_clickListener);
        if(!NetManage.getSingleton().isHadP2p())
        {
            p2pView.setVisibility(View.GONE);
        }

        ViewUtil.setViewListener(view, R.id.layout_image, m_clickListener);
        ViewUtil.setViewListener(view, R.id.layout_video, m_clickListener);
        // Without this listener the version row still shows the version text but does nothing when
        // tapped.
        if(MaApplication.isHadUpdateFunc())
        {
            ViewUtil.setViewListener(view, R.id.layout_version, m_clickListener);
        }

        TextView textView = (TextView) view.findViewById(R.id.tv_version);
        PackageManager pm = m_context.getPackageManager();
        PackageInfo pinfo = null;
        try
        {
            // If the package lookup fails, the stack trace is printed and the TextView keeps
            // whatever text the layout gave it.
            pinfo = pm.getPackageInfo("com.pelvovik", 0);
            textView.setText(pinfo.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * One listener serves both switches and tells them apart by view id, persisting the new state
     * right away through MaApplication.
     */
    SlipButton.OnChangedListener m_changedListener = new SlipButton.OnChangedListener()
    {
        @Override
        public void OnChanged(View v, boolean checkState)
        {
            switch (v.getId())
            {
                case R.id.sbtn_alarmSwitch:
                    MaApplication.saveAlarmSwitch(m_context, checkState);
                    break;
                case R.id.sbtn_p2pSwitch:
                    MaApplication.saveP2pSwitch(m_context, checkState);
                    break;
            }
        }
    };

    /**
     * Routes taps on the quit, image, video and version rows by view id, and ignores any other id.
     */
    View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.layout_quit:
                    showQuitDialog();
                    break;
                case R.id.layout_image:
                    Intent picIntent = new Intent(m_context, MaImageActivity.class);
                    startActivity(picIntent);
                    break;
                case R.id.layout_video:
                    Intent videoIntent = new Intent(m_context, MaReplayActivity.class);
                    startActivity(videoIntent);
                    break;
                case R.id.layout_version:
                    Intent aboutIntent = new Intent(m_context, MaAboutActivity.class);
                    startActivity(aboutIntent);
                    break;
            }
        }
    };

    /**
     * Asks for confirmation before leaving. Confirming calls AppUtil.unlogin and then opens
     * MaSplashActivity, while cancelling only closes the dialog.
     */
    protected void showQuitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setMessage(getString(R.string.all_decided_to_quit));
        builder.setTitle(getString(R.string.all_prompt));
        builder.setPositiveButton(getString(R.string.all_decided), new android.content.DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                AppUtil.unlogin(m_context);
                startActivity(new Intent(m_context, MaSplashActivity.class));
            }
        });
        builder.setNegativeButton(getString(R.string.all_cancel), new android.content.DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
