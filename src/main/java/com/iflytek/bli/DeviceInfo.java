/*
 * Holds device and app identity values in one shared instance for the process. init fills them
 * once: it stores the two providers, reads the subscriber and device ids from TelephonyManager,
 * reads three string resources, and builds a descriptive string from Build fields looked up by
 * name. The provider-backed getters delegate on each call and return null until a provider is set,
 * while getNetworkType falls back to "2G".
 */
package com.iflytek.bli;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.voiceshow22.R;

import java.lang.reflect.Field;

public class DeviceInfo {
    private Context context;
    private String deviceId;
    private String subscriberId;
    private String platform;
    private String calloutAppId;
    private String bizId;
    private String channelId;
    private String productCode;
    private String deviceInfo;
    private String tag = null;
    /**
     * Set by the first init call whose three arguments are all non-null; every later init call is
     * skipped, so the first context and providers stay for the life of the instance.
     */
    private boolean initialized = false;
    private String appTag;

    public interface NetworkTypeProvider {
        String getNetworkType();
    }

    public interface DeviceInfoProvider {
        String getUdid();

        String getAndroidId();

        String getPhoneModel();

        String getOsVersion();

        String getMacAddress();

        String getImsi();

        String getSerialNo();

        String getUserId();
    }

    private DeviceInfoProvider provider;
    private NetworkTypeProvider networkProvider;

    private static DeviceInfo instance;

    private DeviceInfo() {
        initialized = false;
    }

    /**
     * Creates the shared instance on first call. It starts uninitialized, so provider-backed
     * getters return null until init succeeds.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public void init(Context ctx, DeviceInfoProvider prov,
                     NetworkTypeProvider netProvider) {
        if (!initialized && ctx != null && prov != null && netProvider != null) {
            context = ctx;
            provider = prov;
            networkProvider = netProvider;
            initialized = true;
            setProductCode("100WMC");

            TelephonyManager telephonyManager = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = telephonyManager.getSubscriberId();
            deviceId = telephonyManager.getDeviceId();

            platform = "Android";
            calloutAppId = ctx.getString(R.string.callout_appid);
            bizId = ctx.getString(R.string.biz_id);
            channelId = ctx.getString(R.string.channel_id);
            // For example MANUFACTURER "A", MODEL "B", PRODUCT "C" and release "4.4" give
            // "A|B|C|ANDROID4.4". A field whose lookup fails adds an empty string rather than
            // throwing.
            deviceInfo = getBuildProperty("MANUFACTURER") + "|"
                    + getBuildProperty("MODEL") + "|"
                    + getBuildProperty("PRODUCT") + "|ANDROID"
                    + Build.VERSION.RELEASE;

            // Lower-casing makes the prefix test case-insensitive. A failed MODEL lookup returns
            // "", which leaves platform at "Android".
            if (getBuildProperty("MODEL").toLowerCase().startsWith("oms")) {
                platform = "oms";
            }
            appTag = MyApplication.appCode;
        }
    }

    public String getAppTag() {
        return appTag;
    }

    /**
     * Looks up a public field of Build by name through reflection and returns its toString.
     * Build's fields are static, so the instance passed to get is not read. Any exception,
     * including one from a null field value, yields "".
     */
    private static String getBuildProperty(String name) {
        try {
            Field field = Build.class.getField(name);
            Build build = new Build();
            return field == null ? "" : field.get(build).toString();
        } catch (Exception e) {
            ;
        }

        return "";
    }

    public String getUdid() {
        return provider != null ? provider.getUdid() : null;
    }

    public String getNetworkType() {
        return networkProvider == null ? "2G" : networkProvider.getNetworkType();
    }

    public String getUserId() {
        // Logs an error and returns null when init has not stored a provider.
        if (provider == null) {
            DebugLog.error("ZHANGSAN", "------ 出错了 ------");
            return null;
        }
        return provider.getUserId();
    }

    public String getImsi() {
        return provider != null ? provider.getImsi() : null;
    }

    private void setProductCode(String code) {
        productCode = code;
    }

    /**
     * Only on model XT800, compared case-insensitively, is TelephonyManager queried again,
     * overwriting the cached subscriberId; other models get the value read in init. The XT800 path
     * reads context, so it needs a prior successful init.
     */
    public String readSubscriberId() {
        if (Build.MODEL.equalsIgnoreCase("XT800")) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            subscriberId = telephonyManager.getSubscriberId();
            return subscriberId;

        } else {
            return subscriberId;
        }
    }

    public String getAndroidId() {
        return provider != null ? provider.getAndroidId() : null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getMacAddress() {
        return provider != null ? provider.getMacAddress() : null;
    }

    public String getPhoneModel() {
        return provider != null ? provider.getPhoneModel() : null;
    }

    public String getOsVersion() {
        return provider != null ? provider.getOsVersion() : null;
    }

    public String getSerialNo() {
        return provider != null ? provider.getSerialNo() : null;
    }
}
