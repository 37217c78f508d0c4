/*
 * Shows a borderless dialog with a transparent background holding one picture from a URL,
 * requested at 280x380 dp and drawn with 4 dp rounded corners. The constructor registers a
 * PictureLoadListener with the shared ImageCache and then builds the view at once. loadImage()
 * either gets the drawable straight from the cache or shows a default image and records the
 * ImageView in imageViews under the request id, so the listener can fill it in later. A non-HTTP
 * URL only ever shows the default image. Tapping the picture or cancelling the dialog calls
 * release() to unregister the listener.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.BitmapUtils;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 
 * 图片查看弹框
 * 
 * 
 */
public class PictureDialog extends Dialog implements View.OnClickListener{

	
	public interface OnPicClickListener {
		public void onClickPic();
	}

	private String picUrl;
	private OnPicClickListener clickListener;
	
	/**
	 *缓存 
	 */
    private ImageCache imageCache; 
    /**
     * Maps each pending load request id to the view waiting for it. Weak references let a
     * discarded view be collected, and PictureLoadListener removes each entry once its load
     * completes.
     */
    final SparseArray<WeakReference<ImageView>> imageViews = new SparseArray<WeakReference<ImageView>>();
    private int width, height;
    Context context;
    /**
     * Created during field initialization, so it exists before the constructor registers it. The
     * same instance is unregistered in release().
     */
    private ImageCache.OnImageLoadListener loadListener = new PictureLoadListener(this);

	public PictureDialog(Context context,String url  ) {
		super(context);
		// 去掉系统弹出框的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// 设置背景透明
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		MyApplication app = MyApplication.getInstance();
        imageCache = app.getImageCache();
        imageCache.registerOnImageLoadListener(loadListener);
        this.context = context;
		this.picUrl= url;
		// 设置弹出框可以取消
		setCancelable(true);
		// 设置取消监听
		setOnCancelListener(new PictureCancelListener(this));
		// 设置点击此弹框以外的区域会取消弹框
		setCanceledOnTouchOutside(true);
		width = DimenUtils.dpToPx(280,this.context);
		height =  DimenUtils.dpToPx(380, this.context);
		initView();

	}

	/**
	 * 初始化
	 */
	private void initView() {
		View view =LayoutInflater.from(context).inflate(R.layout.pic_dlg, null);
		ImageView mPicIv = (ImageView) view.findViewById(R.id.pic_iv);
		mPicIv.setOnClickListener(this);
		loadImage(mPicIv, picUrl);
		setContentView(view);
	}
	
	
	  
	private void loadImage( ImageView imageView1,String url) {
		Bitmap defaultBmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.dlg_default_img);
		if(UrlUtils.isHttpUrl(url)){
			
			// A view that already carries a load-id tag has a request in flight. Cancelling that
			// request and dropping its map entry keeps a late result from overwriting this one.
			Integer previousId = (Integer)imageView1.getTag(R.id.ic__load_id);
	        if(previousId != null){
	            imageCache.cancel(previousId);
	            imageViews.remove(previousId);
	        }
	 
	        Uri tagUri = Uri.parse(FreeFlowHelper.rewriteUrlForFreeFlow(context, url));

			/** 生成请求的唯一ID */
			int thisId = IdGenerator.getInstance().nextRangeZeroId();
			 
			// PictureLoadListener compares the id tag against the finished request, so both tags
			// must be set before the load starts.
			imageView1.setTag(R.id.ic__load_id, thisId);
			imageView1.setTag(R.id.ic__uri, tagUri);
			Drawable d = null;
			try{
				d = imageCache.loadImage(thisId, tagUri, width, height);
			}catch (IOException e) {
	            e.printStackTrace();
	        }
			

			// A non-null result means the cache already held the image, and it is cast to
			// BitmapDrawable for rounding. Otherwise the default image shows now, and the view
			// waits in imageViews for the listener's callback.
			if(d != null){
				imageView1.setImageBitmap(BitmapUtils.toRoundCorner(((BitmapDrawable)d).getBitmap(),DimenUtils.dpToPx(4, context)));
			}else{
				imageView1.setImageBitmap(BitmapUtils.toRoundCorner(defaultBmp, DimenUtils.dpToPx(4, context)));
				imageViews.put(thisId,  new WeakReference<ImageView>(imageView1));
			}
	        
		}else{
			imageView1.setImageBitmap( BitmapUtils.toRoundCorner(defaultBmp, DimenUtils.dpToPx(4, context)));
			
		}
	}
	

	public void setClickListener(OnPicClickListener clickListener) {
		this.clickListener = clickListener;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_iv:
			if (clickListener != null) {
				clickListener.onClickPic();
			}
			release();
			dismiss();
			break;
		}

	}
	
	
	/**
	 * PictureCancelListener calls this on cancel. A dismiss() from onClick is not a cancel, so
	 * onClick calls this itself before dismissing.
	 */
	public void release(){
		if(imageCache!=null && loadListener != null){
            imageCache.unregisterOnImageLoadListener(loadListener);
        }   
	}

	


}
