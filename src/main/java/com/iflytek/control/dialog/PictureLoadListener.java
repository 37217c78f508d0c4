/*
 * Receives finished loads from the ImageCache for a PictureDialog and puts the rounded image into
 * the view registered under that request id. An unknown id is ignored, and a view that has been
 * collected just loses its entry. A view whose current load-id tag no longer equals the request is
 * left unchanged. In every case except an unknown id, the map entry is removed.
 */
package com.iflytek.control.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.iflytek.utility.BitmapUtils;
import com.iflytek.utility.DimenUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.lang.ref.WeakReference;

 class PictureLoadListener implements ImageCache.OnImageLoadListener {

	final PictureDialog  dialog;
	
	PictureLoadListener(PictureDialog dialog){
		this.dialog=dialog;
	}
	
	@Override
	public void onImageLoaded(int requestId, Uri imageUri, Drawable loadedDrawable) {

			final WeakReference<ImageView> imageViewWRef = dialog.imageViews.get(requestId);
	        if(imageViewWRef == null){
	            return;
	        }
	        
            final ImageView imageView = imageViewWRef.get();

	        if(imageView == null){
	        	dialog.imageViews.remove(requestId);
	            return;
	        }
	        
	        final Integer previousRequestId = (Integer)imageView.getTag(R.id.ic__load_id);
	        if(requestId == previousRequestId){
	            // 只有图片控件仍对应本次请求时才更新图片
	            imageView.setImageBitmap(BitmapUtils.toRoundCorner(((BitmapDrawable)loadedDrawable).getBitmap(), DimenUtils.dpToPx(4, dialog.context)));
	        }
	        dialog.imageViews.remove(requestId);

	}

}
