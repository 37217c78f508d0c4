/*
 * Shows a dialog-style screen that offers to open a ring business, choosing one of five flows from
 * the intent's registration type and the shared ConfigInfo. onCreate reads the intent extras and
 * config, binds the views and sets openState; updateViews must run after that, because it shows
 * the one content layout that matches the state and labels the buttons to suit. onClick dispatches
 * on the same openState: it dials the operator, sends an order through the shared DiyRingOpener,
 * or closes the screen. When the opener reports success, the business and ring statuses are
 * written to the config and the cache as "1", and the screen finishes with RESULT_OK.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheManager;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.DiyRingOpener;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.voiceshow22.R;

/**
 * 开通服务页面
 */
public class OpenBizActivity extends CustomBaseActivity implements View.OnClickListener, DiyRingOpener.DiyRingtoneCallback
{
    private TextView permissionDesc1;
    private TextView permissionDesc2;
    private TextView permissionDesc3;
    private TextView permissionDesc4;
    private TextView openFee;
    private LinearLayout canOpenTipLayout;
    private LinearLayout cannotOpenRingLayout;
    private TextView cannotOpenRingDesc;
    private LinearLayout unsupportOpenDiyRingLayout;
    private TextView unsupportDiyRingDesc1;
    private TextView unsupportDiyRingDesc2;
    private LinearLayout openRingOnlyLayout;
    private TextView openFee1;
    private TextView openRingOnlyDesc;

    private View cancelButton;
    private TextView okButton;
    private View cancel2Button;

    private View normalOperatorLayout;
    private View freeflowOperatorLayout;
    private View upgradeFreeFlowButton;
    private View upgradeNormalButton;

    private String ringLabel = null;// 铃音的简称,如：“彩铃”
    private String businessName = null;// 业务简称，如：彩铃业务
    private String fromPageType = null;// 来源页面
    private int ringRegType = -1;// 注册彩铃的方式
    private String ringName = null;// 注册彩铃的铃道名称
    /**
     * Takes the values 1 to 5, set once in onCreate; it stays -1 when ringRegType is not 1, 2 or
     * 3, and then updateViews switches no layout and the ok button does nothing.
     */
    private int openState = -1;// 何种开通流程

    private TextView titleText2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both labels are computed before the layout is built, because updateViews formats almost
        // every text with them.
        ringLabel = getRingLabel(this);
        businessName = getBusinessName(this);

        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        String caller = configInfo.getCaller();
        // A null or empty caller in the config makes the screen finish.
        if (caller == null || "".equalsIgnoreCase(caller))
        {
            finish();
        }

        fromPageType = getIntent().getStringExtra("tag_from_pagetype");
        ringRegType = getIntent().getIntExtra("tag_ring_reg_type", -1);
        // -1 is the default when the extra is missing; that case is only logged, and openState
        // then stays -1.
        if (-1 == ringRegType)
        {
            DebugLog.error("RegisterDiyRingActivity", "出错");
        }

        Intent intent = getIntent();
        if (intent != null)
        {
            // 传过来的铃道名称
            ringName = intent.getStringExtra("tag_name");
        }

        // The content view has to be set before any findViewById call below, or every lookup
        // returns null.
        setContentView(R.layout.open_ring_diyring_dialog);
        titleText2 = (TextView) this.findViewById(R.id.title);

        permissionDesc1 = (TextView) findViewById(R.id.permission_desc1);
        permissionDesc2 = (TextView) findViewById(R.id.permission_desc2);
        permissionDesc3 = (TextView) findViewById(R.id.permission_desc3);
        permissionDesc4 = (TextView) findViewById(R.id.permission_desc4);

        canOpenTipLayout = (LinearLayout) this.findViewById(R.id.canopen_tip_layout);
        openFee = (TextView) findViewById(R.id.open_fee);

        cannotOpenRingLayout = (LinearLayout) findViewById(R.id.cannot_open_ring_layout);
        cannotOpenRingDesc = (TextView) findViewById(R.id.cannot_open_ring_desc);

        unsupportOpenDiyRingLayout = (LinearLayout) findViewById(R.id.unsupport_open_diyring_layout);
        unsupportDiyRingDesc1 = (TextView) findViewById(R.id.unsupport_diyring_desc1);
        unsupportDiyRingDesc2 = (TextView) findViewById(R.id.unsupport_diyring_desc2);

        openRingOnlyLayout = (LinearLayout) findViewById(R.id.open_ring_only_layout);
        openRingOnlyDesc = (TextView) findViewById(R.id.open_ring_only_desc);
        openFee1 = (TextView) findViewById(R.id.open_fee1);

        normalOperatorLayout = findViewById(R.id.normal_operator_layout);
        okButton = (TextView) findViewById(R.id.dlg_ok);
        cancelButton = findViewById(R.id.dlg_cancel);

