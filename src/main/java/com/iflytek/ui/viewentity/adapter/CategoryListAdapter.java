/*
 * Renders each Category as a list row with a title, an optional "more" header and up to six column
 * cells laid out as two rows of three. Taps on a cell icon go to onClickCategoryItem. When a
 * category has more than six columns, taps on the header go to onClickCategoryGetMore through
 * CategoryMoreClickListener. Cells are sized with the same screen-width formula as the grid
 * adapter. getView binds each visible cell through bindColumn, which sets its click listener,
 * cover image and size. Cover images use the shared image cache with the same scheme of load-id
 * tags, pendingImages and an id check in onImageLoaded.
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

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 分类下栏目适配器
 */
public class CategoryListAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {
	private Context context;

	private LayoutInflater inflater;

	private int spacing;

	private int itemSize;

	private ArrayList<Category> categories;

	/**
	 * Package-private so that CategoryMoreClickListener can read it when a click happens.
	 */
	CategoryGridAdapter.CategoryClickCallback listener;

	private ImageCache imageLoader;

	private final SparseArray<WeakReference<ImageView>> pendingImages = new SparseArray<WeakReference<ImageView>>();

	/**
	 * ColumnClick监听
	 */
	private class ColumnClickListener implements View.OnClickListener {
		Category category;

		Column column;

		private int position;

		/**
		 * One instance is kept per cover view and rebound through update. Its position is the cell
		 * index within the category, not the list row.
		 */
		public ColumnClickListener(int position, Category category, Column column) {
			this.position = position;
			this.category = category;
			this.column = column;
		}

