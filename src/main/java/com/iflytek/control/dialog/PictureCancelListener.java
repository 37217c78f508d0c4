/*
 * A cancel listener that calls release() on its PictureDialog, so cancelling unregisters the
 * dialog's image-load listener.
 */
package com.iflytek.control.dialog;

import android.content.DialogInterface;

class PictureCancelListener implements DialogInterface.OnCancelListener{

	final PictureDialog  dialog;
	
	PictureCancelListener( PictureDialog dialog){
		this.dialog=dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		this.dialog.release();

		
	}

}
