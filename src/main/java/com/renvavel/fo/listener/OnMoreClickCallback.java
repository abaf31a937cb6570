/*
 * Callbacks for actions on a file: zip, set as home, send, send over Bluetooth, and rename.
 */
package com.renvavel.fo.listener;

import java.io.File;

public interface OnMoreClickCallback {
	public void onMoreClickCallbackZip(boolean assistor);

	public void onMoreClickCallbackSetHome(File path);

	public void onMoreClickCallbackSend(File path);

	public void onMoreClickCallbackSendBluetooth(File path);

	public void onMoreClickCallbackRename(long position, File newFile);
}