        freeflowOperatorLayout = findViewById(R.id.freeflow_operator_layout);
        upgradeFreeFlowButton = findViewById(R.id.upgrade_free_flow_btn);
        upgradeNormalButton = findViewById(R.id.upgrade_normal_btn);

        cancel2Button = findViewById(R.id.dlg_cancel2);

        // All five clickable views share one listener, and onClick tells them apart by identity.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        upgradeFreeFlowButton.setOnClickListener(this);
        upgradeNormalButton.setOnClickListener(this);
        cancel2Button.setOnClickListener(this);

        // 确定open状态
        boolean isRingtoneSetable = configInfo.isRingtoneSetable();
        boolean isCanOpenDiyRing = configInfo.isCanOpenDiyRing();
        // Mapping: type 3 gives 1 or 2 (office needed or not) when both flags are true, else 4;
        // type 1 gives 1 or 5 without checking the flags; type 2 gives 3 or 4 without checking the
        // office flag. Example: type 2 with setable true and canOpenDiyRing false gives 4.
        if (ringRegType == 3)
        {
            if (isRingtoneSetable && isCanOpenDiyRing)
            {
                if (configInfo.isNeedOpenOnOfficeWebsite())
                {
                    // 还要到营业厅开通彩铃
                    openState = 1;
                }
                else
                {
                    openState = 2;
                }
            }
            else
            {
                // 不支持
                openState = 4;
            }
        }
        else if (ringRegType == 1)
        {
            if (configInfo.isNeedOpenOnOfficeWebsite())
            {
                // 需要去营业厅开通
                openState = 1;
            }
            else
            {
                openState = 5;
            }
        }
        else if (ringRegType == 2)
        {
            if (isRingtoneSetable && isCanOpenDiyRing)
            {
                openState = 3;
            }
            else
            {
                // 不支持
                openState = 4;
            }
        }

