/*
 * Feeds a list of voice-effect items to an AdapterView. Each row shows the item's image and a
 * cover view that is visible only on the item whose id matches the selected one. getView pads and
 * binds a row, and loadImage either sets a bundled drawable or asks the shared ImageCache for the
 * remote image. For a cache miss, the cache later calls onImageLoaded, which finds the waiting
 * ImageView through imageViews by load id. It applies the drawable only if that view still carries
 * the same URI tag.
 */
package com.iflytek.ui.create.equalizer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.UrlUtils;
import com.iflytek.utility.ResourceUtil;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class EqualizerAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener
{

    private List<RevbItem> items;
    private RevbItem selectedItem;
    private Context context;

    private ImageCache imageLoader;
    /**
     * Maps each pending load id to the ImageView waiting for it. Weak references let recycled or
     * detached views be collected. An entry goes away when its callback arrives or when the view
     * starts a new load.
     */
    private final SparseArray<WeakReference<ImageView>> imageViews = new SparseArray<WeakReference<ImageView>>();
    /**
     * Requested image size in pixels (54dp), passed to the cache as both width and height.
     */
    private int itemWidth;
    private int edgePadding;        // 左右边缘填充
    private int innerPadding;       // 内部填充
    private int verticalPadding;    // 上下填充

    /**
     * 变声Adapter，为所选项设置半透明的蒙板。
     * @param con
     * @param data 变声数据源
     * @param selected 已选中项
     */
    public EqualizerAdapter(Context con, List<RevbItem> data, RevbItem selected)
    {
        this.context = con;
        this.items = data;
        this.selectedItem = selected;

        imageLoader = MyApplication.getInstance().getImageCache();
        // Needed so that loads requested in loadImage come back through onImageLoaded.
        imageLoader.registerOnImageLoadListener(this);

        itemWidth = DimenUtils.dpToPx(54f, con);
        edgePadding = DimenUtils.dpToPx(10f, con);
        innerPadding = DimenUtils.dpToPx(5f, con);
        verticalPadding = DimenUtils.dpToPx(8f, con);
    }

    public void setSelectedItem(RevbItem item)
    {
        this.selectedItem = item;
        // Rebinds visible rows so the cover moves to the new selection.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int pos)
    {
        // Returns the position itself, not the RevbItem.
        return pos;
    }

    @Override
    public long getItemId(int id)
    {
        return id;
    }

    /*
     * 根据条目id是否与选中项id一致，显示或隐藏蒙板
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.equalizer_item_layout, null);
            holder = new ViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.eqimg);
            holder.cover = convertView.findViewById(R.id.eqcover);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // 第一个条目左面以及最后一个条目右端与边缘有间隔其余条目之间通过填充于进行间隔
        if (pos == 0)
        {
            // For a 3-item list, position 0 gets 10dp left and 5dp right, position 2 gets 5dp left
            // and 10dp right, and position 1 gets 5dp on both sides. A single item matches pos ==
            // 0, so its right edge has only 5dp.
            convertView.setPadding(edgePadding, verticalPadding, innerPadding, verticalPadding);
        }
        else if (pos == items.size() - 1)
        {
            convertView.setPadding(innerPadding, verticalPadding, edgePadding, verticalPadding);
        }
        else
        {
            convertView.setPadding(innerPadding, verticalPadding, innerPadding, verticalPadding);
        }

        // getCount returns 0 for a null list, so rows are only bound when items is set.
        RevbItem item = items.get(pos);
        if (item != null)
        {
            loadImage(holder.image, item);
            // 只有选中项显示蒙板
            if (selectedItem != null)
            {
                // Compares ids, not references, so a selected item from another list instance
                // still matches.
                if (item.id == selectedItem.id)
                {
                    holder.cover.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.cover.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.cover.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Only a URL that is http after the free-flow rewrite goes to the cache; anything else gets
     * the bundled icon. In both branches, a load still pending for this recycled ImageView is
     * cancelled first, so a late result cannot land on the new item.
     */
    private void loadImage(ImageView item, RevbItem data)
    {
        if (data != null)
        {
            String verifiedUrl = FreeFlowHelper.rewriteUrlForFreeFlow(context, data.simg);

            if (UrlUtils.isHttpUrl(verifiedUrl))
            {
                // Load id left on this view by its previous bind, if any.
                Integer previousId = (Integer)item.getTag(R.id.ic__load_id);
                if (previousId != null)
                {
                    imageLoader.cancel(previousId);
                    imageViews.remove(previousId);
                }

                Uri uri = Uri.parse(verifiedUrl);
                // A fresh id per request lets onImageLoaded tell requests apart; the URI tag is a
                // second check there.
                int id = IdGenerator.getInstance().nextRangeZeroId();
                item.setTag(R.id.ic__load_id, id);
                item.setTag(R.id.ic__uri, uri);

                Drawable drawable = null;
                try
                {
                    // A cache hit returns the drawable at once. A miss returns null, and the image
                    // arrives later through onImageLoaded.
                    drawable = imageLoader.loadImage(id, uri, itemWidth, itemWidth);
                }
                catch (IOException e)
                {
                    // drawable is still null after this, so the else branch below sets the
                    // fallback again and records the view for a callback.
                    item.setImageDrawable(getItemDrawable(data));
                    e.printStackTrace();
                }

                if (drawable != null)
                {
                    item.setImageDrawable(drawable);
                }
                else
                {
                    // The bundled icon stays as a placeholder until the callback replaces it.
                    item.setImageDrawable(getItemDrawable(data));
                    imageViews.put(id, new WeakReference<ImageView>(item));
                }
            }
            else
            {
                Integer previousId = (Integer)item.getTag(R.id.ic__load_id);
                if (previousId != null)
                {
                    imageLoader.cancel(previousId);
                    imageViews.remove(previousId);
                }
                // Clearing both tags makes any callback still arriving for an old load fail the
                // URI check.
                item.setTag(R.id.ic__load_id, null);
                item.setTag(R.id.ic__uri, null);
                item.setImageDrawable(getItemDrawable(data));
            }
        }
    }

    /**
     * Looks up a drawable resource named by picname. A result of 0 or less falls back to the
     * default category icon, as does a null item.
     */
    private Drawable getItemDrawable(RevbItem data)
    {
        final int contDefaultIcon = R.drawable.category_item_default_icon;
        Drawable itemDrawable = null;
        if (data == null)
        {
            itemDrawable = context.getResources().getDrawable(R.drawable.category_item_default_icon);
        }
        else
        {
            int defaultIcon = ResourceUtil.getDrawableId(context, data.picname);

            defaultIcon = (defaultIcon > 0) ? defaultIcon : contDefaultIcon;
            itemDrawable = context.getResources().getDrawable(defaultIcon);
        }
        return itemDrawable;
    }

    @Override
    public void onImageLoaded(int id, Uri uri, Drawable drawable)
    {
        // Ids not in the map are ignored, such as loads that were cancelled or served from the
        // cache at once.
        WeakReference<ImageView> weakImage = imageViews.get(id);
        if (weakImage != null)
        {
            ImageView image = weakImage.get();
            if (image == null)
            {
                imageViews.remove(id);
            }
            else
            {
                // The view may have been rebound since the request, so the image is shown only if
                // the view still holds the same URI.
                if (uri.equals(image.getTag(R.id.ic__uri)))
                {
                    image.setImageDrawable(drawable);
                }
                // The entry is dropped whether or not the image was applied, since each id is used
                // for one request only.
                imageViews.remove(id);
            }
        }
    }

    private class ViewHolder
    {
        public ImageView image;
        public View cover;
    }
}
