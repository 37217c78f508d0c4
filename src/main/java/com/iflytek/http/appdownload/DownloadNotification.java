/*
 * Builds and posts the status-bar notification for one app download, using a custom layout with
 * the app name, a progress bar and a remove button. The constructor prepares a "queued"
 * notification but does not post it; show() posts it. Once progress starts, updateProgress swaps
 * in a "started" one. showFailed and showComplete cancel the notification and post a dismissable
 * one with the title suffixed. Every post and cancel uses the same notificationId, so each
 * download occupies one slot.
 */
package com.iflytek.http.appdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.ui.KuRingManagerService;
import com.iflytek.voiceshow22.R;

/**
 *  下载应用时对应的通知
 */
public class DownloadNotification {
    /**  Notification对象 **/
    public Notification notification;
    /** 显示信息的view **/
    public RemoteViews contentView;
    /** 更新通知消息用的管理者对象 **/
    public NotificationManager notificationManager;
    /** 用于识别通知的id **/
    public int notificationId = 0;
    public int extraCount = 0;
    /** 通知显示总大小 **/
    public int totalSize;
    /** 通知的标题 **/
    public String title;
    /** 上下文 **/
    public Context context;
    /** 进度条最大值 **/
    private int progressValue = 0;
    /** 进度条当前进度 **/
    private int progressMax = 0;
    public int index;
    /**
     * Set only on older systems by setCancelIntent.
     */
    private Intent launchIntent;

    /** 应用程序id */
    public String appId;

    /**
     * 构造函数
     *
     * @param context           上下文
     * @param title             通知的标题
     * @param totalSize         进度条最大值
     * @param index
     * @param notificationIndex 通知id
     * @param appId             应用程序id
     */
    public DownloadNotification(Context context, String title, int totalSize, int index, int notificationIndex,
                                String appId) {
        this.launchIntent = null;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        this.title = title;
        this.totalSize = totalSize;
        this.index = index;
        this.notificationId = notificationIndex;
        this.appId = appId;
        initViews(title, totalSize);
    }

    /**
     * 初始化自定义view
     * @param title
     * @param totalSize
     *            通知总大小
     */
    private void initViews(String title, int totalSize) {

        int layoutResId = R.layout.notification_item_layout;

        int textViewId = 0;

        int progressBarId = 0;

        // This single RemoteViews is shared by each notification object built later, so text and
        // visibility changes made on it carry over.
        contentView = new RemoteViews(context.getPackageName(), layoutResId);
        textViewId = R.id.appName;
        progressBarId = R.id.appDownLoadProgress;
        contentView.setTextViewText(textViewId, title);
        contentView.setProgressBar(progressBarId, totalSize, 0, false);
        contentView.setImageViewResource(R.id.removeDownLoadTask, R.drawable.btn_del_noti);

        // The queued notification is built here, so setCancelIntent can be called right after the
        // constructor.
        createQueuedNotification(notificationId);

    }

    /**
     * 更新当前通知的进度
     * @param progress 进度条最大值
     * @param size     当前进度
     */
    public void updateProgress(int progress, int size) {
        // A start notification is rebuilt whenever the size stored by the previous call is 0,
        // which includes the first call; the progress argument becomes the bar maximum and size
        // the current position, since setProgressBar takes the maximum before the progress.
        if (this.progressMax == 0) {
            createStartNotification();
        }
        this.progressValue = progress;
        this.progressMax = size;

        notification.contentView.setProgressBar(R.id.appDownLoadProgress, progress, size, false);
        show();
    }

    /**
     * 创建进入下载队列通知
     * @param index 标识符
     */
    private void createQueuedNotification(int index) {
        CharSequence tickerText = title + "加入下载队列";
        long when = System.currentTimeMillis();
        notification = new Notification(R.drawable.icon_small, tickerText, when);
        // An ongoing notification cannot be swiped away while the download runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = contentView;
        Intent intent = new Intent(context, KuRingManagerService.class);
        // Tapping the notification starts the service without an app id.
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pIntent;
    }

    /**
     * 创建开始下载通知
     */
    private void createStartNotification() {
        CharSequence tickerText = title + "开始下载";
        long when = System.currentTimeMillis();
        notification = new Notification(R.drawable.icon_small, tickerText, when);
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = contentView;
        Intent intent = new Intent(context, KuRingManagerService.class);
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pIntent;
    }

    public void setCancelIntent(Class<?> cls) {
        // Above Honeycomb, the remove button starts the service with "rm_appid"; request code
        // notificationId with FLAG_CANCEL_CURRENT keeps each download's intent distinct.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Intent intent = new Intent(context, cls);
            intent.putExtra("rm_appid", appId);
            PendingIntent pIntent = PendingIntent.getService(context, this.notificationId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            contentView.setOnClickPendingIntent(R.id.removeDownLoadTask, pIntent);
        } else {
            // On older systems the button is hidden and tapping the notification starts the
            // service instead; a later start notification replaces this content intent with one
            // that carries no extras.
            contentView.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
            this.launchIntent = new Intent(context, cls);
            PendingIntent app = PendingIntent.getService(context, this.notificationId, this.launchIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            notification.contentIntent = app;
        }
    }

    public void showFailed(CharSequence tickerText) {
        this.notificationManager.cancel(this.notificationId);
        long when = System.currentTimeMillis();
        notification = new Notification(R.drawable.icon_small, tickerText, when);
        // Auto-cancel lets a tap dismiss the failure notice.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        contentView.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
        notification.contentView = contentView;
        Intent intent = new Intent(context, KuRingManagerService.class);
        // The app id lets the service know which download a tap on the failure notice refers to.
        intent.putExtra("rm_appid", this.appId);
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pIntent;
        contentView.setTextViewText(R.id.appName, this.title + "下载失败");
        show();
    }

    public void showComplete(CharSequence tickerText) {
        this.notificationManager.cancel(this.notificationId);
        long when = System.currentTimeMillis();
        this.notification = new Notification(R.drawable.icon_small, tickerText, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        contentView.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
        notification.contentView = contentView;
        Intent intent = new Intent(this.context, KuRingManagerService.class);
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pIntent;
        this.contentView.setTextViewText(R.id.appName, this.title + "下载完成");
        // Passing the stored maximum as both values fills the bar, e.g. 100 of 100, and posts the
        // notification; if the stored size is still 0, a new start notification replaces this one
        // first.
        updateProgress(this.progressValue, this.progressValue);
    }

    public void show() {
        // Posting again under the same id replaces the notification already shown.
        this.notificationManager.notify(this.notificationId, notification);
    }

    public void cancel() {
        this.notificationManager.cancel(this.notificationId);
    }
}
