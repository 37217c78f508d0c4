package com.iflytek.ui;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.DebugLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the locally stored config, applies it to AppConfigManager and writes it back. A failure to
 * parse or read is logged and leaves the current config unchanged.
 */
class LoadConfigRunnable implements Runnable {
    final MyApplication application;

    LoadConfigRunnable(MyApplication application) {
        this.application = application;
    }

    public void run() {
        try {
            // 解析本地配置
            ConfigInfo configInfo = ConfigInfo.load(application);
            // Passing false leaves isReady reporting false until setReady(true) is called or a
            // later config is applied as ready.
            AppConfigManager.getInstance().applyConfig(configInfo, false);
            // Saving happens only after a successful load and apply; an exception skips both.
            ConfigInfo.save(application, configInfo);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            DebugLog.error("RingDiy", "本地cofig解析xml失败");
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.error("RingDiy", "本地config文件读取失败");
        }
    }
}
