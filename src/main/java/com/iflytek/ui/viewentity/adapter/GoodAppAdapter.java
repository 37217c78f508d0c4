package com.iflytek.ui.viewentity.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryapppromotion.AppPromotion;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * "发现"页：先列出推荐链接(可有小红点，点过即消失)，再列出推荐应用(带下载按钮)。
 */
public class GoodAppAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {

	public interface OnGoodAppClickListener {
		void onClickAppItem(int position, AppPromotion item);

		void onClickDownload(int position, AppPromotion item);

		void onClickWebItem(int position, AppPromotion item);
	}

	private final FragmentActivity mActivity;
	private final ArrayList<AppPromotion> mWebList;
	private final ArrayList<AppPromotion> mAppList;
	private final QueryAppPromotionResult mCacheResult;
	private final OnGoodAppClickListener mListener;
	private final ImageCache mImageCache;
	private final SparseArray<WeakReference<ImageView>> mPendingImages = new SparseArray<WeakReference<ImageView>>();

	public GoodAppAdapter(FragmentActivity activity, ArrayList<AppPromotion> webList, ArrayList<AppPromotion> appList,
			QueryAppPromotionResult cacheResult, OnGoodAppClickListener listener) {
		mActivity = activity;
		mWebList = webList;
		mAppList = appList;
		mCacheResult = cacheResult;
		mListener = listener;
		mImageCache = MyApplication.getInstance().getImageCache();
		mImageCache.registerOnImageLoadListener(this);
	}

	/** 不再接收图片加载结果 */
	public void release() {
		mImageCache.unregisterOnImageLoadListener(this);
		mPendingImages.clear();
	}

	private int webCount() {
		return mWebList == null ? 0 : mWebList.size();
	}

	@Override
	public int getCount() {
		return webCount() + (mAppList == null ? 0 : mAppList.size());
	}

	@Override
	public Object getItem(int position) {
		return position < webCount() ? mWebList.get(position) : mAppList.get(position - webCount());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 该链接有小红点、没点过，且缓存中同一项也没点过 */
	private boolean showRedDot(AppPromotion item) {
		if (!AppPromotion.RED_DOT_YES.equals(item.reddot) || item.hasClickedReddot) {
			return false;
		}
		if (mCacheResult != null && mCacheResult.lproms != null) {
			for (AppPromotion old : mCacheResult.lproms) {
				if (old != null && old.equals(item) && old.hasClickedReddot) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.good_app_item, null);
		}
		final boolean web = position < webCount();
		final int index = web ? position : position - webCount();
		final AppPromotion item = (AppPromotion) getItem(position);
		((TextView) convertView.findViewById(R.id.app_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.app_desc)).setText(item.desc);
		convertView.findViewById(R.id.app_reddot).setVisibility(web && showRedDot(item) ? View.VISIBLE : View.GONE);
		View download = convertView.findViewById(R.id.app_download);
		download.setVisibility(web ? View.GONE : View.VISIBLE);
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickDownload(index, item);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web) {
					item.hasClickedReddot = true;
					notifyDataSetChanged();
					mListener.onClickWebItem(index, item);
				} else {
					mListener.onClickAppItem(index, item);
				}
			}
		});
		loadIcon((ImageView) convertView.findViewById(R.id.app_image), item.simg);
		return convertView;
	}

	private void loadIcon(ImageView icon, String url) {
		Integer prevId = (Integer) icon.getTag(R.id.ic__load_id);
		if (prevId != null) {
			mImageCache.cancel(prevId);
			mPendingImages.remove(prevId);
		}
		url = FreeFlowHelper.rewriteUrlForFreeFlow(mActivity, url);
		icon.setImageResource(R.drawable.app_default_image);
		if (TextLayoutUtils.isBlank(url)) {
			return;
		}
		int loadId = IdGenerator.getInstance().nextRangeZeroId();
		icon.setTag(R.id.ic__load_id, loadId);
		try {
			Drawable d = mImageCache.loadImage(loadId, Uri.parse(url), 100, 100);
			if (d != null) {
				icon.setImageDrawable(d);
			} else {
				mPendingImages.put(loadId, new WeakReference<ImageView>(icon));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onImageLoaded(int loadId, Uri uri, Drawable drawable) {
		WeakReference<ImageView> ref = mPendingImages.get(loadId);
		if (ref == null) {
			return;
		}
		mPendingImages.remove(loadId);
		ImageView icon = ref.get();
		if (icon != null && Integer.valueOf(loadId).equals(icon.getTag(R.id.ic__load_id))) {
			icon.setImageDrawable(drawable);
		}
	}
}
