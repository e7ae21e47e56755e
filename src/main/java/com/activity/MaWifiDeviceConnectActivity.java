/*
 * Sends Wi-Fi credentials to a device through ElianNative smart connection, then asks the server
 * to register the device. Pressing btn_sure reads the SSID and password, picks an auth mode from
 * the last scan, starts the Elian broadcast and starts a one-second MyTask countdown from
 * TIME_TO_WAIT. Each tick posts to m_handler, which stops the broadcast once the count drops below
 * 15 and then calls reqAddWifiDev on multiples of three. This repeats until an AddWifiDev reply
 * with Err 00 finishes the activity or the count reaches zero and a timeout toast appears.
 * Dismissing the wait dialog cancels the timer.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.LoadingDialog;
import com.pelvovik.R;
import com.mediatek.elian.ElianNative;
import com.ndk.manage.NetManage;
import com.tech.struct.StructDocument;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaWifiDeviceConnectActivity extends Activity
{

  private final String TAG = "smart_" + getClass().getSimpleName();

  private WifiManager m_WifiManager;
  private WifiManager.MulticastLock m_lock;

  private EditText m_etSsid, m_etPsw;
  private CheckBox m_cbShowPsw;
  private List<ScanResult> m_scanResults;
  /**
   * Keeps its previous value when no scan result matches the entered SSID.
   */
  private byte m_AuthMode;

  private LoadingDialog m_dialogWait;

  private String m_ConnectedSsid;

  private Timer m_timer;
  private MyTask m_task;
  /**
   * Seconds left in the countdown, decremented by MyTask on the timer thread.
   */
  private int m_s32Timer;
  private static final int TIME_TO_WAIT = 20;
  private String m_strWifiSsid, m_strWifiPsw, m_strDid;
  private int m_s32DevType, m_s32AreaNo;
  private String m_strDefName;
  /**
   * True while a reqAddWifiDev reply is awaited; it blocks further requests until a failed reply
   * or stopTimeTask clears it.
   */
  private boolean m_isRequestHost = false;
  /**
   * True from InitSmartConnection until StopSmartConnection; request ticks are skipped while it is
   * set.
   */
  private boolean m_isElianConnecting = false;

  //建立按钮控件监听
  public final View.OnClickListener m_clickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      Intent intent = new Intent();
      switch (v.getId())
      {

        case R.id.btn_sure:

          m_strWifiSsid = m_etSsid.getText().toString();
          m_strWifiPsw = m_etPsw.getText().toString();
          startWifiConfig();

          m_dialogWait.show();

          // A cancelled Timer cannot schedule again, so the old one is cancelled and a fresh Timer
          // and task are made for each press. This keeps repeated presses from running two
          // countdowns.
          stopTimeTask();
          m_s32Timer = TIME_TO_WAIT;
          m_timer = new Timer();
          m_task = new MyTask();
          // First tick after one second, then one every second.
          m_timer.schedule(m_task, 1000, 1000);
          break;

        case R.id.btn_back:
          stopTimeTask();
          ElianNative.StopSmartConnection();
          m_isElianConnecting = false;
          finish();
          overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
          break;
      }
    }
  };


  @SuppressLint("HandlerLeak")
  Handler m_handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));

      switch (msg.what)
      {

        // A reply carrying a StructDocument; only the AddWifiDev label is acted on.
        case 41222:

          StructDocument stDocument = (StructDocument)msg.obj;

          if (stDocument.getLabel() == null)
          {
            break;
          }

          Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());

          if (stDocument.getLabel().equals("AddWifiDev"))
          {
            HashMap<String, String> mapPara = XmlDevice.paraThrid(stDocument.getDocument());

            if (XmlDevice.getLabelResult(mapPara.get("Err")) != null && XmlDevice.getLabelResult(mapPara.get("Err")).equals("00"))
            {
              /** wifi设备配网成功*/

              //动画关闭
              m_dialogWait.dismiss();
              ElianNative.StopSmartConnection();

              finish();
              overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
            else
            {
              // Clearing the flag after a failed reply lets the next multiple-of-three tick send
              // the request again.
              if (m_isRequestHost)
              {
                m_isRequestHost = false;
              }
            }
          }
          break;

        // Posted by MyTask once the count is zero. Dismissing the dialog runs onDismiss, which
        // cancels the timer and stops further timeout messages.
        case 13107:
          //配网超时

          m_dialogWait.dismiss();
          ElianNative.StopSmartConnection();
          m_isElianConnecting = false;
          Toast.makeText(MaWifiDeviceConnectActivity.this, getString(R.string.wifi_connect_time_out), Toast.LENGTH_SHORT).show();
          break;

        // Starting at 20, six ticks bring the count to 14, the first value below 15, so the
        // broadcast is stopped. The next multiple of three, 12, sends the first reqAddWifiDev.
        // After failed replies, 9, 6, 3 and 0 can retry. The count is read when the message is
        // handled, so it can be lower than when the message was posted.
        case 8738:

          if (m_isElianConnecting && m_s32Timer < 15)
          {
            //主动断开Elian连接，触发绑定设备
            ElianNative.StopSmartConnection();
            m_isElianConnecting = false;
          }
          else if (!m_isRequestHost && !m_isElianConnecting && m_s32Timer % 3 == 0)
          {
            //请求服务端添加Wifi设备
            NetManage.getSingleton().reqAddWifiDev(m_handler, m_strDid, m_s32DevType, m_strDefName, m_s32AreaNo);
            m_isRequestHost = true;
          }
          break;
      }
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "onCreate");

    setContentView(R.layout.activity_ma_connect_wifi_device);

    //返回按钮事件
    ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
    //确定按钮事件
    ViewUtil.setViewListenerEx(this, R.id.btn_sure, m_clickListener);

    m_etSsid = (EditText) findViewById(R.id.et_ssid);
    m_etPsw = (EditText) findViewById(R.id.et_psw);
    m_cbShowPsw = (CheckBox) findViewById(R.id.cb_showPsw);
    m_cbShowPsw.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        if (isChecked)
        {
          m_etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else
        {
          m_etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
      }
    });

    Intent intent = getIntent();
    m_strDid = intent.getStringExtra("DID");
    m_s32DevType = intent.getIntExtra("DEVICE_TYPE", 0);
    m_s32AreaNo = intent.getIntExtra("AREA_NO", 0);
    m_strDefName = intent.getStringExtra("DEF_NAME");

    Log.d(TAG, "m_strDid = " + m_strDid);

    m_WifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    // Acquired in onResume and released in onPause, so the lock is held only while the screen is
    // in front.
    m_lock = m_WifiManager.createMulticastLock("SmartHomeLock");

    //创建等待对话框
    m_dialogWait = new LoadingDialog(MaWifiDeviceConnectActivity.this);
    m_dialogWait.setText(getString(R.string.all_please_wait));
    m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      @Override
      public void onDismiss(DialogInterface dialog)
      {
        stopTimeTask();
      }
    });
  }


  @Override
  protected void onResume()
  {
    super.onResume();
    // Taken before the SSID is read: an empty SSID returns early below.
    m_scanResults = m_WifiManager.getScanResults();
    m_lock.acquire();

    if (m_WifiManager.isWifiEnabled())
    {
      m_ConnectedSsid = m_WifiManager.getConnectionInfo().getSSID();
      int len = m_ConnectedSsid.length();
      if (len == 0)
      {
        return;
      }
      // getSSID can return the name in quotes: "Home" with quotes becomes Home, so it can be
      // matched against scan results.
      if (m_ConnectedSsid.startsWith("\"") && m_ConnectedSsid.endsWith("\""))
      {
        m_ConnectedSsid = m_ConnectedSsid.substring(1, len - 1);
      }

      m_etSsid.setText(m_ConnectedSsid);
      Log.d("SmartConnection", "SSID = " + m_ConnectedSsid);
    }
  }

  @Override
  protected void onPause()
  {
    Log.d(TAG, "onPause()");
    // Balances the acquire in onResume.
    m_lock.release();
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    Log.d(TAG, "onPause()");
    // Leaving the screen stops both the countdown and the broadcast, so neither keeps running in
    // the background.
    stopTimeTask();

    ElianNative.StopSmartConnection();
    m_isElianConnecting = false;
    super.onStop();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back finishes without the slide animation used by btn_back. Every key returns false without
    // calling super.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      ElianNative.StopSmartConnection();
      m_isElianConnecting = false;

      finish();

      return false;
    }
    return false;
  }

  private void startWifiConfig()
  {
    ElianNative.InitSmartConnection(null, 0, 1);
    m_isElianConnecting = true;

    // Uses the list taken in the last onResume; the SSID must match a scan entry exactly for the
    // auth mode to be set.
    int size = m_scanResults.size();
    for (int i = 0; i < size; i++)
    {
      ScanResult result = m_scanResults.get(i);
      if (result.SSID.equals(m_strWifiSsid))
      {
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        boolean wpa1x = result.capabilities.contains("WPA-EAP");
        boolean wpa21x = result.capabilities.contains("WPA2-EAP");
        // The checks run in a fixed order: WEP, passed as AuthModeOpen, then mixed WPA/WPA2 PSK,
        // WPA2 PSK, WPA PSK, then the EAP variants. For example, capabilities holding WPA-PSK and
        // WPA2-PSK give AuthModeWPA1PSKWPA2PSK.
        if (result.capabilities.contains("WEP"))
        {
          m_AuthMode = ElianNative.AuthModeOpen;
          break;
        }

        if (wpa && wpa2)
        {
          m_AuthMode = ElianNative.AuthModeWPA1PSKWPA2PSK;
          break;
        }
        if (wpa2)
        {
          m_AuthMode = ElianNative.AuthModeWPA2PSK;
          break;
        }
        if (wpa)
        {
          m_AuthMode = ElianNative.AuthModeWPAPSK;
          break;
        }
        if (wpa1x && wpa21x)
        {
          m_AuthMode = ElianNative.AuthModeWPA1WPA2;
          break;
        }
        if (wpa21x)
        {
          m_AuthMode = ElianNative.AuthModeWPA2;
          break;
        }
        // With no PSK, WEP or EAP markers the network counts as open. An entry with only WPA-EAP
        // matches nothing, and the loop goes on to later entries.
        if (!wpa1x)
        {
          m_AuthMode = ElianNative.AuthModeOpen;
          break;
        }
      }
    }

    // The target name passed to StartSmartConnection is mac followed by m_strDid.
    String hname = "mac" + m_strDid;
    String ln = "wo";
    char[] lnchars = ln.toCharArray();
    int tlvlen = lnchars.length + 2;
    char[] tlvs = new char[tlvlen];
    tlvs[0] = 1;
    tlvs[1] = (char) tlvlen;
    for (int i = 2; i < tlvlen; i++)
    {
      tlvs[i] = lnchars[i - 2];
    }
    Log.d("SmartConnection", "Smart connection with : ssid = " + m_strWifiSsid + " TlvLen = " + tlvlen + " Target = " + hname + ", m_AuthMode = " + m_AuthMode);
    ElianNative.StartSmartConnection(m_strWifiSsid, m_strWifiPsw, hname, m_AuthMode);
  }

  /**
   * Runs on the Timer thread: it decrements m_s32Timer and leaves all other work to m_handler on
   * the main thread.
   */
  class MyTask extends TimerTask
  {
    @Override
    public void run()
    {
      if (m_s32Timer > 0)
      {
        m_s32Timer--;

        Message message = new Message();
        message.what = 8738;
        m_handler.sendMessage(message);
      }
      else
      {
        // Keeps posting a timeout every second until the timer is cancelled.
        Message timeoutMessage = new Message();
        timeoutMessage.what = 13107;
        m_handler.sendMessage(timeoutMessage);
      }
    }
  }

  private void stopTimeTask()
  {
    // The null checks cover stopping before the first press, when no timer exists yet. Clearing
    // m_isRequestHost lets the next run send its request.
    if (m_task != null)
    {
      m_task.cancel();
    }

    if (m_timer != null)
    {
      m_timer.cancel();
    }
    m_isRequestHost = false;
  }
}
