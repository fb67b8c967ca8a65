/*
 * Popup that lists image folders, each row showing the folder's name, cover image, image count
 * with a unit string and a chosen or unchosen icon. Tapping a row moves the selection flag to that
 * folder and hands it to the registered OnImageDirSelected listener.
 */
package com.example.pinglundi;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.util.BaseWindowForListView;
import com.example.util.ImageAdapter;
import com.example.util.ImageFloder;
import com.example.util.ImgViewHolder;

import java.util.List;

/**
 * 功能描述 图片文件夹列表框
 */
public class ImgDirWindow extends BaseWindowForListView<ImageFloder>
{

    private ListView mListDir = null;
    private OnImageDirSelected mImageDirSelected = null;

    public ImgDirWindow(int width, int height, List<ImageFloder> datas, View convertView)
    {
        super(convertView, width, height, true, datas);
    }

    @Override
    protected void beforeInitWeNeedSomeParams(Object... params)
    {
    }

    @Override
    public void init()
    {
    }

    /**
     * Receives the folder the user taps; set through setOnImageDirSelected.
     */
    public interface OnImageDirSelected
    {
        void selected(ImageFloder floder);
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected)
    {
        this.mImageDirSelected = mImageDirSelected;
    }

    @Override
    public void initViews()
    {
        mListDir = (ListView) findViewById(R.id.listdir);
        mListDir.setAdapter(new ImageAdapter<ImageFloder>(context, mDatas, R.layout.list_imgdir)
        {
            @Override
            public void convert(ImgViewHolder helper, ImageFloder floder)
            {
                helper.setText(R.id.diritemname, floder.getDirName());
                helper.setImageByUrl(R.id.diritemimage, floder.getFirstImgPath());
                // Count followed by the unit_page string, so a folder of 12 shows 12 and then the
                // unit.
                helper.setText(R.id.diritemtotal, floder.getTotal() + ImgDirWindow.this.context.getResources().getString(R.string.unit_page));
                helper.setImageResource(R.id.imgdirchoose,
                		                floder.getSelect() ? R.drawable.dirchoose : R.drawable.dirunchoose);
            }

        });

    }

    @Override
    public void initEvents()
    {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Taps are ignored until a listener is set, and for positions outside the data.
                if (mImageDirSelected != null
                    && position >= 0
                    && position < mDatas.size())
                {
                	// Clears every folder's flag before setting the tapped one, so exactly one
                	// folder is flagged when the listener runs.
                	for(int i=0; i<mDatas.size(); i++)
                	{
                		mDatas.get(i).setSelect(false);
                	}
                	mDatas.get(position).setSelect(true);
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
    }
}
