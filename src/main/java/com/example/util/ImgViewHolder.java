/*
 * Caches a list row's inflated view and its child lookups, and fills image views from local files.
 * get inflates a new row when the list offers none and otherwise recovers the holder saved in the
 * row's tag; getView remembers each findViewById result by id. setImageByUrl serves a shared LRU
 * cache first, else samples the file down on a two-thread pool and posts the bitmap to the main
 * thread, where the path kept in the ImageView's tag decides whether the result still belongs to
 * that row.
 */
package com.example.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表行的视图缓存：行视图只创建一次，存在tag中复用；本地图片在后台缩小读入后显示。
 */
public class ImgViewHolder
{
	/** 缩略图边长不小于此值(像素) */
	private final static int THUMB_SIZE = 200;

	private final static ExecutorService sLoader = Executors.newFixedThreadPool(2);
	private final static Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * The budget is one eighth of the heap limit in bytes, and sizeOf charges each bitmap's byte
	 * count against it, so large thumbnails push out older ones.
	 */
	private final static LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8))
	{
		@Override
		protected int sizeOf(String key, Bitmap value)
		{
			return value.getByteCount();
		}
	};

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ImgViewHolder(Context context, ViewGroup parent, int layoutId)
	{
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the holder in the row's tag is what lets get recover it; any convertView passed
		// to get must have been made here.
		mConvertView.setTag(this);
	}

	public static ImgViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null)
		{
			return new ImgViewHolder(context, parent, layoutId);
		}
		return (ImgViewHolder) convertView.getTag();
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	public View getView(int viewId)
	{
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text)
	{
		((TextView) getView(viewId)).setText(text);
	}

	public void setImageResource(int viewId, int resId)
	{
		ImageView view = (ImageView) getView(viewId);
		// Clearing the tag stops a pending file load for this view from replacing the resource
		// image.
		view.setTag(null);
		view.setImageResource(resId);
	}

	/**
	 * 显示本地图片文件。读入在后台进行；行被复用给别的图片后，旧的结果不再显示。
	 */
	public void setImageByUrl(int viewId, final String strPath)
	{
		final ImageView view = (ImageView) getView(viewId);
		// Set before the cache lookup so an earlier load still running for this view sees a
		// different path and drops its result.
		view.setTag(strPath);
		Bitmap bmp = sCache.get(strPath);
		if (bmp != null)
		{
			view.setImageBitmap(bmp);
			return;
		}
		sLoader.execute(new Runnable()
		{
			@Override
			public void run()
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(strPath, opts);
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 1;
				// Doubles the sample size while the short side would stay at least THUMB_SIZE: a
				// 4000x3000 file goes to 2, 4, 8 and stops because 3000/16 is under 200, decoding
				// about 500x375.
				while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= THUMB_SIZE)
				{
					opts.inSampleSize *= 2;
				}
				final Bitmap bmpThumb = BitmapFactory.decodeFile(strPath, opts);
				// An undecodable file leaves the view as it is and caches nothing.
				if (bmpThumb == null)
				{
					return;
				}
				sCache.put(strPath, bmpThumb);
				sHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs on the main thread; once the row is reused the tag is null or
						// another path, so the stale bitmap is not shown.
						if (strPath.equals(view.getTag()))
						{
							view.setImageBitmap(bmpThumb);
						}
					}
				});
			}
		});
	}
}
