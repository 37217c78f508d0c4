/*
 * Shows ranking entries as list rows, each with a cover image, a formatted listen count and up to
 * three numbered work titles. getView reuses each row's views through a ViewHolder, then fills the
 * image, the texts and the click handler. Cover images come from the application-wide ImageCache.
 * Loads that are not yet finished are kept by load id in pendingImageViews, and onImageLoaded
 * fills the view when the image arrives. The constructor registers the adapter with the cache, so
 * release must be called when the list goes away, or the cache keeps calling back into it.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class RankTopAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener{

	private Context context;
	private List<RankTop> rankTops;
	private OnRankTopClickListener listener;
	private ImageCache imageLoader;
	/**
	 * Maps a load id to the ImageView waiting for that image. The reference is weak so a discarded
	 * row can still be garbage collected. Entries are added when loadImage returns nothing at
	 * once, and removed on delivery, on cancel, or when the view is gone.
	 */
	private final SparseArray<WeakReference<ImageView>> pendingImageViews = new SparseArray<WeakReference<ImageView>>();

	
	@Override
	public int getCount() {
		if(rankTops == null || rankTops.isEmpty()) {
			return 0;
		}
		return rankTops.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers must pass a valid index; the emptiness check only covers a null or empty list.
		if(rankTops != null && rankTops.size() > 0) {
			return rankTops.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.rank_top_item_layout, null);
			holder = new ViewHolder();
			holder.itemLayout = convertView.findViewById(R.id.rank_top_item_base_layout);
			holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
			holder.listenTimesView = (TextView)convertView.findViewById(R.id.listen_times);
			holder.ring1View = (TextView)convertView.findViewById(R.id.ring1);
			holder.ring2View = (TextView)convertView.findViewById(R.id.ring2);
			holder.ring3View = (TextView)convertView.findViewById(R.id.ring3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// getCount returns 0 for a null or empty list, so this is only reached while rankTops
		// holds items.
		RankTop item = rankTops.get(position);
		loadBackground(holder.iconView, item);
		bindRingTexts(holder, item);
		bindClickListener(position, item, holder);
		return convertView;
	}

	private void loadBackground(ImageView imageView, RankTop item) {
		int loadId;
		// cancel the load still pending for a recycled view
		Integer lastLoadId = (Integer) imageView.getTag(R.id.ic__load_id);
		if (lastLoadId != null) {
			imageLoader.cancel(lastLoadId);
			pendingImageViews.remove(lastLoadId);
		}

		String imgUrl = item.covimg;
		if(!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
			imgUrl = "http://" + imgUrl;
		}
		if(UrlUtils.isHttpUrl(imgUrl)) {
			// The URL goes through FreeFlowHelper before parsing, and the rewritten URI is what
			// the cache loads and what the view's ic__uri tag holds.
			Uri uri = Uri.parse(FreeFlowHelper.rewriteUrlForFreeFlow(context, imgUrl));
			// A new id is taken for every bind, even for the same URL, so that an older delivery
			// for this view fails the id check in onImageLoaded.
			loadId = IdGenerator.getInstance().nextRangeZeroId();
			imageView.setTag(R.id.ic__load_id, loadId);
			imageView.setTag(R.id.ic__uri, uri);
			// The image is requested as a square of 90dp, converted to pixels for this device.
			int size = DimenUtils.dpToPx(90.0F, context);
			Drawable backDrawable = null;
			try {
				// A non-null result means the image could be used at once; null is treated as a
				// load still running whose result arrives later through onImageLoaded.
				backDrawable = imageLoader.loadImage(loadId, uri, size, size);
			} catch(IOException e) {
				DebugLog.error("cyli8", "排行背景图下载异常");
			}
			if (backDrawable != null) {
				imageView.setImageDrawable(backDrawable);
				DebugLog.error("cyli8","排行背景图填充成功");
			} else {
				// shown until onImageLoaded delivers the image
				imageView.setImageResource(R.drawable.app_default_img);
				pendingImageViews.put(loadId, new WeakReference<ImageView>(imageView));
			}
		} else {
			// URLs that fail the http check get the default image and no load, so the view keeps
			// no pending entry.
			imageView.setImageResource(R.drawable.app_default_img);
		}
	}

	public RankTopAdapter(Context context, List<RankTop> rankTops, OnRankTopClickListener listener) {
		this.context = context;
		this.rankTops = rankTops;
		this.listener = listener;
		// All adapters share the one cache from MyApplication, so onImageLoaded is called for
		// every load the cache finishes, not only this adapter's.
		imageLoader = MyApplication.getInstance().getImageCache();
		imageLoader.registerOnImageLoadListener(this);
	}


	@Override
	public void onImageLoaded(int loadId, Uri uri, Drawable drawable) {
		WeakReference<ImageView> reference = pendingImageViews.get(loadId);
		if (reference != null) {
			ImageView imageView = reference.get();
			if (imageView == null) {
				pendingImageViews.remove(loadId);
			} else {
				Integer thisLoadId = (Integer) imageView.getTag(R.id.ic__load_id);
				// The view may have been rebound since this load started; the drawable is set only
				// when the view's tag still holds this id. Otherwise an old image would show on a
				// reused row.
				if (loadId == thisLoadId) {
					imageView.setImageDrawable(drawable);
				}
				// The entry is removed whether or not the image was used, because each load id is
				// delivered to one view at most once.
				pendingImageViews.remove(loadId);
			}
		}
	}


	/**
	 * Undoes the registration done in the constructor; after this the adapter gets no further
	 * image callbacks.
	 */
	public void release() {
		if (imageLoader != null) {
			imageLoader.unregisterOnImageLoadListener(this);
		}
	}


	/**
	 * Each row view keeps one listener object in its tag. Rebinding updates that object instead of
	 * making a new one each time getView runs.
	 */
	private void bindClickListener(int position, RankTop item, ViewHolder holder) {
		RankTopClickListener listener = (RankTopClickListener)holder.itemLayout.getTag(R.id.adapter_clike_listener_tag);
		if(listener == null) {
			listener = new RankTopClickListener(position, item);
			holder.itemLayout.setTag(R.id.adapter_clike_listener_tag, listener);
		} 
		// The update is needed even right after creation: a recycled row must report the position
		// and item it shows now, not the ones it was first built for.
		listener.update(position, item);
		holder.itemLayout.setOnClickListener(listener);
	}

	/**
	 * Shows as many title rows as there are works, up to three, and hides the rest. For example,
	 * two works show "1  " plus the first title and "2  " plus the second, and hide ring3View.
	 */
	private void bindRingTexts(ViewHolder holder, RankTop item) {
		if(item != null) {
			// Parses listencount through NumberParser, then hands the number to CountFormatter for
			// display.
			long count = NumberParser.parseLongOrZero(item.listencount);
			holder.listenTimesView.setText(CountFormatter.formatCount(count));
			List<QueryRingResListResult.RingResItem> works = item.works;
			// Every visibility is set on every branch, because a recycled row may still carry the
			// visibility left by its previous item.
			if(works == null || works.isEmpty()) {
				holder.ring1View.setVisibility(View.GONE);
				holder.ring2View.setVisibility(View.GONE);
				holder.ring3View.setVisibility(View.GONE);
			} else if(works.size() >= 3) {
				holder.ring1View.setVisibility(View.VISIBLE);
				holder.ring2View.setVisibility(View.VISIBLE);
				holder.ring3View.setVisibility(View.VISIBLE);

				String temp = "1  ";
				String text = String.format("%1$s%2$s", temp, works.get(0).getTitle());
				holder.ring1View.setText(text);
				
				temp = "2  ";
			    text = String.format("%1$s%2$s", temp, works.get(1).getTitle());
				holder.ring2View.setText(text);

				temp = "3  ";
			    text = String.format("%1$s%2$s", temp, works.get(2).getTitle());
				holder.ring3View.setText(text);
			} else if(works.size() >= 2) {
				holder.ring1View.setVisibility(View.VISIBLE);
				holder.ring2View.setVisibility(View.VISIBLE);
				holder.ring3View.setVisibility(View.GONE);
				
				String temp = "1  ";
				String text = String.format("%1$s%2$s", temp, works.get(0).getTitle());
				holder.ring1View.setText(text);
				
				temp = "2  ";
			    text = String.format("%1$s%2$s", temp, works.get(1).getTitle());
			    holder.ring2View.setText(text);
			} else {
				holder.ring1View.setVisibility(View.VISIBLE);
				holder.ring2View.setVisibility(View.GONE);
				holder.ring3View.setVisibility(View.GONE);
				
				String temp = "1  ";
				String text = String.format("%1$s%2$s", temp, works.get(0).getTitle());
				holder.ring1View.setText(text);
			}
		}
	}


	/**
	 * Holds the position and item a click reports; update lets a reused listener point at the
	 * row's current data.
	 */
	private abstract class BaseClickListener implements View.OnClickListener {
		
		protected int position;
		protected RankTop rankTop;
		
		public BaseClickListener(int position, RankTop rankTop) {
			this.position = position;
			this.rankTop = rankTop;
		}
		
		public void update(int position, RankTop rankTop) {
			this.position = position;
			this.rankTop = rankTop;
		}
	}
	
	private class RankTopClickListener extends BaseClickListener {

		public RankTopClickListener(int position, RankTop rankTop) {
			super(position, rankTop);
		}
		
		@Override
		public void onClick(View view) {
			// The outer adapter's listener may be null, in which case clicks do nothing.
			if(listener != null) {
				listener.onClickRankTop(position, rankTop);
			}
		}
	}
	
	
	/**
	 * Implemented by the screen that owns the list; it receives the row position and the RankTop
	 * shown in the clicked row.
	 */
	public interface OnRankTopClickListener {
		public void onClickRankTop(int position, RankTop rankTop);
	}
	
	/**
	 * Caches the row's child views, found once when the row is inflated, so getView does not
	 * search for them on every bind.
	 */
	class ViewHolder {
		public View itemLayout;
		public ImageView iconView;
		public TextView listenTimesView;
		public TextView ring1View;
		public TextView ring2View;
		public TextView ring3View;
	}
}
