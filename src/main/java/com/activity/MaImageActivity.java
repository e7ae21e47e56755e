/*
 * Shows the saved pictures in MaApplication's picture folder as a horizontally growing grid of
 * thumbnails. onCreate lists the file paths and sizes cells from the screen width. A background
 * thread then decodes each file, downscaling it, and posts it to a main-thread Handler, which
 * places it into columns of fixed height. A tap opens MaImageSwitcherActivity at that picture's
 * list position. The shared isWait flag pauses the loader, onResume wakes it with notify, and
 * onDestroy stops it through the exit flag and an interrupt.
 */
package com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MaApplication;
import com.android.ButtonUtil;
import com.android.MaCustomDialog;
import com.pelvovik.R;
import com.util.Constant.GridItemEntity;

import java.io.File;
import java.util.ArrayList;

public class MaImageActivity extends MaBaseActivity
{

    private final String TAG = "smart_" + this.getClass().getSimpleName();

    /**
     * Decremented before every new column, so the first column's tag is "columnId_-2", then
     * "columnId_-3", and so on.
     */
    private int currentConlumID = -1;
    /**
     * One-based count of thumbnails already placed, and it decides both the column and the row of
     * the next one.
     */
    private int currentCount = 1;
    /**
     * The defaults are replaced in onCreate by a third of the screen width, with the height at
     * 9/11 of that.
     */
    private int m_nItemW = 176;
    private int m_nItemH = 144;
    /**
     * Set only in onDestroy, and the loader loop checks it before each file.
     */
    private boolean exit = false;
    /**
     * Raised by a tap while the loader runs. The loader clears it and then waits on itself until
     * notified or interrupted.
     */
    private boolean isWait = false;
    /**
     * Guards start() so the thread is started at most once, because starting a Thread twice throws
     * IllegalThreadStateException.
     */
    private boolean firstRun = true;
    private int displayHeight;

    private ArrayList<String> imagePathes;
    private LayoutInflater mInflater;
    private LinearLayout m_layoutPic;

    /**
     * Returns true when dir does not exist. Otherwise the result reflects only whether dir itself
     * was deleted, since the results of deleting its children are not checked.
     */
    public static boolean deleteFoder(File dir)
    {
        if (dir.exists())
        { // 判断文件是否存在
            if (dir.isFile())
            { // 判断文件是否是文件
                dir.delete(); // 删除单个文件
            }
            else if (dir.isDirectory())
            { // 否则如果它是一个目录
                File[] files = dir.listFiles(); // 声明目录下所有的文件 files[];
                if (files != null)
                {
                    for (int i = 0; i < files.length; i++)
                    { // 遍历目录下所有的文件
                        deleteFoder(files[i]); // 把每个文件用这个方法进行迭代
                    }
                }
            }
            if (!dir.delete())
                return false;
        }
        return true;
    }

