/*
 * Fetches a contract PDF for the user ID passed in the intent and opens it in an external viewer.
 * onCreate builds the query URL and starts getRedirectUrl, which stores the Location header of the
 * response in strRedirectUrl and posts DOWNLOAD_START. The handler then starts DownloadPdfThread,
 * which streams that target into Temp/new.pdf and posts DOWNLOAD_FINISH. The two threads share
 * strRedirectUrl, pdfFile and m_s32Progress with the main thread, and the download reads
 * strRedirectUrl only after the handler gets DOWNLOAD_START. An exception in either thread posts
 * DOWNLOAD_STOP, which closes the wait dialog and shows a tip.
 */
package com.activity;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.MaApplication;
import com.android.LoadingDialog;
import com.pelvovik.R;
import com.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MaWebPolicyActivity extends MaBaseActivity
{
  private LoadingDialog m_dialogWait;

  private String strRedirectUrl ;
  private String strUrl ;

  /**
   * Message codes the worker threads post to m_handler; DOWNLOAD has no case of its own and falls
   * to the default branch.
   */
  private final int DOWNLOAD = 1;
  private final int DOWNLOAD_FINISH = 2;
  private final int DOWNLOAD_START = 3;
  private final int DOWNLOAD_STOP = 6;
  /**
   * Percentage written by DownloadPdfThread: with a content length of 2048 and 1024 bytes read so
   * far it holds 50.
   */
  private int m_s32Progress;
  private File pdfFile;
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ma_web_policy);

    Intent intent = getIntent();
    // The extra is appended as is, so a missing extra puts the text null into the query.
    strUrl = "https://policy.example/map/admin/bd.php?" + "strUserID=" + intent.getStringExtra("IT_EXTRA_DATA");

    m_dialogWait = new LoadingDialog(MaWebPolicyActivity.this);
    m_dialogWait.setText(getString(R.string.all_please_wait));
    // The dialog stays up until DOWNLOAD_FINISH or DOWNLOAD_STOP reaches the handler.
    m_dialogWait.show();
    getRedirectUrl thread = new getRedirectUrl();
    thread.start();
  }


  /**
   * 返回外部存储根路径
   * @return 路径
   */
  private String getRootPath() {
    StringBuilder strPathRoot = new StringBuilder();

    // When external storage is mounted the root is the external directory plus the package name;
    // otherwise the app's internal files directory is used.
    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      strPathRoot.append(Environment.getExternalStorageDirectory().getAbsolutePath());
      strPathRoot.append("/");
      strPathRoot.append(MaApplication.getAppPackageName());
    }
    else
    {
      strPathRoot.append(getApkDataFilePath());
    }

    String strPath = strPathRoot.toString();

    File file = new File(strPath);
    if(!file.exists())
    {
      // Creates the directory on first use so callers can write into it directly.
      file.mkdirs();
    }

    return strPath;
  }

  private String getLocalTempPath()
  {
    // Temp sits under whichever root getRootPath chose, so it moves to internal storage when
    // external storage is not mounted.
    String strPath = getRootPath() + "/" + "Temp";
    File file = new File(strPath);
    if(!file.exists())
    {
      file.mkdirs();
    }
    return strPath;
  }

  /**
   获取Apk数据路径
   */
  private String getApkDataFilePath()
  {
    File file = MaApplication.getContext().getFilesDir();
    return file.toString();
  }

  private class getRedirectUrl extends Thread
  {
    @Override
    public void run()
    {
      try
      {
        URL url = new URL(strUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        //设置请求属性
        conn.setInstanceFollowRedirects(false); // 这里设置不要自动跳转，否则获取不到Location
        // connect() is never called, so getHeaderField below sends the request itself. If there is
        // no Location header, strRedirectUrl stays null, new URL fails in DownloadPdfThread and
        // the flow ends in DOWNLOAD_STOP.
        conn.setConnectTimeout(5 * 1000);
        //获取302响应中的Location中的URL
        strRedirectUrl = conn.getHeaderField("Location");

        // The download thread is started from the handler, so it begins only after strRedirectUrl
        // has been set.
        m_handler.sendEmptyMessage(DOWNLOAD_START);
      }
      catch (Exception e)
      {
        m_handler.sendEmptyMessage(DOWNLOAD_STOP);
        e.printStackTrace();
      }
    }
  }

  private class DownloadPdfThread extends Thread
  {
    @Override
    public void run() {
      try {
        //往下载路径设置URL
        URL url = new URL(strRedirectUrl);

        //调用命令设置HttpConnection
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        //连接
        connection.connect();
        //获取文件大小
        int length = connection.getContentLength();
        InputStream is = connection.getInputStream();

        // The file name is fixed, so each download overwrites the previous PDF.
        pdfFile = new File(getLocalTempPath(), "new.pdf");
        FileOutputStream fos = new FileOutputStream(pdfFile);
        //设置一个每次存储的大小
        int count = 0;
        byte buf[] = new byte[1024];
        do {
          // read returns -1 at end of stream. The progress message for that read is still posted
          // before the loop breaks.
          int readNum = is.read(buf);
          count += readNum;
          m_s32Progress = (int) (((float) count / length) * 100);
          m_handler.sendEmptyMessage(DOWNLOAD);
          if (readNum <= 0) {
            //下载完成
            m_handler.sendEmptyMessage(DOWNLOAD_FINISH);
            break;
          }
          //写入到文件中
          fos.write(buf, 0, readNum);
        } while (true);
        //关闭
        fos.close();
        is.close();
      }
      catch (Exception e)
      {
        m_handler.sendEmptyMessage(DOWNLOAD_STOP);
        e.printStackTrace();
      }
    }
  }

  private Handler m_handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case DOWNLOAD_FINISH:
          m_dialogWait.dismiss();
          // Shares the file through FileProvider under the authority package name plus .files,
          // granting the viewer read permission so it can open a file in app storage.
          startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(MaWebPolicyActivity.this, getPackageName() + ".files", pdfFile), "application/pdf").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
          break;

        case DOWNLOAD_START:
          DownloadPdfThread thread = new DownloadPdfThread();
          thread.start();
          break;

        case DOWNLOAD_STOP:
          m_dialogWait.dismiss();
          ToastUtil.showTips("未找到合同文件,请联系客服咨询");
          break;

        default:
          break;
      }
      // Returning false lets the Handler's own handleMessage run after this callback.
      return false;
    }
  });
}
