/*
 * Binds a list of AppItem records to recycled rows that show an icon, a name and a description,
 * and passes row clicks to an AppItemClickCallback. Icons come from the image cache held by the
 * application. getView cancels any load still tied to a recycled row and asks the cache for the
 * new icon. If the icon is not ready, getView parks the ImageView in pendingImages under a fresh
 * load id. onImageLoaded later takes that view back out and sets the drawable only when the view
 * still carries the same load id. The constructor registers with the cache, and
 * unregisterImageListener removes that registration.
 */
package com.iflytek.ui.viewentity.adapter;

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

import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {
	/**
	 * Backing rows. A null list makes getCount report zero, so getView is never asked for a row.
	 */
	private List<AppItem> apps;

	private ImageCache imageLoader;

	/**
	 * Maps a load id to the icon view waiting for it. The reference is weak so that a discarded
	 * row view can still be collected while its load is in flight.
	 */
	private final SparseArray<WeakReference<ImageView>> pendingImages = new SparseArray<WeakReference<ImageView>>();

	private LayoutInflater inflater;

	private Context context;

	/**
	 * Removes this adapter from the cache's listeners, undoing the constructor's registration.
	 * Until this runs, onImageLoaded keeps being called for every finished load.
	 */
	public void unregisterImageListener() {
		if (null != imageLoader) {
			imageLoader.unregisterOnImageLoadListener(this);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		unregisterImageListener();
		super.finalize();
	}

	public interface AppItemClickCallback {
		public void onClickAppItem(int position, AppItem item);
	};

	private AppItemClickCallback callback;

	/**
	 * Cached in the row view's tag so that findViewById runs only when a row is first inflated.
	 */
	private static final class AppItemHolder {
		public ImageView icon;

		public TextView name;

		public TextView description;
	}

	public AppListAdapter(Context context, List<AppItem> data, AppItemClickCallback callback) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.apps = data;
		this.callback = callback;
		// Registration happens before any row is bound. onImageLoaded ignores ids it cannot find
		// in pendingImages, so deliveries for other loads are dropped.
		imageLoader = MyApplication.getInstance().getImageCache();
		imageLoader.registerOnImageLoadListener(this);
	}

	@Override
	public int getCount() {
		return apps == null ? 0 : apps.size();
	}

	/**
	 * Returns the position itself rather than the AppItem. Callers get the item through the click
	 * callback.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItemHolder holder;
		if (null == convertView) {
			holder = new AppItemHolder();
			convertView = inflater.inflate(R.layout.app_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_image);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.description = (TextView) convertView.findViewById(R.id.app_desc);
			convertView.setTag(holder);
		} else {
			holder = (AppItemHolder) convertView.getTag();
		}
		AppItem item = apps.get(position);
		// The icon's load-id tag holds the load last started for this row view. When the view is
		// recycled for a new position, that load is cancelled and its entry dropped, so a late
		// result cannot paint the previous app's icon.
		final Integer prevLoadId = (Integer) holder.icon.getTag(R.id.ic__load_id);
		if (prevLoadId != null) {
			imageLoader.cancel(prevLoadId);
			pendingImages.remove(prevLoadId);
		}

		String imageUrl = FreeFlowHelper.rewriteUrlForFreeFlow(context, item.mAppIcon);

		// A blank URL shows the default image and starts no load.
		if (TextLayoutUtils.isBlank(imageUrl)) {
			holder.icon.setImageResource(R.drawable.app_default_image);
		} else {
			final Uri imageUri = Uri.parse(imageUrl);
			// Each bind takes a new id. For example, a view rebound from position 3 to position 7
			// gets a fresh id, and the result for position 3 no longer matches in onImageLoaded.
			final int loadId = IdGenerator.getInstance().nextRangeZeroId();
			holder.icon.setTag(R.id.ic__load_id, loadId);
			holder.icon.setTag(R.id.ic__uri, imageUri);

			Drawable loadedDrawable = null;
			try {
				// An already cached image comes back at once. A null result, including the
				// IOException case, leaves the default image showing and parks the view in
				// pendingImages until the drawable arrives.
				loadedDrawable = imageLoader.loadImage(loadId, imageUri, 100, 100);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (loadedDrawable != null) {
				holder.icon.setImageDrawable(loadedDrawable);
			} else {
				holder.icon.setImageResource(R.drawable.app_default_image);
				pendingImages.put(loadId, new WeakReference<ImageView>(holder.icon));
			}
		}

		holder.name.setText(item.mAppName);
		holder.description.setText(item.mAppDesc);

		// One listener lives in each row view's tag and is updated on every bind. Clicks therefore
		// report the item the row shows now, not the one it showed when inflated.
		AppItemClickListener clickListener = (AppItemClickListener) convertView.getTag(R.id.adapter_clike_listener_tag);
		if (clickListener == null) {
			clickListener = new AppItemClickListener(position, item);
			convertView.setTag(R.id.adapter_clike_listener_tag, clickListener);
		} else {
			clickListener.update(position, item);
		}

		convertView.setOnClickListener(clickListener);

		return convertView;
	}

	/**
	 * The fields are mutable so that one instance per row view can be rebound by update.
	 */
	private class AppItemClickListener implements View.OnClickListener {
		AppItem item;

		int position;

		AppItemClickListener(int position, AppItem item) {
			this.position = position;
			this.item = item;
		}

		void update(int position, AppItem item) {
			this.position = position;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (callback != null) {
				callback.onClickAppItem(position, item);
			}
		}

	}

	@Override
	public void onImageLoaded(int loadId, Uri loadedUri, Drawable loadedDrawable) {
		// Ids with no entry, such as cancelled loads or loads started elsewhere, are ignored.
		final WeakReference<ImageView> pendingImageRef = pendingImages.get(loadId);
		if (pendingImageRef == null)
			return;

		final ImageView imageView = pendingImageRef.get();
		// The view was collected, so only the map entry is dropped.
		if (imageView == null) {
			pendingImages.remove(loadId);
		} else {
			final Integer viewLoadId = (Integer) imageView.getTag(R.id.ic__load_id);
			// If the view has been rebound since this load started, its tag holds a newer id and
			// the drawable is discarded. The entry is removed either way.
			if (loadId == viewLoadId) {
				imageView.setImageDrawable(loadedDrawable);
			}
			pendingImages.remove(loadId);
		}
	}

}
