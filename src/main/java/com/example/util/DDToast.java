/*
 * Thin wrapper over the platform Toast that maps a millisecond duration to the short or long
 * length.
 */
package com.example.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息: makeText(context, 文字或字符串资源, 显示毫秒).show()
 * The duration is in milliseconds; it picks the system toast's short or long length.
 */
public class DDToast {

	private Toast mToast;

	private DDToast(Toast toast) {
		mToast = toast;
	}

	public static DDToast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}

	public static DDToast makeText(Context context, String text, int duration) {
		// Only durations above 2000 ms give the long length: 2000 stays short, 2001 is long.
		return new DDToast(Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
	}

	public void show() {
		mToast.show();
	}
}
