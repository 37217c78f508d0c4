/*
 * Keeps an ordered list of AppDownloader tasks and downloads one at a time. The two add methods
 * refuse an app id that is already queued or downloading, returning -1, and replace a task for
 * that id in any other state. A new task starts only if the current task is not downloading;
 * otherwise it waits in the list. When a task completes or fails, the task right after it in the
 * list is started, and completion also opens the package installer. A private preference file
 * remembers which app ids the server has counted.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.updateAppDownloadTimes.UpdateAppDownloadTimesProtocol;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberParser;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用下载管理类
 * 用于管理应用
 */
public class DownloadManager implements AppDownloader.DownloadListener {
    private ArrayList<AppDownloader> tasks;
    private Context context;
    /**
     * Used as the notification id of each new task and registered with the application; it grows
     * by one per task and is never reused.
     */
    private int nextTaskId = 10000;
    /**
     * The task most recently started; status 2 on it means a download is in progress.
     */
    private AppDownloader currentTask;

    /**
     * 构造函数
     *
     * @param context
     */
    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * 添加应用下载
     *
     * @param item 应用信息
     */
    public int addDownload(AppItem item) {
        if (tasks == null) {
            tasks = new ArrayList<AppDownloader>();
        }
        if (tasks.size() > 0) {
            for (AppDownloader task : tasks) {
                // Ids are compared ignoring case, so "App" and "app" are the same download.
                if (task.getInfo().appId.equalsIgnoreCase(item.mAppId)) {
                    int downloadStatus = task.getStatus();
                    if (downloadStatus == 2) {// 正在下载
                        return -1;
                    } else if (downloadStatus == 1) {// 处于队列等待中
                        return -1;
                    } else {
                        task.release();
                        // The break ends the loop right after the removal, so the list is not
                        // iterated again after it changes.
                        tasks.remove(task);
                        break;
                    }
                }
            }
        }
        AppDownloadInfo info = new AppDownloadInfo(item.mAppId, item.mAppName,
                FreeFlowHelper.rewriteUrlForFreeFlow(this.context, item.mLinkUrl), null);
        AppDownloader task = new AppDownloader(this.context, info, this, nextTaskId);
        MyApplication.getInstance().addNotificationId(nextTaskId);
        nextTaskId++;
        tasks.add(task);
        // The report is skipped once a record exists; the record is written only after the server
        // accepts a report, so a failed report is tried again on a later add.
        if (!hasDownloadRecord(info.appId)) {
            reportDownloadTimes(info.appId);
        }

        // While the current task is downloading, the new task stays queued with status 1 until a
        // completion or failure starts it.
        if (currentTask != null && currentTask.getStatus() == 2) {
            // there is still app task running
        } else {
            currentTask = task;
            task.start();
        }
        return 0;
    }


    /**
     * Same flow as addDownload, but for the fixed id "kuringapp" named after the application
     * label, so only one such download can be queued or running at a time.
     */
    public int addDownloadByUrl(String url) {
        AppItem item = new AppItem();
        item.mAppId = "kuringapp";
        item.mLinkUrl = url;
        item.mAppName = MyApplication.appLabel;
        if (tasks == null) {
            tasks = new ArrayList<AppDownloader>();
        }
        if (tasks.size() > 0) {
            for (AppDownloader task : tasks) {
                if (task.getInfo().appId.equalsIgnoreCase(item.mAppId)) {
                    int downloadStatus = task.getStatus();
                    if (downloadStatus == 2) {// 正在下载
                        return -1;
                    } else if (downloadStatus == 1) {// 处于队列等待中
                        return -1;
                    } else {
                        task.release();
                        tasks.remove(task);
                        break;
                    }
                }
            }
        }
        AppDownloadInfo info = new AppDownloadInfo(item.mAppId, item.mAppName,
                FreeFlowHelper.rewriteUrlForFreeFlow(this.context, item.mLinkUrl), null);
        AppDownloader task = new AppDownloader(this.context, info, this, nextTaskId);
        MyApplication.getInstance().addNotificationId(nextTaskId);
        nextTaskId++;
        tasks.add(task);
        if (!hasDownloadRecord(info.appId)) {
            reportDownloadTimes(info.appId);
        }
        if (currentTask != null && currentTask.getStatus() == 2) {
            // there is still app task running
        } else {
            currentTask = task;
            task.start();
        }
        return 0;
    }

