package com.tencent.tauth;

/** Stand-in for the QQ share SDK (not shipped): the share/login callback. */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
