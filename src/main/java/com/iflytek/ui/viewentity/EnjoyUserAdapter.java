/*
 * Binds a list of AccountInfo users to rows showing avatar, name, enjoy count and a like icon, and
 * reports row and icon taps by position to two listeners. Avatars come from the application's
 * shared ImageCache: getView tags each ImageView with a fresh load id and URI and uses a cache hit
 * at once. On a miss it keeps a weak reference under that id until onImageLoaded delivers the
 * drawable. The constructor registers the adapter with the cache, so onDestroy, which finalize
 * also calls, must unregister it.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class EnjoyUserAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {

	public interface ClickUserListener {
		public void onClickUser(int position);
	}

	;
	public interface OnClickEnjoyListener {
		void onClickEnjoy(int position);
	}

	;
	private LayoutInflater mInflater;
	List<AccountInfo> mUserList;
	private Context mContext;
	ClickUserListener mListener;
	OnClickEnjoyListener mOnClickEnjoyListener;
	/**
	 * Chooses the like icon for every row: like_true when set, like_false otherwise.
	 */
	private boolean mIsMe = false;

	public EnjoyUserAdapter(Context context, List<AccountInfo> userList, boolean isMe, ClickUserListener listener) {
		mContext = context;
		mUserList = userList;
		mListener = listener;
		mInflater = LayoutInflater.from(context);
		mCache = MyApplication.getInstance().getImageCache();
		mCache.registerOnImageLoadListener(this);
		mIsMe = isMe;
	}

	public void onDestroy() {
		mCache.unregisterOnImageLoadListener(this);
	}

	protected void finalize() throws Throwable {
		onDestroy();

		super.finalize();
	}

	@Override
	public int getCount() {
		return mUserList == null ? 0 : mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AccountInfo; callers read mUserList for the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final class ViewHolder {
		public ImageView mUserImage;
		public TextView mEnjoyCount;
		public TextView mUserName;
		public ImageView mEnjoyImage;
	}

	private ImageCache mCache;
	/**
	 * Pending avatar loads keyed by load id; weak references let discarded rows be collected while
	 * a load is outstanding.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are inflated once and reused through the ViewHolder stored in the view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_list_like_me, null);
			holder = new ViewHolder();
			holder.mUserImage = (ImageView) convertView.findViewById(R.id.image_like_me);
			holder.mEnjoyCount = (TextView) convertView.findViewById(R.id.user_item_enjoy_count);
			holder.mUserName = (TextView) convertView.findViewById(R.id.name_like_me);
			holder.mEnjoyImage = (ImageView) convertView.findViewById(R.id.user_item_enjoy_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AccountInfo info = mUserList.get(position);

		String url = FreeFlowHelper.rewriteUrlForFreeFlow(mContext, info.mHeadPicUrl);
		// A URL that is not http gets the placeholder; the view's previous load is cancelled and
		// its URI tag cleared, so a late callback cannot match it.
		if (!UrlUtils.isHttpUrl(url)) {
			Integer preload_id = (Integer) holder.mUserImage.getTag(R.id.ic__load_id);
			if (preload_id != null) {
				mCache.cancel(preload_id.intValue());
				mImageViewsToLoad.remove(preload_id);
			}
			holder.mUserImage.setTag(R.id.ic__uri, null);
			holder.mUserImage.setImageResource(R.drawable.auther_img);
		} else {
			// 取消掉用户所有历史请求
			Integer preload_id = (Integer) holder.mUserImage.getTag(R.id.ic__load_id);
			// A recycled view may still have a load running for its old row, so that load is
			// cancelled and forgotten before a new one starts.
			if (preload_id != null) {
				mCache.cancel(preload_id.intValue());
				mImageViewsToLoad.remove(preload_id);
			}

			Uri uri = Uri.parse(url);
			int id = IdGenerator.getInstance().nextRangeOneId();
			holder.mUserImage.setTag(R.id.ic__load_id, Integer.valueOf(id));
			holder.mUserImage.setTag(R.id.ic__uri, uri);

			Drawable source = null;
			try {
				// Requests a 60 by 60 image; a null return is a miss whose drawable comes later
				// through onImageLoaded with the same id.
				source = mCache.loadImage(id, uri, 60, 60);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (source != null) {
				holder.mUserImage.setImageDrawable(source);
			} else {
				// 缓存没命中
				holder.mUserImage.setImageResource(R.drawable.auther_img);
				// 请求要保存下来
				mImageViewsToLoad.put(id, new WeakReference<ImageView>(holder.mUserImage));
			}
		}

		holder.mEnjoyCount.setText(CountFormatter.formatCount(info.mEnjoyCount));
		if (mIsMe) {

			holder.mEnjoyImage.setImageResource(R.drawable.like_true);
		} else {
			holder.mEnjoyImage.setImageResource(R.drawable.like_false);
		}

		// Click listeners are set again on each bind so they report this row's position, not the
		// one the recycled view held before.
		holder.mEnjoyImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickEnjoyListener != null) {
					mOnClickEnjoyListener.onClickEnjoy(position);
				}
			}
		});

		holder.mUserName.setText(info.formatNickName());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mListener != null) {
					mListener.onClickUser(position);
				}
			}
		});
		return convertView;
	}

	public void setOnClickEnjoyListener(OnClickEnjoyListener l) {
		mOnClickEnjoyListener = l;
	}

	@Override
	public void onImageLoaded(int id, Uri imageUri, Drawable imageDrawable) {
		final WeakReference<ImageView> imageViewRef = mImageViewsToLoad.get(id);
		if (imageViewRef != null) {

			final ImageView imageView = imageViewRef.get();
			if (imageView == null) {
				// imageview gone.
				mImageViewsToLoad.remove(id);
				return;
			}

			// The URI check keeps a view recycled for another row from getting a stale avatar; the
			// entry is removed either way.
			if (imageUri.equals(imageView.getTag(R.id.ic__uri))) {
				imageView.setImageDrawable(imageDrawable);
			}

			mImageViewsToLoad.remove(id);
		}
	}
}
