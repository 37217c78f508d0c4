/*
 * Shows one category's columns as a three-wide grid of square cover images with titles, and
 * reports taps on a cover to CategoryClickCallback together with the category. The cell size comes
 * from the screen width minus four spacing gaps. With withPadding set, each cell's padding depends
 * on its grid column and on whether it sits in the first row. getView hands each cover to
 * loadIcon. loadIcon tags the ImageView with its position, load id and uri, skips the reload when
 * the uri is unchanged, and parks the view in pendingImages when the image is not cached.
 * onImageLoaded cross-fades the drawable in only if the view's load id still matches.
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

import com.iflytek.animation.ImageCrossFader;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {
	private Context context;

	private ArrayList<Column> columns;

	private Category category;

	private LayoutInflater inflater;

	private int itemSize;

	private ImageCache imageLoader;

	private CategoryClickCallback callback;

	/**
	 * Extra top padding for first-row cells: 20dp converted to pixels.
	 */
	private int topPadding;

	private int spacing;

	/**
	 * When false, getView leaves each cell's padding as inflated.
	 */
	private boolean withPadding = false;

	/**
	 * Load id to the ImageView waiting for it, held weakly.
	 */
	private final SparseArray<WeakReference<ImageView>> pendingImages = new SparseArray<WeakReference<ImageView>>();

	/**
	 * The item callback is fired by this adapter and CategoryListAdapter. The get-more callback is
	 * fired by CategoryMoreClickListener.
	 */
	public interface CategoryClickCallback {
		public void onClickCategoryGetMore(Category category, int position);

		public void onClickCategoryItem(Category category, Column column, int position);
	}

	/**
	 * One instance is kept per cover view and rebound through update on each getView.
	 */
	private class GridColumnClickListener implements View.OnClickListener {
		private int position;

		private Column column;

		public GridColumnClickListener(int position, Column column) {
			this.position = position;
			this.column = column;
		}

		public void update(int position, Column column) {
			this.position = position;
			this.column = column;
		}

		@Override
		public void onClick(View v) {
			if (callback != null) {
				callback.onClickCategoryItem(category, column, position);
			}
		}
	}

	private class GridItemHolder {
		public View layout;

		public ImageView icon;

		public ImageView iconCover;

		public TextView title;
	}

	public CategoryGridAdapter(Context context, Category category, ArrayList<Column> data, CategoryClickCallback listener,
			boolean withPadding) {
		this.context = context;
		this.category = category;
		this.columns = data;
		imageLoader = MyApplication.getInstance().getImageCache();
		imageLoader.registerOnImageLoadListener(this);
		inflater = LayoutInflater.from(context);
		this.spacing = context.getResources().getDimensionPixelSize(R.dimen.category_item_verticalspacing);
		this.topPadding = DimenUtils.dpToPx(20.0F, context);
		// Three cells share the width with four gaps. For example, a width of 1080 px and spacing
		// of 30 px gives (1080 - 120) / 3 = 320 px per cell.
		this.itemSize = (ScreenUtil.getScreenWidth(context) - 4 * spacing) / 3;
		this.callback = listener;
		this.withPadding = withPadding;
	}

	@Override
	public int getCount() {
		return columns != null ? columns.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.category_grid_item_layout, null);
			holder = new GridItemHolder();
			holder.layout = convertView.findViewById(R.id.icon_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.iconCover = (ImageView) convertView.findViewById(R.id.icon_cover);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
			// The size is set only at inflation. itemSize is fixed for the adapter's life, so
			// recycled cells keep it.
			ViewGroup.LayoutParams layoutparmas = holder.layout.getLayoutParams();
			layoutparmas.width = layoutparmas.height = itemSize;
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}

		Column column = columns.get(position);
		if (column != null) {
			// Outer edges get full spacing and inner edges half, so neighbouring cells add up to
			// one spacing gap; positions 0 to 2 also get topPadding. For example, position 4 has 4
			// % 3 = 1 and (4 + 1) % 3 = 2, which gives the middle-column case. Position 5 has (5 +
			// 1) % 3 = 0, which gives the right-column case.
			if (withPadding) {
				if (position == 0) {
					convertView.setPadding(spacing, topPadding, spacing / 2, spacing);
				} else if (position == 1) {
					convertView.setPadding(spacing / 2, topPadding, spacing / 2, spacing);
				} else if (position == 2) {
					convertView.setPadding(spacing / 2, topPadding, spacing, spacing);
				} else if (position % 3 == 0) {
					convertView.setPadding(spacing, 0, spacing / 2, spacing);
				} else if ((position + 1) % 3 == 0) {
					convertView.setPadding(spacing / 2, 0, spacing, spacing);
				} else {
					convertView.setPadding(spacing / 2, 0, spacing / 2, spacing);
				}
			}
			// The listener sits on iconCover, the view that takes the clicks, and is updated with
			// the current column on each bind.
			GridColumnClickListener clickListener = (GridColumnClickListener) holder.iconCover.getTag(R.id.adapter_clike_listener_tag);
			if (clickListener == null) {
				clickListener = new GridColumnClickListener(position, column);
				holder.iconCover.setTag(R.id.adapter_clike_listener_tag, clickListener);
			} else {
				clickListener.update(position, column);
			}

			holder.iconCover.setOnClickListener(clickListener);

			holder.title.setText(column.name);
			loadIcon(holder.icon, column.covimg, position);
		}
		return convertView;
	}

	private void loadIcon(ImageView imageView, String path, int position) {
		// Records the bound position. onImageLoaded copies it into adapter_item_image_position
		// once the image is drawn; that tag is -1 while the default icon shows.
		imageView.setTag(R.id.adapter_item_position, position);
		if (UrlUtils.isHttpOnly(path)) {
			final Object uriTag = imageView.getTag(R.id.ic__uri);
			final Uri oldImageUri = uriTag instanceof Uri ? (Uri) uriTag : null;
			final String newImageUrl = FreeFlowHelper.rewriteUrlForFreeFlow(context, path);
			// only reload when the image address changed
			if (oldImageUri == null || newImageUrl == null || !newImageUrl.equals(oldImageUri.toString())) {
				// This block runs only when the rewritten URL differs from the uri already tagged
				// on the view. Rebinding the same cover therefore keeps the current image and any
				// pending load, with no reload.
				final Integer prevLoadId = (Integer) imageView.getTag(R.id.ic__load_id);
				if (prevLoadId != null) {
					imageLoader.cancel(prevLoadId);
					pendingImages.remove(prevLoadId);
				}

				final Uri newImageUri = Uri.parse(newImageUrl);
				final int loadId = IdGenerator.getInstance().nextRangeThreeId();
				imageView.setTag(R.id.ic__load_id, loadId);
				imageView.setTag(R.id.ic__uri, newImageUri);

				Drawable loadedDrawable = null;
				try {
					// The image is requested at the cell size, itemSize by itemSize.
					loadedDrawable = imageLoader.loadImage(loadId, newImageUri, itemSize, itemSize);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (loadedDrawable != null) {
					// A cache hit is cross-faded in at once and the image-position tag is set to
					// this position.
					ImageCrossFader.crossFadeImage(imageView, loadedDrawable);
					imageView.setTag(R.id.adapter_item_image_position, position);
				} else {
					imageView.setImageResource(R.drawable.category_item_default_icon);
					// -1 marks the default icon. The view stays parked until onImageLoaded
					// delivers the image for loadId.
					imageView.setTag(R.id.adapter_item_image_position, -1);
					pendingImages.put(loadId, new WeakReference<ImageView>(imageView));
				}
			}
		} else {
			// For a non-http path, any earlier load is cancelled and the load-id and uri tags are
			// cleared. A later http bind then finds no old uri and reloads, and a late result for
			// the old id finds no pending entry.
			final Integer prevLoadId = (Integer) imageView.getTag(R.id.ic__load_id);
			if (prevLoadId != null) {
				imageLoader.cancel(prevLoadId);
				pendingImages.remove(prevLoadId);
			}
			imageView.setTag(R.id.ic__load_id, null);
			imageView.setTag(R.id.ic__uri, null);
			imageView.setTag(R.id.adapter_item_image_position, -1);
			imageView.setImageResource(R.drawable.category_item_default_icon);
		}
	}

	@Override
	public void onImageLoaded(int loadId, Uri loadedUri, Drawable loadedDrawable) {
		final WeakReference<ImageView> pendingImageRef = pendingImages.get(loadId);
		if (pendingImageRef == null)
			return;

		final ImageView imageView = pendingImageRef.get();
		if (imageView == null)
			return;

		final Integer viewLoadId = (Integer) imageView.getTag(R.id.ic__load_id);
		// A view rebound since this load began carries a newer id, and the drawable is not shown.
		if (loadId == viewLoadId) {
			ImageCrossFader.crossFadeImage(imageView, loadedDrawable);
			// Now that the image is drawn, the view's image-position tag takes the position it is
			// bound to.
			imageView.setTag(R.id.adapter_item_image_position, imageView.getTag(R.id.adapter_item_position));
		}
		pendingImages.remove(loadId);

	}

	/**
	 * Stops onImageLoaded calls that began with the constructor's registration.
	 */
	public void unregisterImageListener() {
		if (null != imageLoader) {
			imageLoader.unregisterOnImageLoadListener(this);
		}
	}
}