		public void update(int position, Category category, Column column) {
			this.position = position;
			this.category = category;
			this.column = column;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onClickCategoryItem(category, column, position);
			}
		}

	};

	private class ColumnItemHolder {
		public View layout;

		public ImageView icon;

		public TextView title;
	}

	/**
	 * Holds the row's views so that recycled rows skip the findViewById lookups.
	 */
	private class CategoryViewHolder {
		public View titleLayout;

		public TextView titleView;

		public TextView moreButton;

		public View firstContainer;

		public View secondContainer;

		public final ColumnItemHolder[] columnHolders;

		CategoryViewHolder() {
			// Exactly six cell holders, matching the layout1 to layout6 ids that getView binds.
			columnHolders = new ColumnItemHolder[6];
			for (int i = 0; i < columnHolders.length; i++) {
				columnHolders[i] = new ColumnItemHolder();
			}
		}
	}

	public CategoryListAdapter(Context context, ArrayList<Category> data, CategoryGridAdapter.CategoryClickCallback callback) {
		this.context = context;
		// Inflation and sizes use the application instance. The passed context is used only for
		// URL rewriting and dp conversion in loadCoverImage.
		this.inflater = LayoutInflater.from(MyApplication.getInstance());
		this.categories = data;
		this.listener = callback;
		this.spacing = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.category_item_verticalspacing);
		this.itemSize = (ScreenUtil.getScreenWidth(MyApplication.getInstance()) - 4 * spacing) / 3;
		imageLoader = MyApplication.getInstance().getImageCache();
		imageLoader.registerOnImageLoadListener(this);
	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void unregisterImageListener() {
		if (null != imageLoader) {
			imageLoader.unregisterOnImageLoadListener(this);
		}
	}

	/**
	 * Looks up one cell's views by id anywhere in the row view.
	 */
	private void bindColumnViews(ColumnItemHolder holder, View container, int layoutId, int iconId, int titleId) {
		holder.layout = container.findViewById(layoutId);
		holder.icon = (ImageView) container.findViewById(iconId);
		holder.title = (TextView) container.findViewById(titleId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_item_layout, null);
			holder = new CategoryViewHolder();
			holder.titleLayout = convertView.findViewById(R.id.title_layout);
			holder.titleView = (TextView) convertView.findViewById(R.id.category_title);
			holder.moreButton = (TextView) convertView.findViewById(R.id.more);
			holder.firstContainer = convertView.findViewById(R.id.first_container);
			// Holders 0 to 2 sit in the first container and 3 to 5 in the second. getView binds
			// them in the same order as category.cols.
			bindColumnViews(holder.columnHolders[0], convertView, R.id.layout1, R.id.icon1, R.id.title1);
			bindColumnViews(holder.columnHolders[1], convertView, R.id.layout2, R.id.icon2, R.id.title2);
			bindColumnViews(holder.columnHolders[2], convertView, R.id.layout3, R.id.icon3, R.id.title3);
			holder.secondContainer = convertView.findViewById(R.id.second_container);
			bindColumnViews(holder.columnHolders[3], convertView, R.id.layout4, R.id.icon4, R.id.title4);
			bindColumnViews(holder.columnHolders[4], convertView, R.id.layout5, R.id.icon5, R.id.title5);
			bindColumnViews(holder.columnHolders[5], convertView, R.id.layout6, R.id.icon6, R.id.title6);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		// bind data
		Category category = categories.get(position);
		if (category != null) {
			// colnum is checked apart from cols.size(). For example, colnum 10 with six loaded
			// cols still shows "more". A new header listener is created on each bind.
			if (null != category.cols && category.colnum > 6) {
				holder.moreButton.setVisibility(View.VISIBLE);
				holder.titleLayout.setOnClickListener(new CategoryMoreClickListener(this, category, position));
			} else {
				holder.moreButton.setVisibility(View.GONE);
				holder.titleLayout.setOnClickListener(null);
			}
			// A null cols list is replaced on the Category itself, so later binds see an empty
			// list.
			if (category.cols == null) {
				category.cols = new ArrayList<Column>();
			}

			// The number of slots rounds up to whole rows: 0 hides both containers, 1 to 3 uses 3
			// slots, and 4 or more uses 6. For example, 5 columns bind slots 0 to 4 and leave slot
			// 5 invisible; columns past six are not shown.
			int showItemNumber = 0;
			int realItemNumber = category.cols.size();
			if (realItemNumber == 0) {
				holder.firstContainer.setVisibility(View.GONE);
				holder.secondContainer.setVisibility(View.GONE);
			} else if (realItemNumber <= 3) {
				holder.firstContainer.setVisibility(View.VISIBLE);
				holder.secondContainer.setVisibility(View.GONE);
				showItemNumber = 3;
			} else {
				holder.firstContainer.setVisibility(View.VISIBLE);
				holder.secondContainer.setVisibility(View.VISIBLE);
				showItemNumber = 6;
			}

			for (int i = 0; i < showItemNumber; i++) {
				if (i < realItemNumber) {
					holder.columnHolders[i].layout.setVisibility(View.VISIBLE);
					bindColumn(holder.columnHolders[i], position, i, category, category.cols.get(i));
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space, so filled cells
					// stay in their grid places.
					holder.columnHolders[i].layout.setVisibility(View.INVISIBLE);
				}
			}
			holder.titleView.setText(category.name);
		}
		return convertView;
	}

	/**
	 * Click listener and image both go on the icon, and its size is reset to itemSize on every
	 * bind.
	 */
	private void bindColumn(ColumnItemHolder holder, int position, int index, Category category, Column column) {
		setColumnClickListener(holder.icon, index, category, column);
		loadCoverImage(holder.icon, column.covimg);
		holder.title.setText(column.name);
		ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
		layoutParams.height = layoutParams.width = itemSize;
	}

	private void setColumnClickListener(View coverView, int position, Category category, Column column) {
		ColumnClickListener listener = (ColumnClickListener) coverView.getTag(R.id.adapter_clike_listener_tag);
		if (listener == null) {
			listener = new ColumnClickListener(position, category, column);
			coverView.setTag(R.id.adapter_clike_listener_tag, listener);
		} else {
			listener.update(position, category, column);
		}
		coverView.setOnClickListener(listener);
	}

	private void loadCoverImage(ImageView imageView, String coverUrl) {
		// Cancelling first means a late result for this recycled icon's previous cover is never
		// drawn here.
		final Integer prevLoadId = (Integer) imageView.getTag(R.id.ic__load_id);
		if (prevLoadId != null) {
			imageLoader.cancel(prevLoadId);
			pendingImages.remove(prevLoadId);
		}

		if(!coverUrl.startsWith("http://") && !coverUrl.startsWith("https://")){
			coverUrl = "http://" + coverUrl;
		}
		
		if (UrlUtils.isHttpUrl(coverUrl)) {
			final Uri imageUri = Uri.parse(FreeFlowHelper.rewriteUrlForFreeFlow(context, coverUrl));
			final int loadId = IdGenerator.getInstance().nextRangeZeroId();
			imageView.setTag(R.id.ic__load_id, loadId);
			imageView.setTag(R.id.ic__uri, imageUri);

			// The decode size is 90dp in pixels, set apart from the displayed itemSize.
			int loadSize = DimenUtils.dpToPx(90.0F, context);
			Drawable loadedDrawable = null;
			try {
				loadedDrawable = imageLoader.loadImage(loadId, imageUri, loadSize, loadSize);
			} catch (IOException e) {
				// On failure the drawable stays null, so the default image and pending path below
				// are taken.
				DebugLog.error("cyli8", "排行背景图下载异常");
			}

			if (loadedDrawable != null) {
				imageView.setImageDrawable(loadedDrawable);
				DebugLog.error("cyli8", "排行背景图填充成功");
			} else {
				// The default image shows until onImageLoaded delivers this loadId.
				imageView.setImageResource(R.drawable.app_default_img);
				pendingImages.put(loadId, new WeakReference<ImageView>(imageView));
			}
		} else {
			// No load is started. Any earlier load was already cancelled and unparked above.
			imageView.setImageResource(R.drawable.app_default_img);
		}
	}

	@Override
	public void onImageLoaded(int loadId, Uri loadedUri, Drawable loadedDrawable) {
		// Same matching as in the other adapters: unknown ids are ignored, and the drawable is
		// shown only if the view still carries this load id.
		final WeakReference<ImageView> pendingImageRef = pendingImages.get(loadId);
		if (pendingImageRef == null)
			return;

		final ImageView imageView = pendingImageRef.get();
		if (imageView == null) {
			pendingImages.remove(loadId);
		} else {
			final Integer viewLoadId = (Integer) imageView.getTag(R.id.ic__load_id);
			if (loadId == viewLoadId) {
				imageView.setImageDrawable(loadedDrawable);
			}
			pendingImages.remove(loadId);
		}
	}
}
