/*
 * Static image helpers that report results by return value and log exceptions rather than throw
 * them. encodeImage renders a QR matrix to pixels, optionally stamps a logo and hands the bitmap
 * to saveImage; convertImage decodes a file at a reduced power-of-two sample size, redraws it at
 * the requested width and optionally writes a text mark before the same save. downImage streams an
 * HTTP response into a file, the gallery methods keep MediaStore rows in step with files, and the
 * path getters create their directories on each call.
 */
package com.example.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码及图片处理类：生成二维码图片、转换截图(缩放、打水印)、下载图片、相册刷新与删除、各图片目录。<br>
 * Every int method returns 1 on success and a negative code otherwise; nothing throws, the pages
 * show the code in their error toast.
 */
public class QRCode
{
	private final static String TAG = "QRCode";

	/** 二维码图片边长(像素)。The pages scale it to 200 px, so it must not be smaller. */
	private final static int CODE_SIZE = 400;

	/**
	 * 生成二维码图片(JPEG)。
	 * @return 1-成功；-1-编码失败；-2-写文件失败
	 */
	public static int encodeImage(String strContent, String strDestPath)
	{
		// Same as the three-argument form with no logo.
		return encodeImage(strContent, strDestPath, null);
	}

	/**
	 * 生成二维码图片(JPEG)，bmpLogo不为null时在中间画上图标(占边长的1/5，纠错级别H可容下)。
	 * @return 1-成功；-1-编码失败；-2-写文件失败
	 */
	public static int encodeImage(String strContent, String strDestPath, Bitmap bmpLogo)
	{
		Bitmap bmpCode = null;
		try
		{
			// UTF-8 lets non-ASCII text encode, and the margin sets the white border width in
			// modules.
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix matrix = new QRCodeWriter().encode(strContent, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE, hints);

			// Sizes are read back from the matrix rather than assumed to be CODE_SIZE.
			int nWidth = matrix.getWidth();
			int nHeight = matrix.getHeight();
			int[] pixels = new int[nWidth * nHeight];
			for (int y = 0; y < nHeight; y++)
			{
				for (int x = 0; x < nWidth; x++)
				{
					// Row-major fill: pixel (x, y) sits at y * nWidth + x, black for set modules
					// and white otherwise.
					pixels[y * nWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			bmpCode = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			bmpCode.setPixels(pixels, 0, nWidth, 0, 0, nWidth, nHeight);

			if (bmpLogo != null)
			{
				// With a 400-pixel matrix the logo is 80 pixels, scaled into the square from
				// (160,160) to (240,240).
				int nLogo = nWidth / 5;
				Rect rcLogo = new Rect((nWidth - nLogo) / 2, (nHeight - nLogo) / 2, (nWidth + nLogo) / 2, (nHeight + nLogo) / 2);
				new Canvas(bmpCode).drawBitmap(bmpLogo, null, rcLogo, new Paint(Paint.FILTER_BITMAP_FLAG));
			}
		}
		catch (Exception e)
		{
			// Any encoder or bitmap exception maps to -1 and nothing is written.
			Log.e(TAG, "encodeImage fail!" + e.getMessage());
			return -1;
		}
		// Reached only with a built bitmap, so a failed save alone gives -2.
		return saveImage(bmpCode, strDestPath) ? 1 : -2;
	}

	/**
	 * 转换截图：按nSize的宽度等比缩放，bWater为true时在右下角打上strText水印，保存成JPEG。
	 * @return 1-成功；-1-源图片读不出；-2-写文件失败
	 */
	public static int convertImage(String strSrcPath, String strText, int nSize, String strDestPath, boolean bWater)
	{
		Bitmap bmpDest = null;
		try
		{
			// 先只读尺寸，按2的幂缩小读入，省内存
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strSrcPath, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// Only the width decides: with a 3000-pixel source and nSize 720 the factor goes to 2,
			// then 4 because 750 is still at least 720, and stops since 375 is not, so a 750-wide
			// bitmap is decoded and then scaled down to exactly 720.
			while (opts.outWidth / (opts.inSampleSize * 2) >= nSize)
			{
				opts.inSampleSize *= 2;
			}
			Bitmap bmpSrc = BitmapFactory.decodeFile(strSrcPath, opts);
			// A null decode means the source is not a readable image; no output file is written.
			if (bmpSrc == null)
			{
				return -1;
			}

			// Height keeps the aspect ratio by integer division: a 750x1000 decode at nSize 720
			// gives 960; the max with 1 keeps a very wide source from producing a zero height,
			// which createBitmap rejects.
			int nHeight = Math.max(1, bmpSrc.getHeight() * nSize / bmpSrc.getWidth());
			bmpDest = Bitmap.createBitmap(nSize, nHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpDest);
			canvas.drawBitmap(bmpSrc, null, new Rect(0, 0, nSize, nHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
			// The source is recycled as soon as it is drawn, freeing its pixels before the output
			// is compressed.
			bmpSrc.recycle();

			if (bWater && strText != null && strText.length() > 0)
			{
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(0x80FF0000);
				// Text height is a sixteenth of the width, 45 px at 720, right-aligned so it ends
				// 8 px in from the right edge with its baseline 8 px above the bottom.
				paint.setTextSize(nSize / 16.0f);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(strText, nSize - 8, nHeight - 8, paint);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "convertImage fail!" + e.getMessage());
			return -1;
		}
		return saveImage(bmpDest, strDestPath) ? 1 : -2;
	}

	/**
	 * 下载图片到strDestPath，在工作线程中调用。
	 * @return 1-成功；HTTP状态码-服务器未返回200；-1-连接或读写失败(不留下残缺文件)
	 */
	public static int downImage(String strUrl, String strDestPath)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			// Five seconds to connect and ten per read, so a dead host ends in an exception
			// instead of holding the worker thread.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			int nCode = conn.getResponseCode();
			// Any other status, such as 404, is returned as-is, a positive number unlike the
			// failure code, and no file has been opened yet.
			if (nCode != HttpURLConnection.HTTP_OK)
			{
				return nCode;
			}
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(strDestPath);
			byte[] buf = new byte[4096];
			int len = 0;
			// Copies in 4 KB chunks until read reports the end of the stream.
			while ((len = is.read(buf)) > 0)
			{
				fos.write(buf, 0, len);
			}
			fos.close();
			is.close();
			return 1;
		}
		catch (Exception e)
		{
			Log.e(TAG, "downImage fail!" + e.getMessage());
			new File(strDestPath).delete();
			return -1;
		}
		finally
		{
			// Runs on every path, including the early status return.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * 将图片加入系统相册(以标题和描述登记到MediaStore)，并通知图库刷新。
	 */
	public static void flashGalleryImage(Context context, String strPath, String strTitle, String strDescr)
	{
		try
		{
			// 同一文件只登记一次
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?", new String[] { strPath });
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, strPath);
			values.put(MediaStore.Images.Media.TITLE, strTitle);
			values.put(MediaStore.Images.Media.DESCRIPTION, strDescr);
			// Only a .png suffix, in any letter case, gives image/png; every other file is
			// registered as JPEG.
			values.put(MediaStore.Images.Media.MIME_TYPE, strPath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
			context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strPath))));
		}
		catch (Exception e)
		{
			// Failures are only logged; the caller gets no signal.
			Log.e(TAG, "flashGalleryImage fail!" + e.getMessage());
		}
	}

	/**
	 * 删除图片文件，并从系统相册中去掉。
	 */
	public static void deleteGalleryImage(Context context, String strPath)
	{
		try
		{
			// The file goes first so the scan broadcast that follows finds it gone; a failed
			// delete is not reported.
			new File(strPath).delete();
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?", new String[] { strPath });
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strPath))));
		}
		catch (Exception e)
		{
			Log.e(TAG, "deleteGalleryImage fail!" + e.getMessage());
		}
	}

	/** 工作目录：转换后待上传的图片和任务文件(应用自己的外部存储目录)，无结尾分隔符。 */
	public static String getBaseFilesPath(Context context)
	{
		// Falls back to internal storage when no external directory is available, so the result is
		// never null.
		File fDir = context.getExternalFilesDir(null);
		return makeDir(fDir != null ? fDir : context.getFilesDir());
	}

	/** 分享图片目录(系统相册可见)。 */
	public static String getDDCodePath(Context context)
	{
		// Resolves the code subfolder under Pictures/DD in shared storage and creates it if
		// needed.
		return getGalleryPath("code");
	}

	/** 任务样例图片目录。 */
	public static String getDDShikeCodePath(Context context)
	{
		return getGalleryPath("shike");
	}

	/** 微信任务二维码目录，其中不属于当前任务的文件会被页面清掉。 */
	public static String getDDWeixinCodePath(Context context)
	{
		return getGalleryPath("weixin");
	}

	/** 下载任务二维码目录。 */
	public static String getDDXiazaiCodePath(Context context)
	{
		return getGalleryPath("xiazai");
	}

	/** 淘宝任务二维码目录。 */
	public static String getDDTaobaoCodePath(Context context)
	{
		return getGalleryPath("taobao");
	}

	private static String getGalleryPath(String strName)
	{
		// Every named folder sits under Pictures/DD in the public pictures directory, where the
		// gallery can list its files.
		return makeDir(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DD/" + strName));
	}

	private static String makeDir(File fDir)
	{
		// The result of mkdirs is ignored, so the path comes back even when the folder could not
		// be made; the failure shows up when a file is written there.
		fDir.mkdirs();
		return fDir.getAbsolutePath();
	}

	private static boolean saveImage(Bitmap bmp, String strPath)
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(strPath);
			// Always JPEG at quality 100 whatever extension strPath has; the result is compress's
			// own success flag.
			boolean bOk = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			return bOk;
		}
		catch (Exception e)
		{
			Log.e(TAG, "saveImage fail!" + e.getMessage());
			return false;
		}
	}
}
