package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.utility.TextLayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a newly downloaded splash image. When the "splash_downloaded" broadcast arrives, it
 * decodes the file named in the "file_path" extra. On success it makes that image the single page
 * of the splash pager and records a stat event for the current splash item.
 */
class SplashDownloadReceiver extends BroadcastReceiver {
    final SplashActivity activity;

    SplashDownloadReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if ("splash_downloaded".equals(intent.getAction())) {
            // This always rebuilds the pager as one page, replacing any pages shown before.
            activity.pageCount = 1;
            activity.splashBitmaps = new Bitmap[activity.pageCount];

            List views = new ArrayList(activity.pageCount);
            String path = intent.getStringExtra("file_path");
            // A blank path stops here, but only after splashBitmaps has already been replaced by
            // an empty one-slot array.
            if (TextLayoutUtils.isBlank(path)) {
                return;
            }
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            // decodeSplashBitmap may return null, and then no view is built and the pager is left
            // as it was.
            activity.splashBitmaps[0] = activity.decodeSplashBitmap(uri);

            if (activity.splashBitmaps[0] != null) {
                views.add(activity.splashBitmaps[0]);
                ImageView imageView = new ImageView(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The tag holds the page index as a string, here "0".
                imageView.setTag(String.valueOf(0));
                // The activity handles clicks and touches on the image.
                imageView.setOnClickListener(activity);
                imageView.setOnTouchListener(activity);

                imageView.setImageBitmap(activity.splashBitmaps[0]);

                activity.pageViews = new ArrayList();
                activity.pageViews.clear();
                activity.pageViews.add(imageView);
                // A new adapter is set so the pager shows the new page list.
                activity.pagerAdapter = new MyPagerAdapter(
                    activity.pageViews);
                activity.viewPager.setAdapter(activity.pagerAdapter);
                // The stat is sent only when a current splash item is known; its id and URL
                // identify the image.
                if (activity.currentSplashItem != null) {
                    StatPlatformEventManager.flushEvents().addSplashImgStat(
                        activity.currentSplashItem.mId, activity.currentSplashItem.mUrl);
                }
            }
        }// end of if
    }
}
