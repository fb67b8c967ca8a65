/*
 * Base for popup windows built over a content view and a data list: the constructor stores both,
 * makes taps outside the window close it, then runs four subclass hooks in a fixed order.
 */
package com.example.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 带列表的弹出窗口基类。构造时依次调用 beforeInitWeNeedSomeParams、initViews、initEvents、init。
 */
public abstract class BaseWindowForListView<T> extends PopupWindow
{
	protected View mContentView;
	protected Context context;
	protected List<T> mDatas;

	public BaseWindowForListView(View contentView, int width, int height, boolean focusable, List<T> mDatas, Object... params)
	{
		super(contentView, width, height, focusable);
		this.mContentView = contentView;
		this.context = contentView.getContext();
		this.mDatas = mDatas;

		// 点击窗口外部时关闭
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);

		// These hooks run inside the superclass constructor, so a subclass's own field
		// initializers have not run yet; the parameters come first so the view and event hooks can
		// use what was saved from them.
		beforeInitWeNeedSomeParams(params);
		initViews();
		initEvents();
		init();
	}

	protected abstract void beforeInitWeNeedSomeParams(Object... params);

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public View findViewById(int id)
	{
		// Looks ids up in the content view given to the constructor.
		return mContentView.findViewById(id);
	}
}
