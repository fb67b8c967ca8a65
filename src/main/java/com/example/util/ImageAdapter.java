/*
 * Generic adapter base for list or grid views: subclasses implement convert to fill a row from one
 * data item. getView gets a holder from ImgViewHolder.get with the recycled view, parent, layout
 * id and position, lets convert bind the item, and returns the holder's view. The list is kept as
 * passed, not copied, so changes to it show once the adapter is notified.
 */
package com.example.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ImageAdapter<T> extends BaseAdapter 
{
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected final int mItemLayoutId;

    public ImageAdapter(Context context, List<T> mDatas, int itemLayoutId) 
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() 
    {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) 
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	View itemView = null;
    	
    	// An empty list or a negative position yields null instead of a view.
    	if(position >= 0 && mDatas.size() > 0)
    	{
    		ImgViewHolder viewHolder = ImgViewHolder.get(mContext, convertView, parent, mItemLayoutId,position);
    		convert(viewHolder, getItem(position));
    		itemView = viewHolder.getConvertView();
    	}

        return itemView;
    }

    public abstract void convert(ImgViewHolder helper, T item);

}
