/*
 * Binds a list of ring resources to ListView rows, each showing a rank, title, singer, like count
 * and play button, and expands the one selected row into an action menu or a download panel.
 * Selection, play position and download state live in adapter fields that getView reads on every
 * bind, so the setters change them and then call notifyDataSetChanged. Rows reuse a holder kept in
 * the view tag, and each clickable child keeps its listener in a keyed tag that is repointed on
 * recycle. Clicks go to a DownloadListener with this adapter's category tag, and a
 * CategoryTagProvider decides whether this category is the open one.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.MarginAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.PercentFormatter;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.TipHelper;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.List;

public class RingItemAdapter extends BaseAdapter {
    /**
     * May be null: getCount then reports 0, but getItem and getView index it directly.
     */
    private List<RingResItem> ringResList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means no row is selected; the selected row is the only one that can open.
     */
    private int selectedPosition = -1;
    // 0: menu, 1: downloading, 2: paused
    private int downloadState;
    /**
     * Last progress and maximum reported through setDownloadProgress, read again when the open row
     * is bound in the downloading state.
     */
    private int downloadProgress;
    private int downloadMax;
    private boolean pendingFlag = false;
    private String categoryName;
    /**
     * Row that was selected before the last selection change; collapseItem animates only that row
     * shut and then resets this to -1.
     */
    private int previousPosition = -1;
    /**
     * Set to false by resetSelection so the next collapse hides the row at once; collapseItem sets
     * it back to true.
     */
    private boolean collapseReady = true;
    private CategoryTagProvider categoryProvider;
    /**
     * Identifies this adapter's category: compared by reference with the provider's open tag in
     * isOpenItem, and passed with every callback.
     */
    private Object categoryTag;
    /**
     * Used only to find the selected row's on-screen view when download progress changes.
     */
    private ListView listView;
    private DownloadListener listener;
    /**
     * Playback state is shown only on the row at playPosition, and only while this item is the
     * player service's current item.
     */
    private PlayableItem playingItem;
    private int playPosition;
    /**
     * Format string that takes the formatted color-ring count.
     */
    private String colorRingFormat;

    private int redColor;

    private int grayColor;

    /**
     * Stores the collaborators and resolves the format string and the two rank colors once, so
     * getView does not look them up per row. The listener may be null, because each click listener
     * checks it, but categoryProvider is called without a check whenever a row is bound.
     */
    public RingItemAdapter(List<RingResItem> ringResList, Context context,
                           ListView listView, DownloadListener listener,
                           CategoryTagProvider categoryProvider,
                           Object categoryTag, String categoryName) {
        this.ringResList = ringResList;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        downloadState = 0;
        this.listener = listener;
        this.categoryProvider = categoryProvider;
        this.categoryTag = categoryTag;
        this.categoryName = categoryName;

        colorRingFormat = context.getResources().getString(
                R.string.work_menu_colorring_with_nub);

        Resources res = context.getResources();
        redColor = res.getColor(R.color.client_normal_red);

        grayColor = Color.parseColor("#999999");
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Closes any open row without touching previousPosition; turning collapseReady off makes
     * collapseItem hide the row at previousPosition immediately instead of animating it, and
     * collapseItem then turns the flag back on.
     */
    public void resetSelection() {
        collapseReady = false;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Keeps the old selection in previousPosition so the rebind can animate that row closed.
     * Unlike setPlayPosition, the download state is left as it is.
     */
    public void setSelectedPosition(int selectedPosition) {
        previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setPlayingItem(PlayableItem playingItem) {
        this.playingItem = playingItem;
    }

    /**
     * Moving playback to another row also selects that row and resets the download state to the
     * menu. Example: selected 2, play 5 gives previous 2, selected 5, state 0. Playing the row
     * that is already selected keeps its download state.
     */
    public void setPlayPosition(int position) {
        this.playPosition = position;

        if (selectedPosition != position) {
            previousPosition = selectedPosition;
            selectedPosition = position;
            downloadState = 0;
        }

        notifyDataSetChanged();
    }


    /**
     * With needRefresh false the rows keep their old binding until a later notifyDataSetChanged.
     */
    public void updateList(List<RingResItem> ringResList, boolean needRefresh) {
        this.ringResList = ringResList;
        if (needRefresh)
            notifyDataSetChanged();
    }

    /**
     * Rebinds only when the state really changes. 0, 1 and 2 choose the menu, downloading and
     * paused panels in bindStateView; any other value matches no case there.
     */
    public void setDownloadState(int state) {
        if (downloadState != state) {
            downloadState = state;

            notifyDataSetChanged();
        }
    }

    public int getDownloadState() {
        return downloadState;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return ringResList != null ? ringResList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ringResList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move when the list changes.
        return position;
    }

    /**
     * Binds one row. Order: get or create the holder, set the rank, repoint the listeners, fill
     * the texts, work out the play state, open or collapse the action area, then fill the
     * color-ring and like counts.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RingItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ringitem, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RingItemHolder) convertView.getTag();
        }

        RingResItem item = ringResList.get(position);

        // indexTextView
        holder.indexText.setText(String.valueOf(position + 1));

        // Ranks 1 to 3 (positions 0 to 2) are drawn in red and all later ranks in gray.
        switch (position)
        {
            case 0:
            case 1:
            case 2:
                holder.indexText.setTextColor(redColor);
                break;
            default:
                holder.indexText.setTextColor(grayColor);
        }
        // From position 999 the rank has four digits ("1000"), so the text shrinks to fit.
        if (position >= 999) {
            holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        } else {
            holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        }

        // Listeners are rebound on every bind so a recycled view reports this row's position and
        // item, not the one it showed before.
        bindClickListeners(item, position, holder, convertView);

        holder.singerText.setText(joinSingerAndDesc(item.mSinger, item.mRingResDesc));
        // The ring type from getRingType is passed as the second argument alongside the title.
        holder.titleView.setTextWithLines(item.getTitle(), getRingType(item));
        // playButton
        boolean isPlaying = false;
        boolean isOpenning = false;
        PlayerService playerService;
        PlayableItem currentItem;
        PlayState currentPlayState;
        // The player service is fetched inside the condition, so it is only queried for the row at
        // playPosition when a playing item is set. In every other case both flags stay false and
        // the row shows the start icon.
        if ((playingItem != null) && (playPosition == position)
                && ((playerService = MyApplication.getInstance().getPlayerService()) != null)) {
            currentItem = playerService.getCurrentItem();
            currentPlayState = playerService.getState();

            // Compares references: the row counts as playing only if the service's current item is
            // the same object this adapter was given.
            isPlaying = (playingItem == currentItem)
                    && (currentPlayState == PlayState.PLAYING);
            isOpenning = (playingItem == currentItem)
                    && ((currentPlayState == PlayState.PREPARE) || (currentPlayState == PlayState.OPENING));

            // Local items never show the loading state, only the playing icon or the start icon.
            if (currentItem instanceof LocalPlayableItem) {
                isOpenning = false;
            }
        }

        if (isPlaying) {
            holder.playButton.setPlayStatusIcon(R.drawable.btn_play_stop);

            // The current playback position is handed to the button to draw its progress.
            int  progress					= PlayerHelper.getPlayerService(null).getPosition();

            holder.playButton.showProgress( progress);
        } else if (isOpenning) {
            holder.playButton.showLoading();
        } else {
            holder.playButton.setPlayStatusIcon(R.drawable.btn_play_start);
        }
        holder.playButton.setPauseBgImg(R.drawable.btn_play_stop);

        // Only the selected row of the open category gets the state panel; every other row is
        // collapsed.
        if (isOpenItem(position)) {
            bindStateView(holder, item, position);
        } else {
            collapseItem(holder, position);
        }

        // A blank or "0" count falls back to the plain label. Any other count is formatted into
        // the label; for example, "15" becomes the format string filled with CountFormatter's text
        // for 15.
        if (!TextLayoutUtils.isBlank(item.mDiyRingCount)
                && !"0".equals(item.mDiyRingCount)) {
            holder.setColorRingText.setText(String.format(colorRingFormat,
                    CountFormatter.formatCount(item.mDiyRingCount)));
        } else {
            holder.setColorRingText.setText(context.getResources().getString(
                    R.string.work_menu_colorring));
        }

        //设置喜欢数
        String strCount = CountFormatter.formatCount(item.getLikeCount());
        holder.enjoyCountText.setText(strCount);
        Drawable leftDrawable = null;

        // The liked flag chooses both the heart image and the store button's drawable.
        if (item.isLike()) {
            holder.enjoyImage.setImageResource(R.drawable.like_true);
            leftDrawable = context.getResources().getDrawable(R.drawable.btn_setwork_store_true);
        } else {
            holder.enjoyImage.setImageResource(R.drawable.like_false);
            leftDrawable = context.getResources().getDrawable(R.drawable.btn_setwork_store_false);
        }

        // The drawable goes in the top slot of the store text.
        holder.storeRingText.setCompoundDrawablesWithIntrinsicBounds(null,
                leftDrawable, null, null);

        return convertView;
    }

    /**
     * Blank singer becomes "". Example: "A" and "B" give "A · B"; a blank singer with "B" gives "
     * · B"; a blank description returns the singer alone, which may be "".
     */
    public static String joinSingerAndDesc(String singer, String desc) {
        if (TextLayoutUtils.isBlank(singer)) {
            singer = "";
        }
        if (!TextLayoutUtils.isBlank(desc)) {
            return String.format("%1$s · %2$s", singer, desc);
        } else {
            return singer;
        }
    }

    // 1: cool ring, 2: can be set as color ring, 0: normal
    private int getRingType(RingResItem item) {
        // Cool ring wins, so an item that is both a cool ring and able to be set as a color ring
        // yields 1.
        if (item.isCoolRingRes()) {
            return 1;
        } else if (canSetColorRing(item)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Operator stays 0 when there is no config or the user is not logged in. A null item always
     * yields false.
     */
    private boolean canSetColorRing(RingResItem item) {
        int operator = 0;
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo != null && configInfo.isLogin()) {
            operator = configInfo.getOperator();
        }

        return (item != null && item.isCanSetColorRing(operator));
    }

    /**
     * A row is open only if it is selected and the provider's open tag is this adapter's tag
     * object (compared by reference). While another category is open, this adapter's selected row
     * stays collapsed.
     */
    private boolean isOpenItem(int position) {
        Object openedCategoryTag = categoryProvider.getOpenningCategoryTag();
        return position == selectedPosition && openedCategoryTag == categoryTag;
    }

    /**
     * Detaches the action listeners from a row that is not selected, so a recycled view does not
     * fire actions for the item it used to show. The progress text is checked for null first.
     */
    private void clearClickListeners(RingItemHolder holder) {
        if (holder != null) {
            holder.menuLayout.setOnClickListener(null);
            holder.setColorRingText.setOnClickListener(null);
            holder.downloadRingView.setOnClickListener(null);
            holder.setLocalRingView.setOnClickListener(null);
            holder.storeRingText.setOnClickListener(null);
            holder.downloadProgressLayout.setOnClickListener(null);
            holder.downloadControl.setOnClickListener(null);
            if (holder.downloadProgressText != null) {
                holder.downloadProgressText.setOnClickListener(null);
            }
        }
    }

    /**
     * Each listener is stored in its view's tag under one shared key. If one is already there it
     * is repointed with updateItem; otherwise it is created and stored, so each view has at most
     * one listener of each kind. Title, play button and like container are bound on every row; the
     * menu and download actions are bound only on the selected row.
     */
    private void bindClickListeners(RingResItem item, int position,
                                    RingItemHolder holder, View convertView) {
        // 设置为空的listener会消耗点击事件，这样就不会相应到底部的选中事件
        NoOpClickListener noOpTag = (NoOpClickListener) convertView.getTag(R.id.adapter_clike_listener_tag);
        if (noOpTag == null) {
            convertView.setOnClickListener(new NoOpClickListener());
        }

        OpenListener openListener = (OpenListener) holder.titleLayout.getTag(R.id.adapter_clike_listener_tag);
        if (openListener == null) {
            openListener = new OpenListener(position, item);
            holder.titleLayout.setTag(R.id.adapter_clike_listener_tag, openListener);
        } else {
            openListener.updateItem(position, item);
        }
        holder.titleLayout.setOnClickListener(openListener);

        PlayListener playListener = (PlayListener) holder.playButton.getTag(R.id.adapter_clike_listener_tag);
        if (playListener == null) {
            playListener = new PlayListener(position, item);
            holder.playButton.setTag(R.id.adapter_clike_listener_tag, playListener);
        } else {
            playListener.updateItem(position, item);
        }
        holder.playButton.setOnClickListener(playListener);

        StoreListener blankListener = (StoreListener) holder.enjoyImageContainer.getTag(R.id.adapter_clike_listener_tag);
        if (blankListener == null) {
            blankListener = new StoreListener(position, item);
            holder.enjoyImageContainer.setOnClickListener(blankListener);
            holder.enjoyImageContainer.setTag(R.id.adapter_clike_listener_tag, blankListener);
        } else {
            blankListener.updateItem(position, item);
            holder.enjoyImageContainer.setOnClickListener(blankListener);
        }

        // Only the selected row gets the color-ring, download, set-local, store and
        // download-control listeners.
        if (selectedPosition == position) {
            if (canSetColorRing(item)) {
                SetColorRingListener colorRingListener = (SetColorRingListener) holder.setColorRingText.getTag(R.id.adapter_clike_listener_tag);
                if (colorRingListener == null) {
                    colorRingListener = new SetColorRingListener(position,
                            item);
                    holder.setColorRingText
                            .setOnClickListener(colorRingListener);
                    holder.setColorRingText.setTag(R.id.adapter_clike_listener_tag,
                            colorRingListener);
                } else {
                    colorRingListener.updateItem(position, item);
                    holder.setColorRingText.setOnClickListener(colorRingListener);
                }
                holder.setColorRingText.setVisibility(View.GONE);
            } else {
                holder.setColorRingText.setVisibility(View.GONE);
            }

            // One listener class serves two buttons: the download view passes true and the
            // set-local view passes false, and that flag reaches onClickDownload.
            DownloadClickListener downloadListener = (DownloadClickListener) holder.downloadRingView
                    .getTag(R.id.adapter_clike_listener_tag);
            if (downloadListener == null) {
                downloadListener = new DownloadClickListener(position, item, true);
                holder.downloadRingView.setOnClickListener(downloadListener);
                holder.downloadRingView.setTag(R.id.adapter_clike_listener_tag,
                        downloadListener);
            } else {
                downloadListener.updateItem(position, item);
                holder.downloadRingView.setOnClickListener(downloadListener);
            }

            DownloadClickListener downloadLocalRingListener = (DownloadClickListener) holder.setLocalRingView
                    .getTag(R.id.adapter_clike_listener_tag);

            if (downloadLocalRingListener == null) {
                downloadLocalRingListener = new DownloadClickListener(position,
                        item, false);
                holder.setLocalRingView
                        .setOnClickListener(downloadLocalRingListener);
                holder.setLocalRingView.setTag(R.id.adapter_clike_listener_tag,
                        downloadLocalRingListener);
            } else {
                downloadLocalRingListener.updateItem(position, item);
                holder.setLocalRingView.setOnClickListener(downloadLocalRingListener);
            }

            StoreListener storeBlankListener = (StoreListener) holder.storeRingText.getTag(R.id.adapter_clike_listener_tag);
            if (storeBlankListener == null) {
                storeBlankListener = new StoreListener(position, item);
                holder.storeRingText.setOnClickListener(storeBlankListener);
                holder.storeRingText.setTag(R.id.adapter_clike_listener_tag, storeBlankListener);
            } else {
                storeBlankListener.updateItem(position, item);
                holder.storeRingText.setOnClickListener(storeBlankListener);
            }

            // The download control reports pause or resume through onClickDownloadCtrl; the icon
            // it shows is chosen by the downloading and paused binders.
            DownloadCtrlListener ctrlListener = (DownloadCtrlListener) holder.downloadControl.getTag(R.id.adapter_clike_listener_tag);
            if (ctrlListener == null) {
                ctrlListener = new DownloadCtrlListener(position, item);
                holder.downloadControl.setOnClickListener(ctrlListener);
                holder.downloadControl.setTag(R.id.adapter_clike_listener_tag, ctrlListener);
            } else {
                ctrlListener.updateItem(position, item);
                holder.downloadControl.setOnClickListener(ctrlListener);
            }
        } else {
            // Unselected rows lose every action listener.
            clearClickListeners(holder);
        }
    }

    /**
     * Shows the rank instead of the play button and hides the action area. On SDK 14 and above,
     * the row that was selected just before animates shut over 250 unless collapseReady is off. In
     * both cases previousPosition goes back to -1, so later rebinds of that row do not animate
     * again. All other rows are hidden at once.
     */
    private void collapseItem(RingItemHolder holder, int position) {
        setIndexVisible(holder, true);
        if (getSdkVersion() >= 14) {
            if (position == previousPosition) {
                // 启用动画
                if (collapseReady) {
                    CollapseAnimation animation = new CollapseAnimation(
                            holder.businessLayout, 250);
                    holder.businessLayout.startAnimation(animation);
                    previousPosition = -1;
                } else {// 关闭全部时不启用动画
                    holder.businessLayout.setVisibility(View.GONE);
                    collapseReady = true;
                    previousPosition = -1;
                }
            } else {
                holder.businessLayout.setVisibility(View.GONE);
            }
        } else {
            holder.businessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks each child up once per inflated view; the holder is then reused through the view tag.
     */
    private RingItemHolder createViewHolder(View convertView) {
        RingItemHolder holder = new RingItemHolder();

        // titleLayout
        holder.titleLayout = convertView
                .findViewById(R.id.ringitem_title_layout);
        holder.indexText = (TextView) convertView
                .findViewById(R.id.ringitem_index);
        holder.playButton = (PlayButton) convertView
                .findViewById(R.id.ringitem_play_btn);
        holder.singerText = (TextView) convertView
                .findViewById(R.id.ringitem_singer);
        holder.titleView = (MultiLineTextView)convertView
                .findViewById(R.id.ringitem_title);


        // business layout
        holder.businessLayout = convertView
                .findViewById(R.id.work_business_layout);
        holder.menuLayout = convertView
                .findViewById(R.id.work_menu_layout);
        holder.setColorRingText = (TextView) convertView
                .findViewById(R.id.work_set_colorring);
        holder.downloadRingView = convertView
                .findViewById(R.id.work_download_ring);
        holder.storeRingText = (TextView) convertView
                .findViewById(R.id.work_store_ring);
        holder.setLocalRingView=convertView.findViewById(R.id.work_set_localring);

        // enjoy count
        holder.enjoyImageContainer =convertView
                .findViewById(R.id.ringitem_enjoy_image_container);
        holder.enjoyCountText =  (TextView)convertView
                .findViewById(R.id.enjoy_count);
        holder.enjoyImage = (ImageView)convertView
                .findViewById(R.id.enjoy_image);

        // download layout
        holder.downloadLayout = convertView
                .findViewById(R.id.work_download_layout);

        holder.downloadProgressLayout = convertView
                .findViewById(R.id.work_downloadprogress_layout);
        holder.downloadControl = (ImageView) convertView
                .findViewById(R.id.work_download_control);
        holder.downloadProgressText = (TextView) convertView
                .findViewById(R.id.work_download_progress_text);
        holder.downloadProgressBar = (ProgressBar) convertView
                .findViewById(R.id.work_download_progressdlg_pb);

        return holder;
    }

    /**
     * Picks the panel from downloadState: 0 menu, 1 downloading, 2 paused.
     */
    private void bindStateView(final RingItemHolder holder, RingResItem item,
                               final int position) {
        switch (downloadState) {
            case 0:
                bindMenuState(holder, item, position);
                break;
            case 1:
                bindDownloadingState(holder, item, position);
                break;
            case 2:
                bindPausedState(holder, item, position);
                break;
        }
    }

    /**
     * On SDK 14 and above the action area's margin is animated over 250; on older versions the
     * bottom margin is zeroed directly. The play button then replaces the rank, the menu shows,
     * and both download parts are hidden.
     */
    private void bindMenuState(RingItemHolder holder, RingResItem item,
                               int position) {
        if (getSdkVersion() >= 14) {
            MarginAnimation animation = new MarginAnimation(
                    holder.businessLayout, 250);
            holder.businessLayout.startAnimation(animation);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.businessLayout
                    .getLayoutParams();
            lp.bottomMargin = 0;
        }

        setIndexVisible(holder, false);
        holder.businessLayout.setVisibility(View.VISIBLE);
        holder.menuLayout.setVisibility(View.VISIBLE);
        holder.downloadLayout.setVisibility(View.GONE);
        holder.downloadProgressLayout.setVisibility(View.GONE);

        // tips
        if (isOpenItem(position) && item != null) {
            TipHelper.showTipOnLayout(context, holder.setColorRingText,
                    holder.setColorRingText, true);
        }
    }

    /**
     * Zeroes the bottom margin without animation, swaps the menu for the download panel, and fills
     * the percent text and bar from the stored progress and maximum. The control shows the pause
     * icon so a tap pauses.
     */
    private void bindDownloadingState(RingItemHolder holder, RingResItem item,
                                      int position) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.businessLayout
                .getLayoutParams();
        lp.bottomMargin = 0;
        holder.businessLayout.setVisibility(View.VISIBLE);
        holder.menuLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
        holder.downloadProgressText.setText(PercentFormatter.formatPercentText(
                downloadProgress, downloadMax));
        holder.downloadProgressBar.setMax(downloadMax);
        holder.downloadProgressBar.setProgress(downloadProgress);

        holder.downloadControl
                .setImageResource(R.drawable.btn_download_control_pause);
    }

    /**
     * Same panel as downloading, but the control shows the start icon. The text and bar are not
     * touched, so they keep what this view last showed.
     */
    private void bindPausedState(RingItemHolder holder, RingResItem item,
                                 int position) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.businessLayout
                .getLayoutParams();
        lp.bottomMargin = 0;
        holder.businessLayout.setVisibility(View.VISIBLE);
        holder.menuLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
        holder.downloadControl
                .setImageResource(R.drawable.btn_download_control_start);
    }

    /**
     * Stores the values for the next bind and updates only the selected row's on-screen views in
     * place, without a full rebind. When that row is off screen, getChildViewAt yields null and
     * only the fields change.
     */
    public void setDownloadProgress(int curProgeress, int allProgress) {
        this.downloadProgress = curProgeress;
        this.downloadMax = allProgress;
        int rePos = selectedPosition;
        if (rePos >= 0) {
            View convertView = getChildViewAt(rePos, listView);
            if (convertView != null) {
                RingItemHolder viewHolder = (RingItemHolder) convertView.getTag();
                if (viewHolder != null) {
                    viewHolder.downloadProgressText.setText(PercentFormatter.formatPercentText(downloadProgress,
                            downloadMax));
                    viewHolder.downloadProgressBar.setMax(allProgress);
                    viewHolder.downloadProgressBar.setProgress(curProgeress);
                }
            }
        }
    }

    /**
     * Converts an adapter position to a child index of the ListView. Example: first visible 10,
     * one header, position 12 gives 12 - (10 - 1) = 3.
     */
    public static View getChildViewAt(int position, ListView listView) {
        return listView.getChildAt(position
                - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()));
    }

    /**
     * Returns Build.VERSION.SDK_INT, which the binders compare with 14 to decide whether to
     * animate.
     */
    public static int getSdkVersion() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }

        return version;
    }

    /**
     * Exactly one of rank text and play button is visible: true shows the rank, false shows the
     * play button.
     */
    private void setIndexVisible(RingItemHolder viewHolder, boolean isVisible) {
        if (isVisible) {
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.indexText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.indexText.setVisibility(View.GONE);
        }
    }

    /**
     * Child views of one row, found once in createViewHolder and stored in the row's tag.
     */
    private final static class RingItemHolder {
        public View titleLayout;
        public TextView indexText;
        public MultiLineTextView titleView;
        public TextView singerText;
        public PlayButton playButton;

        public View businessLayout;
        public View menuLayout;
        public TextView setColorRingText;
        public View downloadRingView;
        public View setLocalRingView;
        public TextView storeRingText;

        public View enjoyImageContainer;
        public TextView enjoyCountText;
        public ImageView enjoyImage;

        public View downloadLayout;
        public View downloadProgressLayout;
        public ImageView downloadControl;
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;
    }

    /**
     * Holds the position and item a click reports; updateItem lets a listener kept in a view tag
     * follow the view when it is recycled.
     */
    private abstract class ItemClickListener implements View.OnClickListener {

        protected int position;
        protected RingResItem item;

        public ItemClickListener(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }

        public void updateItem(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }

    }

    private class OpenListener extends ItemClickListener {

        public OpenListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Tapping the already selected row while nothing is playing reports only open. Any
                // other tap reports open and then play, in that order.
                if (selectedPosition != -1 && !PlayerHelper.isPlaying() && selectedPosition == position) {
                    listener.onClickOpen(RingItemAdapter.this, position, item, categoryTag);
                } else {
                    listener.onClickOpen(RingItemAdapter.this, position, item, categoryTag);
                    listener.onClickPlay(RingItemAdapter.this, position, item, categoryTag);
                }
            }
        }

    }

    private class PlayListener extends ItemClickListener {

        public PlayListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickPlay(RingItemAdapter.this, position, item, categoryTag);
            }
        }

    }

    private class StoreListener extends ItemClickListener {

        public StoreListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickStore(RingItemAdapter.this, position, item, categoryTag);
            }
        }

    }

    /**
     * true for the download button and false for the set-local button, as passed to
     * onClickDownload.
     */
    private class DownloadClickListener extends ItemClickListener {
        private boolean downloadFlag = false;

        public DownloadClickListener(int position, RingResItem item,
                                     boolean downloadFlag) {
            super(position, item);
            this.downloadFlag = downloadFlag;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickDownload(RingItemAdapter.this, position, item, categoryTag, downloadFlag);
            }
        }
    }

    private class SetColorRingListener extends ItemClickListener {

        public SetColorRingListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickSetColorRing(RingItemAdapter.this, position, item, categoryTag);
            }
        }
    }

    private class DownloadCtrlListener extends ItemClickListener {

        public DownloadCtrlListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickDownloadCtrl(RingItemAdapter.this, position, item, categoryTag);
            }
        }

    }

    /**
     * Receives every click from the rows, together with this adapter, the row's position and item,
     * and the adapter's category tag.
     */
    public interface DownloadListener {
        public void onClickOpen(RingItemAdapter adapter, int position,
                                RingResItem item, Object categoryTag);

        public void onClickDownload(RingItemAdapter adapter, int position,
                                    RingResItem item, Object categoryTag, boolean downloadFlag);

        public void onClickDownloadCtrl(RingItemAdapter adapter, int position,
                                        RingResItem item, Object categoryTag);

        public void onClickStore(RingItemAdapter adapter, int position,
                                 RingResItem item, Object categoryTag);

        public void onClickSetColorRing(RingItemAdapter adapter, int position,
                                        RingResItem item, Object tag);

        public void onClickPlay(RingItemAdapter adapter, int position,
                                RingResItem item, Object categoryTag);
    }

    /**
     * The returned tag is compared by reference with each adapter's category tag, so only one
     * category's row can be open at a time.
     */
    public interface CategoryTagProvider {
        // 得到当前Open的类别tag，用于判断互斥条件
        public Object getOpenningCategoryTag();
    }
}