    /**
     * nNum is a position in imagePathes. Confirming deletes that file and removes the entry, so
     * every later position shifts down by one.
     */
    public void CreatDialog(final int nNum)
    {

        MaCustomDialog.Builder builder = new MaCustomDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.all_del)+" "+imagePathes.get(nNum));

        builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                File file = new File(imagePathes.get(nNum));

                deleteFoder(file);
                imagePathes.remove(nNum);

                dialog.cancel();
            }

        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }

        });
        builder.create().show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_image);

        ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayHeight = dm.heightPixels;
        // 根据屏幕数据调整图片
        m_nItemW = dm.widthPixels / 3;
        // For example, a width of 1080 gives m_nItemW 360 and m_nItemH 360*9/11 = 294, using
        // integer division.
        m_nItemH = m_nItemW * 9 / 11;
        Log.d(TAG, "m_nItemW = " + m_nItemW + " , m_nItemH = " + m_nItemH);
        // 获取文件

        mInflater = LayoutInflater.from(this);
        imagePathes = new ArrayList<String>();
        File fileDir = new File(MaApplication.getPicPath());
        File[] files = fileDir.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and then the list stays
        // empty and the loader does nothing.
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                imagePathes.add(files[i].getPath());
            }
        }

        m_layoutPic = (LinearLayout) findViewById(R.id.layout_pic);
    }

    @Override
    protected void onResume()
    {
        // A live thread may be paused in wait(), and notify resumes it. A finished thread is never
        // restarted.
        if (m_thread.isAlive())
        {
            synchronized (m_thread)
            {
                m_thread.notify();
            }
        }
        else if (firstRun)
        {
            firstRun = !firstRun;
            m_thread.start();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // The loader checks exit before each image, so it stops after the image in progress. The
        // interrupt ends a wait that a tap on an image began.
        exit = true;
        m_thread.interrupt();
        super.onDestroy();
    }

    private Thread m_thread = new Thread()
    {
        @Override
        public void run()
        {
            // Items stay at their list index even when a file is missing or fails to decode, so
            // item.index always matches imagePathes for the switcher screen.
            for (int i = 0; i < imagePathes.size() && !exit; i++)
            {
                // 等待
                if (isWait)
                {
                    isWait = !isWait;
                    synchronized (this)
                    {
                        try
                        {
                            wait();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                String picpath = imagePathes.get(i);

                File file = new File(picpath);
                if (file.exists())
                {
                    GridItemEntity item = new GridItemEntity();
                    // A multiple of 2 lets the decoded bitmap be up to four times the cell size in
                    // each dimension.
                    Bitmap bmp = decodeBitmap(i, 2);
                    if (bmp != null)
                    {
                        if (isWait)
                        {
                            isWait = !isWait;
                            synchronized (this)
                            {
                                try
                                {
                                    wait();
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        item.image = new BitmapDrawable(bmp);
                        item.path = picpath;
                        item.index = i;
                        Message message = new Message();
                        message.what = 0;
                        message.obj = item;
                        // Views may only be changed on the main thread, so the drawable goes to
                        // mHandler, which was created on the thread that builds the activity.
                        mHandler.sendMessage(message);
                    }
                }
            }
        }

    };

    /**
     * Places each decoded thumbnail. A column holds nItem cells, and a new column is inflated and
     * filled with empty tagged cells whenever the previous one is full.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    GridItemEntity item = (GridItemEntity) msg.obj;
                    if (item != null)
                    {
                        //计算几行
                        
                        int nItem = (displayHeight / m_nItemH ) ==0?1: displayHeight / m_nItemH;

                        nItem = nItem > 2 ? nItem-2 : 1;
                        LinearLayout conlumnView = null;
                         // With 4 rows, counts 1 and 5 start new columns because (count-1) % 4 is
                         // 0, and counts 2 to 4 reuse the current column.
                         if ((currentCount-1) % (nItem) > 0 )
                        {
                            conlumnView = (LinearLayout) m_layoutPic.findViewWithTag("columnId_" + currentConlumID);// 获得本行显示区域
                        }
                        else
                        {
                            // 创建新的一列的显示区域
                            conlumnView = (LinearLayout) mInflater.inflate(R.layout.item_column, null);
                            currentConlumID--;
                            conlumnView.setTag("columnId_" + currentConlumID);
                            // 添加item
                            for (int i = 0; i < nItem; i++)
                            {
                                LinearLayout cell = new LinearLayout(MaImageActivity.this);
                                cell.setLayoutParams(new ViewGroup.LayoutParams(m_nItemW, m_nItemH));
                                cell.setTag("item_" + i);
                                conlumnView.addView(cell);
                            }

                            m_layoutPic.addView(conlumnView);
                        }

                        // The cell index is count % nItem - 1, wrapped so that -1 becomes the last
                        // row. With 4 rows, count 4 gives 4 % 4 - 1 = -1, which becomes row 3.
                        int nIndex = currentCount % (nItem) - 1;
                        if (nIndex == -1)
                        {
                            nIndex = nItem-1;
                        }

                        LinearLayout itemView = (LinearLayout) conlumnView.findViewWithTag("item_"
                                + nIndex);

                        itemView.setBackgroundResource(R.drawable.grid_selector);
                        // The cell's tag is replaced by the item, so later lookups by "item_" tag
                        // no longer match this cell, and the click handler reads the item back
                        // from it.
                        itemView.setTag(item);
                        itemView.setOnClickListener(imageClick);
                        itemView.setPadding(10, 10, 10, 10);
                        ImageView view = new ImageView(MaImageActivity.this);
                        view.setBackgroundDrawable(item.image);
                        itemView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));

                        currentCount++;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener imageClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            GridItemEntity item = (GridItemEntity) v.getTag();
            Intent intent = new Intent(MaImageActivity.this, MaImageSwitcherActivity.class);
            // The whole path list is passed, so the switcher can page through every picture
            // starting from the tapped index.
            intent.putStringArrayListExtra("pathes", imagePathes);
            intent.putExtra("index", item.index);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            // The pause request is set only if the loader is still running, because a finished
            // thread would never clear it.
            if (m_thread.isAlive())
                isWait = true;
        }
    };

    private View.OnLongClickListener imageLongClick = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            GridItemEntity item = (GridItemEntity) v.getTag();
            CreatDialog(item.index);
            // Returning false leaves the long click unconsumed.
            return false;
        }
    };

    private Bitmap decodeBitmap(int index, int multiple)
    {
        if (index < 0 || index >= imagePathes.size())
            return null;

        String path = imagePathes.get(index);

        // 获取图片相关资源
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the image size is read into options and no pixel
        // memory is allocated.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // 获取图片版边宽度
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // 进行像素分割
        int scale = 1;
        while (true)
        {
            // The scale doubles until both sides fit within 2*multiple cells. For a 4000x3000
            // image with 360x294 cells and multiple 2, the limits are 1440x1176: scale 1 gives
            // 4000, scale 2 gives 2000, and scale 4 gives 1000x750, which fits.
            if (imageWidth / scale > (m_nItemW * 2 * multiple) || imageHeight / scale > (m_nItemH * 2 * multiple))
            {
                scale *= 2;
            }
            else
            {
                break;
            }
        }

        BitmapFactory.Options option = new BitmapFactory.Options();
        // 前面的求出来的
        option.inSampleSize = scale;
        // 色彩品质
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = BitmapFactory.decodeFile(path, option);

        if (bitmap != null)
        {
            return bitmap;
        }

        return null;
    }

    View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_back:
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;

                default:
                    break;
            }
        }
    };
}
