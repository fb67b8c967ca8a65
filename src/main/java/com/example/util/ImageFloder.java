/*
 * Plain holder for one image folder's path, first image path, image count and selection flag, with
 * empty-string, zero and false defaults.
 */
package com.example.util;

/**
 * 图片文件夹：路径、第一张图片、图片数、是否选中。
 */
public class ImageFloder
{
	private String dirPath = "";
	private String firstImgPath = "";
	private int total = 0;
	private boolean select = false;

	public String getDirPath()
	{
		return dirPath;
	}

	public void setDirPath(String dirPath)
	{
		this.dirPath = dirPath;
	}

	/** 文件夹名：路径的最后一段 */
	public String getDirName()
	{
		// Takes the text after the last '/': "/sdcard/DCIM/Camera" gives "Camera", a path without
		// '/' comes back whole, and a trailing '/' gives an empty name.
		return dirPath.substring(dirPath.lastIndexOf('/') + 1);
	}

	public String getFirstImgPath()
	{
		return firstImgPath;
	}

	public void setFirstImgPath(String firstImgPath)
	{
		this.firstImgPath = firstImgPath;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public boolean getSelect()
	{
		return select;
	}

	public void setSelect(boolean select)
	{
		this.select = select;
	}
}