        // 更新界面
        updateViews();
    }

    /** 更新界面 */
    private void updateViews()
    {
        // The permission texts are filled for every state, even when their layout stays hidden;
        // several use append onto the layout's own text, so this method is meant to run once.
        String s1 = String.format(getString(R.string.open_diyring_permisson_tip2), ringName, ringLabel);
        permissionDesc1.setText(s1);
        permissionDesc2.append(getString(R.string.open_diyring_tip1));
        permissionDesc2.append(HtmlImageHelper.getInstance().getSmallKuyinSpanned(this));
        permissionDesc2.append(String.format(getString(R.string.open_diyring_tip2), ringLabel));

        s1 = String.format(getString(R.string.diyring_permission_tip), ringLabel);
        permissionDesc3.setText(s1);
        permissionDesc4.append(getString(R.string.open_diyring_tip3));
        permissionDesc4.append(HtmlImageHelper.getInstance().getSmallKuyinSpanned(this));
        permissionDesc4.append(ringLabel);

        // The weight is changed in place on the ok button's params to set its width against its
        // row siblings: 2 in most states, 3 for the dialing state, whose label holds the phone
        // number.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();

        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();

        // States 3 and 2 differ only in which OpenDiyRingDialog builder makes the fee text.
        if (openState == 3)
        {
            canOpenTipLayout.setVisibility(View.VISIBLE);
            cannotOpenRingLayout.setVisibility(View.GONE);
            unsupportOpenDiyRingLayout.setVisibility(View.GONE);
            openRingOnlyLayout.setVisibility(View.GONE);

            titleText2.setText(String.format(getString(R.string.open_diyring_title), businessName));
            // When the reported screen width is below 720, the title shrinks to 16sp so the longer
            // business title fits.
            if (ScreenUtil.getScreenWidth(this) < 720)
            {
                titleText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            CharSequence charSequence = null;

            // With free-flow fees the two-button operator row (free-flow upgrade and normal
            // upgrade) replaces the ok/cancel row.
            if (configInfo.isSupportFreeFlowFee())
            {
                freeflowOperatorLayout.setVisibility(View.VISIBLE);
                normalOperatorLayout.setVisibility(View.GONE);
                charSequence = OpenDiyRingDialog.buildFreeFlowFee(this);
            }
            else
            {
                freeflowOperatorLayout.setVisibility(View.GONE);
                normalOperatorLayout.setVisibility(View.VISIBLE);
                charSequence = OpenDiyRingDialog.buildFeeSpan(this);
                okButton.setText("霸气升级！");
                layoutParams.weight = 2.0f;
            }

            // A null fee text from the builder hides the fee line rather than leaving it empty.
            if (charSequence != null)
            {
                openFee.setText(charSequence);
            }
            else
            {
                openFee.setVisibility(View.GONE);
            }

            reportStat("27");
        }
        else if (openState == 2)
        {
            canOpenTipLayout.setVisibility(View.VISIBLE);
            cannotOpenRingLayout.setVisibility(View.GONE);
            unsupportOpenDiyRingLayout.setVisibility(View.GONE);
            openRingOnlyLayout.setVisibility(View.GONE);

            titleText2.setText(String.format(getString(R.string.open_diyring_title), businessName));
            if (ScreenUtil.getScreenWidth(this) < 720)
            {
                titleText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            CharSequence charSequence = null;

            if (configInfo.isSupportFreeFlowFee())
            {
                freeflowOperatorLayout.setVisibility(View.VISIBLE);
                normalOperatorLayout.setVisibility(View.GONE);
                charSequence = OpenDiyRingDialog.buildFreeFlowCombined(this);
            }
            else
            {
                freeflowOperatorLayout.setVisibility(View.GONE);
                normalOperatorLayout.setVisibility(View.VISIBLE);

                charSequence = OpenDiyRingDialog.buildFeeWithColoring(this);
                okButton.setText("霸气升级！");
                layoutParams.weight = 2.0f;
            }

            if (charSequence != null)
            {
                openFee.setText(charSequence);
            }
            else
            {
                openFee.setVisibility(View.GONE);
            }

            reportStat("27");
        }
        else if (openState == 1)
        {
            // 需要去营业厅开通
            canOpenTipLayout.setVisibility(View.GONE);
            cannotOpenRingLayout.setVisibility(View.VISIBLE);
            unsupportOpenDiyRingLayout.setVisibility(View.GONE);
            openRingOnlyLayout.setVisibility(View.GONE);

            titleText2.setText(String.format(getString(R.string.open_ring_title), ringLabel));

            // Type 3 uses the short description, formatted with the label only; the others also
            // name the ring, formatted as label, name, label.
            if (ringRegType == 3)
            {
                cannotOpenRingDesc.setText(String.format(getString(R.string.open_ring_desc2), ringLabel));
            }
            else
            {
                cannotOpenRingDesc.setText(String.format(getString(R.string.open_ring_desc), ringLabel, ringName,
                        ringLabel));
            }

            freeflowOperatorLayout.setVisibility(View.GONE);
            normalOperatorLayout.setVisibility(View.VISIBLE);

            // The button shows the same operator number that onClick dials for state 1.
            String tip = String.format(getString(R.string.open_ring_by_caller_btn_tip), AppConfigManager.getInstance()
                    .getConfigInfo().getOptCompanyCaller(), ringLabel);
            okButton.setText(tip);
            // The one-argument setTextSize takes scaled pixels.
            okButton.setTextSize(17.0f);
            layoutParams.weight = 3.0f;
        }
        else if (openState == 4)
        {
            // 不支持,告知用户“抱歉~”
            canOpenTipLayout.setVisibility(View.GONE);
            cannotOpenRingLayout.setVisibility(View.GONE);
            unsupportOpenDiyRingLayout.setVisibility(View.VISIBLE);
            openRingOnlyLayout.setVisibility(View.GONE);

            titleText2.setText("抱歉~好像不能设置");
            // Each part is appended so the inline image span sits between the two strings.
            unsupportDiyRingDesc1.append(getString(R.string.unsupport_diyring_desc1));
            unsupportDiyRingDesc1.append(HtmlImageHelper.getInstance().getSmallKuyinSpanned(this));
            unsupportDiyRingDesc1.append(getString(R.string.unsupport_diyring_desc2));

            // ringLabel fills the placeholder in this format string.
            unsupportDiyRingDesc2.setText(String.format(getString(R.string.unsupport_diyring_desc3), ringLabel));

            freeflowOperatorLayout.setVisibility(View.GONE);
            normalOperatorLayout.setVisibility(View.VISIBLE);

            okButton.setText("知道了");
            layoutParams.weight = 2.0f;
        }
        else if (openState == 5)
        {
            canOpenTipLayout.setVisibility(View.GONE);
            cannotOpenRingLayout.setVisibility(View.GONE);
            unsupportOpenDiyRingLayout.setVisibility(View.GONE);
            openRingOnlyLayout.setVisibility(View.VISIBLE);

            titleText2.setText(String.format(getString(R.string.open_ring_title), ringLabel));

            openRingOnlyDesc.setText(String.format(getString(R.string.open_ring_desc), ringLabel, ringName, ringLabel));

            // The fee is fixed text here rather than built from config.
            openFee1.setText("资费：详询当地运营商");

            freeflowOperatorLayout.setVisibility(View.GONE);
            normalOperatorLayout.setVisibility(View.VISIBLE);

            okButton.setText("愉快滴开通");

            layoutParams.weight = 2.0f;

        }
    }

    // ~ start region of life cycle methods
    // =========================================================================================
    @Override
    protected void onResume()
    {
        super.onResume();
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        flowerCollectorPageEnd();
    }

    // ~ =========================================================================================
    // end region of life cycle methods

    @Override
    public void onClick(final View view)
    {
        // upgradeNormalButton is only visible in the free-flow row, which only states 2 and 3
        // show, so in practice it always sends order "0001", just like ok.
        if (view == okButton || view == upgradeNormalButton)
        {
            switch (openState)
            {
                // 拨打营业厅电话
                case 1:
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    it.setData(Uri.parse("tel:" + AppConfigManager.getInstance().getConfigInfo().getOptCompanyCaller()));
                    startActivity(it);
                    break;
                // 开通
                case 2:
                case 3:
                case 5:
                    // States 2, 3 and 5 all send cateId "0001"; the result comes back through the
                    // DiyRingtoneCallback methods.
                    sendOrder("0001");
                    reportClick("26");
                    break;
                case 4:
                    // The toast is shown before finish, so the message still appears as the screen
                    // closes.
                    toast("很抱歉，你所在的地市暂不支持");
                    finish();
                    break;
                default:
                    break;
            }
        }
        else if (view == upgradeFreeFlowButton)
        {
            // The free-flow upgrade uses cateId "0002", the only path that sends it.
            sendOrder("0002");
        }
        else if (view == cancelButton || view == cancel2Button)
        {
            reportClick("27");
            // finish only schedules the close, so the statistics below still run.
            finish();
            if ((ringRegType == 3 || ringRegType == 2)
                    && (3 == openState || 2 == openState))
            {
                // The cancel event is only counted for DIY registrations (types 2 and 3) that
                // reached an open offer (states 2 and 3).
                StatisticsUtils.onEvent(this, "click_lvzuan_open_lvzuan_cancel");
                reportStat("28");
            }
        }
    }

    /**
     * 以指定的 cateId 开通业务
     */
    private void sendOrder(String cateId)
    {
        // The opener is shared through BusinessManager, so each call sets this activity as its
        // callback again before ordering. The third argument is null and resId is empty;
        // ringRegType and cateId select what is opened.
        String caller = AppConfigManager.getInstance().getConfigInfo().getCaller();
        DiyRingOpener openDiyRingHandler = BusinessManager.getInstance().getDiyRingOpener();
        openDiyRingHandler.setCallback(OpenBizActivity.this);

        String resId = "";
        openDiyRingHandler.openRing(OpenBizActivity.this, caller, null, ringRegType, cateId, resId);
    }

    private void reportStat(String pageClientID)
    {
    }

    // ~ start region of DiyRingtoneCallback methods
    // ==============================================================================
    @Override
    public void onDiyTipError(final String str)
    {
        // The opener answers on its network thread; the toast needs the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(OpenBizActivity.this, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onNeedRegRingtoneUser(int cmd, String reason)
    {

    }

    @Override
    public void onDiyRingtoneSuccess(int cmd, BaseProtocol baseProtocol, BaseResult obtainResult)
    {
        // The cast assumes the opener always answers an open order with an OpenRingResult.
        OpenRingResult openRingResult = (OpenRingResult) obtainResult;
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();

        // Both the DIY status and the ring status are set to "1" in the config; the business info
        // comes from the server result.
        configInfo.setUserBussnessInfo(openRingResult.getUserBussnessInfo());
        configInfo.setUserDIYRingStatus2("1", true, this);
        configInfo.setUserRingStatus2("1", true);

        // The same statuses are persisted under the current user id.
        CacheManager.saveDyStatus("1", configInfo.getUserId());
        CacheManager.saveRingStatus("1", configInfo.getUserId());

        // RESULT_OK tells the calling screen that the business was opened.
        setResult(RESULT_OK);// 设置了个改状态
        finish();
    }

    // ~ =========================================================================================
    // end region of DiyRingtoneCallback methods

    // ~ this is just utilities methods
    // ==============================================================================
    /**
     * 获取个改名称
     */
    public static String getRingLabel(Context context)
    {
        // An account with mOptType 2 gets the xuanling label; a null config or account, or any
        // other type, falls back to the generic ring label.
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo != null)
        {
            AccountInfo accountInfo = configInfo.getAccountInfo();
            if (accountInfo != null && accountInfo.mOptType == 2)
            {
                return context.getResources().getString(R.string.xuanling);
            }
        }

        return context.getResources().getString(R.string.ring);
    }

    /**
     * 获取设置业务的简称
     */
    public static String getBusinessName(Context context)
    {
        // This follows the same mOptType 2 rule as getRingLabel, so the label and the business
        // name always come from the same branch.
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        if (configInfo != null)
        {
            AccountInfo accountInfo = configInfo.getAccountInfo();
            if (accountInfo != null && accountInfo.mOptType == 2)
            {
                return context.getString(R.string.unicom_business_name);
            }
        }

        return context.getString(R.string.business_name);
    }

    private void reportClick(String clientID)
    {
    }
}
