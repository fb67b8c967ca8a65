/*
 * Lets other apps, such as the package installer, read files below the base directory given by
 * QRCode.getBaseFilesPath through content URIs with authority AUTHORITY. getUri builds a URI from
 * a file's path relative to that base, and openFile maps it back, opening the file read-only
 * whatever mode is asked for.
 */
package com.example.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 应用文件目录(QRCode.getBaseFilesPath)下的文件以 content:// 地址只读提供给其它应用(安装程序、文件查看器)：
 * 从 Android 7 起 file:// 地址不能交给其它应用。
 */
public class FilesProvider extends ContentProvider
{
	public final static String AUTHORITY = "com.example.pinglundi.files";

	/** 文件目录下某个文件的 content:// 地址 */
	public static Uri getUri(Context context, File file)
	{
		String strBase = QRCode.getBaseFilesPath(context);
		// The base prefix is cut off by its length. A file "/x/files/a.apk" under base "/x/files"
		// gives the path "/a.apk", and a path shorter than the base throws.
		return new Uri.Builder().scheme("content").authority(AUTHORITY)
				.path(file.getAbsolutePath().substring(strBase.length())).build();
	}

	// 地址对应的文件，须在文件目录之内
	private File getFile(Uri uri) throws FileNotFoundException
	{
		try
		{
			File fBase = new File(QRCode.getBaseFilesPath(getContext())).getCanonicalFile();
			File file = new File(fBase, uri.getPath()).getCanonicalFile();
			// Both paths are canonical, so ".." segments and links are resolved first. The added
			// separator rejects the base itself and sibling folders such as "/x/files2".
			if (file.getPath().startsWith(fBase.getPath() + File.separator))
			{
				return file;
			}
		}
		catch (IOException e)
		{
		}
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri)
	{
		return SysConfig.getMIMEType(new File(uri.getPath()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