    /**
     * 取消所有下载任务
     */
    public void pauseAll() {
        // Each task is cancelled, which deletes unfinished files and sets status 3, and its
        // notification is then removed.
        if (tasks.size() > 0) {
            for (AppDownloader task : tasks) {
                task.cancel();
                task.stop();
            }
        }
    }

    /**
     * 安装应用文件
     *
     * @param appId
     */
    public void installApk(String appId) {
        if (tasks.size() > 0) {
            for (AppDownloader task : tasks) {
                // Every task matching the id opens the installer for its file and then has its
                // notification removed.
                if (task.getInfo().appId.equalsIgnoreCase(appId)) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(task.getInfo().filePath)), "application/vnd.android.package-archive");
                    this.context.startActivity(intent);
                    task.release();
                }
            }
        }
    }

    /**
     * 取消app下载状态
     *
     * @param appId
     */
    public void cancelDownload(String appId) {
        // The current task is stopped and cancelled, and the task after it becomes current.
        if (currentTask != null && appId.equalsIgnoreCase(currentTask.getInfo().appId)) {
            currentTask.release();
            currentTask.cancel();
            int currentTaskIndex = tasks.indexOf(currentTask);
            // For example, with tasks [A, B, C] and A current, cancelling A starts B, removes A
            // and makes B current.
            if (currentTaskIndex >= 0 && currentTaskIndex < tasks.size() - 1) {
                AppDownloader newTask = tasks.get(currentTaskIndex + 1);
                newTask.start();
                tasks.remove(currentTaskIndex);
                currentTask = newTask;
            } else {
                // When the current task is last in a longer list it stays there as the current
                // task; the list is cleared only when it held this one task.
                if (tasks.size() == 1) {
                    currentTask = null;
                    tasks.clear();
                }
            }
        } else {
            if (tasks.size() > 0) {
                for (AppDownloader task : tasks) {
                    // A task that is not current is cancelled and removed; only the first match is
                    // handled.
                    if (task.getInfo().appId.equalsIgnoreCase(appId)) {
                        task.cancel();
                        task.release();
                        tasks.remove(task);
                        break;
                    }
                }
            }
        }
    }

    private void reportDownloadTimes(String appId) {
        // Only numeric ids are reported to the server.
        int id = NumberParser.parseIntOrDefault(appId, -1);
        if (id == -1) {// 如果对应的appid不是数字，即不是服务端保存的应用
            return;
        }
        if ("kuringapp".equals(appId)) {
            return;
        }
        UpdateAppDownloadTimesProtocol protocol = new UpdateAppDownloadTimesProtocol(appId);
        RequestFactory.create(protocol, new DownloadTimesCallback(this, appId), protocol.getParams(),
                this.context);
    }

    /**
     * 是否有下载应用的记录
     *
     * @param appId
     * @return true:有记录 false:没有记录
     */
    public boolean hasDownloadRecord(String appId) {
        // Records are kept per app id as booleans in the private "com.iflytek.app_record"
        // preference file.
        SharedPreferences sp = this.context.getSharedPreferences("com.iflytek.app_record",
                Context.MODE_PRIVATE);
        return sp.getBoolean(appId, false);
    }

    /**
     * 记录应用已下载过
     *
     * @param appId
     */
    public void saveDownloadRecord(String appId) {
        SharedPreferences sp = this.context.getSharedPreferences("com.iflytek.app_record",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(appId, true);
        editor.commit();
    }

    /**
     * a listener for the activity to get notified when the task is completed
     */
    @Override
    public void onTaskCompleted(AppDownloader task) {
        // The next task is started before the installer opens for this task's file.
        startNextTask(task);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(task.getInfo().filePath)), "application/vnd.android.package-archive");
        this.context.startActivity(intent);
    }

    @Override
    public void onTaskProgress(AppDownloader appDownloader, String downloadSize) {

    }

    private void startNextTask(AppDownloader task) {
        int currentTaskIndex = tasks.indexOf(task);
        // Only the task directly after the finished one is started; tasks before it are not
        // revisited.
        if (currentTaskIndex >= 0 && currentTaskIndex < tasks.size() - 1) {
            task = tasks.get(currentTaskIndex + 1);
            task.start();
            currentTask = task;
        }
    }

    @Override
    public void onTaskFailed(AppDownloader task) {
        // 启动下一任务
        int currentTaskIndex = tasks.indexOf(task);
        // With a single task there is no next task to start.
        if (tasks.size() > 1) {
            if (currentTaskIndex >= 0 && currentTaskIndex < tasks.size() - 1) {
                task = tasks.get(currentTaskIndex + 1);
                task.start();
                currentTask = task;
            }
        }
    }
}
