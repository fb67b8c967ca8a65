/*
 * Runs QRCode's image helpers under Robolectric and checks the files they write. One test encodes
 * text into a QR image and decodes it again with ZXing to compare the text. The other saves a
 * 1280x720 PNG and checks the size of the scaled copy.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest
{
	private Context context = RuntimeEnvironment.getApplication();

	@Test
	public void encodedImageDecodesBackToItsText() throws Exception
	{
		// The text mixes query characters, a space and non-ASCII characters, so a matching decode
		// shows the encoder kept each of them.
		String strText = "http://127.0.0.1/reg?bossid=42&end=dd 评论";
		String strPath = QRCode.getDDCodePath(context) + "/ddcode.jpg";
		// encodeImage answers 1 when it wrote the image to strPath.
		assertEquals(1, QRCode.encodeImage(strText, strPath, null));

		Bitmap bmp = BitmapFactory.decodeFile(strPath);
		// ZXing reads raw ARGB ints, so the decoded bitmap's pixels are copied row by row (stride
		// = width) into one array.
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
		// HybridBinarizer turns the luminance into black and white before QRCodeReader looks for
		// the code, and the decoded text must equal the input exactly.
		assertEquals(strText, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}

	@Test
	public void convertImageScalesToTheWidth() throws Exception
	{
		String strSrc = QRCode.getBaseFilesPath(context) + "/shot.png";
		// The solid blue 1280x720 source is written as a lossless PNG (quality 100), so only the
		// scaling is under test.
		Bitmap bmp = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		FileOutputStream fos = new FileOutputStream(strSrc);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();

		String strDest = QRCode.getBaseFilesPath(context) + "/wx_acco.jpg";
		// The last argument is passed as true, and the call must answer 1.
		assertEquals(1, QRCode.convertImage(strSrc, "acco", 320, strDest, true));
		Bitmap bmpOut = BitmapFactory.decodeFile(strDest);
		assertEquals(320, bmpOut.getWidth());
		// The height keeps the aspect ratio: 720 * 320 / 1280 = 180.
		assertEquals(180, bmpOut.getHeight());

	}
}
