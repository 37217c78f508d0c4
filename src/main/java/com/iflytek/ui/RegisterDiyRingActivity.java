/*
 * Shows a dialog-styled screen that asks the user to open a ring or DIY-ring service before a ring
 * is set, then submits that request. onCreate reads the launch extras and picks one of five dialog
 * modes from ringRegType and the ConfigInfo flags. refreshDialogView then shows the matching
 * layout, title, fee text and button row. onClick turns the pressed button into a phone dial, a
 * submit with operation code "0001" or "0002" through the shared SubmitColorringHelper, or a
 * close. The helper answers through onSubmitSuccess, which replays stats, seeds a cached task,
 * starts status polling and shows a DiyRingTipDialog, or through onSubmitError, which shows a
 * toast.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheManager;
import com.iflytek.control.dialog.DiyRingTipDialog;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.SubmitColorringHelper;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.ui.helper.StatPlatformEventManager;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.voiceshow22.R;

/**
 * Implements SubmitListener so submitOpenRequest can register this activity on the shared helper
 * and receive the submit result callbacks.
 */
public class RegisterDiyRingActivity extends CustomBaseActivity implements View.OnClickListener,
        SubmitColorringHelper.SubmitListener
{
    private TextView title;
    private TextView permissionDesc1;
    private TextView permissionDesc2;
    private TextView permissionDesc3;
    private TextView permissionDesc4;
    /**
     * For each valid dialog mode, refreshDialogView makes one of canOpenTipLayout,
     * cannotOpenRingLayout, unsupportOpenDiyringLayout and openRingOnlyLayout visible and hides
     * the other three.
     */
    private LinearLayout canOpenTipLayout;
    private TextView openFeeText;

    private LinearLayout cannotOpenRingLayout;
    private TextView cannotOpenRingDesc;

    private LinearLayout unsupportOpenDiyringLayout;
    private TextView unsupportDiyringDesc1;
    private TextView unsupportDiyringDesc2;

    private LinearLayout openRingOnlyLayout;
    private TextView openRingOnlyDesc;
    private TextView openFeeHint;

    /**
     * refreshDialogView shows freeflowOperatorLayout only in the two DIY-ring modes when
     * ConfigInfo supports free-flow fees; every other mode shows normalOperatorLayout instead.
     */
    private View normalOperatorLayout;
    private TextView dlgOk;
    private View dlgCancel;

    private View freeflowOperatorLayout;
    private View upgradeFreeFlowBtn;
    private View upgradeNormalBtn;
    private View dlgCancel2;

    private String fromPageType;
    /**
     * Selects the helper call in submitOpenRequest: 0 uses submitColorringTask with the work
     * fields, 1 uses makeAndSubmitColorringTask with the make fields; -1 means the extra was
     * missing, which is only logged and then matches neither call.
     */
    private int fromType;
    /**
     * Read from "tag_ring_reg_type"; values 1, 2 and 3 choose the dialog mode in onCreate and the
     * success tip in onSubmitSuccess, and any other value leaves dialogMode at -1.
     */
    int ringRegType;
    private String ringName;
    private boolean unchecked;
    private String coloringStr = null;
    private String businessName;
    /**
     * Filled only when fromType is 0 and passed unchanged to submitColorringTask.
     */
    private String workId;
    private String workType;
    private String taskType;

    /**
     * Filled only when fromType is 1 and passed to makeAndSubmitColorringTask; scriptInfo also
     * feeds the stats replay in onSubmitSuccess, so it stays null for fromType 0.
     */
    private String ringDesc;
    private String ringFormat;
    private UploadScriptInfo scriptInfo;
    private String ringThemeIds;
    private int duration;
    private String makeWorkGuid;

    private static final int MODE_OPEN_RING = 1; // 开铃音
    private static final int MODE_OPEN_DIYRING = 2; // 开彩铃业务
    private static final int MODE_OPEN_DIYRING2 = 3; // 提交彩铃任务
    private static final int MODE_UNSUPPORT_OPEN_DIYRING = 4; // 不支持开彩铃
    private static final int MODE_JUST_OPEN_RING = 5; // 只能开铃音
    /**
     * Stays -1 until onCreate maps ringRegType and the config flags to a MODE_ constant; with -1,
     * refreshDialogView only fills the permission texts and the OK path in onClick matches no
     * case.
     */
    private int dialogMode = -1;

    // 资费说明界面，提交开通业务请求，0001为普通，0002为流量
    private String operationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // coloringStr is inserted into nearly every title and description that refreshDialogView
        // formats, so it must be loaded before that call.
        coloringStr = AppConfigManager.getInstance().getConfigInfo().getColoringStr(this);
        businessName =
                AppConfigManager.getInstance().getConfigInfo().getBusinessName(this);
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();

        String caller = configInfo.getCaller();
        if (caller == null || "".equalsIgnoreCase(caller))
        {
            finish();
        }

        fromPageType = getIntent().getStringExtra("tag_from_pagetype");
        fromType = getIntent().getIntExtra("tag_from_type", -1);
        if (-1 == fromType)
        {
            DebugLog.error("RegisterDiyRingActivity", "出错");
        }

        ringRegType = getIntent().getIntExtra("tag_ring_reg_type", -1);
        if (-1 == ringRegType)
        {
            DebugLog.error("RegisterDiyRingActivity", "出错");
        }

        ringName = getIntent().getStringExtra("tag_name");
        unchecked = getIntent().getBooleanExtra("tag_isuncheck", false);
        // Only one group of extras is read, chosen by fromType; the fields of the other group keep
        // their default null or 0.
        if (fromType == 0)
        {
            workId = getIntent().getStringExtra("tag_workid");
            workType = getIntent().getStringExtra("tag_worktype");
            taskType = getIntent().getStringExtra("tasktype");
        }
        else if (fromType == 1)
        {
            ringDesc = getIntent().getStringExtra("tag_desc");
            ringFormat = getIntent().getStringExtra("tag_format");
            scriptInfo =
                    (UploadScriptInfo) getIntent()
                            .getSerializableExtra("tag_scriptinfo");
            ringThemeIds = getIntent().getStringExtra("tag_ringthemeids");
            duration = getIntent().getIntExtra("tag_duration", 0);
            makeWorkGuid = getIntent().getStringExtra("makeworkguid");
        }

        setContentView(R.layout.open_ring_diyring_dialog);

        this.title = (TextView) findViewById(R.id.title);
        this.permissionDesc1 = (TextView) findViewById(R.id.permission_desc1);
        this.permissionDesc2 = (TextView) findViewById(R.id.permission_desc2);
        this.permissionDesc3 = (TextView) findViewById(R.id.permission_desc3);
        this.permissionDesc4 = (TextView) findViewById(R.id.permission_desc4);
        this.canOpenTipLayout = (LinearLayout) findViewById(R.id.canopen_tip_layout);
        this.openFeeText = (TextView) findViewById(R.id.open_fee);

        this.cannotOpenRingLayout = (LinearLayout) findViewById(R.id.cannot_open_ring_layout);
        this.cannotOpenRingDesc = (TextView) findViewById(R.id.cannot_open_ring_desc);

        this.unsupportOpenDiyringLayout = (LinearLayout) findViewById(R.id.unsupport_open_diyring_layout);
        this.unsupportDiyringDesc1 = (TextView) findViewById(R.id.unsupport_diyring_desc1);
        this.unsupportDiyringDesc2 = (TextView) findViewById(R.id.unsupport_diyring_desc2);

        this.openRingOnlyLayout = (LinearLayout) findViewById(R.id.open_ring_only_layout);
        this.openRingOnlyDesc = (TextView) findViewById(R.id.open_ring_only_desc);
        this.openFeeHint = (TextView) findViewById(R.id.open_fee1);


        this.normalOperatorLayout = findViewById(R.id.normal_operator_layout);
        this.dlgOk = (TextView) findViewById(R.id.dlg_ok);
        this.dlgCancel = findViewById(R.id.dlg_cancel);

        this.freeflowOperatorLayout = findViewById(R.id.freeflow_operator_layout);
        this.upgradeFreeFlowBtn = findViewById(R.id.upgrade_free_flow_btn);
        this.upgradeNormalBtn = findViewById(R.id.upgrade_normal_btn);
        this.dlgCancel2 = findViewById(R.id.dlg_cancel2);

        // All five buttons share onClick, which tells them apart by comparing the view reference.
        this.dlgOk.setOnClickListener(this);
        this.dlgCancel.setOnClickListener(this);
        this.upgradeFreeFlowBtn.setOnClickListener(this);
        this.upgradeNormalBtn.setOnClickListener(this);
        this.dlgCancel2.setOnClickListener(this);

        // Mode selection traced: ringRegType 3 with both flags true and no official-website
        // requirement gives MODE_OPEN_DIYRING, with that requirement MODE_OPEN_RING, and with
        // either flag false MODE_UNSUPPORT_OPEN_DIYRING. ringRegType 1 ignores both flags, and
        // ringRegType 2 ignores the website flag but needs both flags.
        boolean canSetRing = configInfo.isRingtoneSetable();
        boolean canOpen = configInfo.isCanOpenDiyRing();

        if (ringRegType == 3)
        {
            if (canSetRing)
            {
                if (canOpen)
                {
                    if (configInfo.isNeedOpenOnOfficeWebsite())
                    {
                        dialogMode = MODE_OPEN_RING;
                    }
                    else
                    {
                        dialogMode = MODE_OPEN_DIYRING;
                    }
                }
                else
                {
                    dialogMode = MODE_UNSUPPORT_OPEN_DIYRING;
                }
            }
            else
            {
                dialogMode = MODE_UNSUPPORT_OPEN_DIYRING;
            }
        }
        else if (ringRegType == 1)
        {
            if (configInfo.isNeedOpenOnOfficeWebsite())
            {
                dialogMode = MODE_OPEN_RING;
            }
            else
            {
                dialogMode = MODE_JUST_OPEN_RING;
            }
        }
        else if (ringRegType == 2)
        {
            if (canSetRing && canOpen)
            {
                dialogMode = MODE_OPEN_DIYRING2;
            }
            else
            {
                dialogMode = MODE_UNSUPPORT_OPEN_DIYRING;
            }
        }

        // Runs once here; refreshDialogView appends to some TextViews, so a second call would
        // repeat their text.
        refreshDialogView();
    }

    /**
     * Fills the permission texts shared by all modes, then sets layouts, title, fee text and the
     * OK button for dialogMode. ok_params is the live LayoutParams of dlgOk, so a new weight
     * resizes the button against its row siblings at the next layout pass, which has not yet run
     * when this is called from onCreate.
     */
    private void refreshDialogView()
    {
        String text =
                String.format(getString(R.string.open_diyring_permisson_tip2), ringName,
                        coloringStr);
        permissionDesc1.setText(text);

        // append rather than setText lets the small icon span from HtmlImageHelper sit between two
        // plain strings in one TextView.
        permissionDesc2.append(getString(R.string.open_diyring_tip1));
        permissionDesc2.append(HtmlImageHelper.getInstance().getSmallKuyinSpanned(this));
        permissionDesc2.append(String.format(getString(R.string.open_diyring_tip2),
                coloringStr));

        text = String.format(getString(R.string.diyring_permission_tip), coloringStr);
        permissionDesc3.setText(text);

        permissionDesc4.append(getString(R.string.open_diyring_tip3));
        permissionDesc4.append(HtmlImageHelper.getInstance().getSmallKuyinSpanned(this));
        permissionDesc4.append(coloringStr);

        LinearLayout.LayoutParams ok_params =
                (LinearLayout.LayoutParams) dlgOk.getLayoutParams();
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        // The two DIY-ring modes differ only in which OpenDiyRingDialog builders produce the fee
        // text; titles, layouts and buttons are set the same way in both.
        if (dialogMode == MODE_OPEN_DIYRING2)
        {
            this.canOpenTipLayout.setVisibility(View.VISIBLE);
            this.cannotOpenRingLayout.setVisibility(View.GONE);
            this.unsupportOpenDiyringLayout.setVisibility(View.GONE);
            this.openRingOnlyLayout.setVisibility(View.GONE);

            title.setText(String.format(getString(R.string.open_diyring_title),
                    getString(R.string.kuyin_vip)));
            // When ScreenUtil reports a width under 720, the title is set to 16sp.
            if (ScreenUtil.getScreenWidth(this) < 720)
            {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            }
            CharSequence s;
            // In free-flow mode dlgOk is in the hidden row, so its text and weight are only set in
            // the normal branch.
            if (configInfo.isSupportFreeFlowFee())
            {
                freeflowOperatorLayout.setVisibility(View.VISIBLE);
                normalOperatorLayout.setVisibility(View.GONE);
                s = OpenDiyRingDialog.buildFreeFlowFee(this);
            }
            else
            {
                freeflowOperatorLayout.setVisibility(View.GONE);
                normalOperatorLayout.setVisibility(View.VISIBLE);
                s = OpenDiyRingDialog.buildFeeSpan(this);
                dlgOk.setText("确定");
                ok_params.weight = 1;
            }

            // A null fee text hides the fee line rather than leaving it empty.
            if (s != null)
                openFeeText.setText(s);
            else
                openFeeText.setVisibility(View.GONE);
            recordStat("27");
        }
        else if (dialogMode == MODE_OPEN_DIYRING)
        {
            this.canOpenTipLayout.setVisibility(View.VISIBLE);
            this.cannotOpenRingLayout.setVisibility(View.GONE);
            this.unsupportOpenDiyringLayout.setVisibility(View.GONE);
            this.openRingOnlyLayout.setVisibility(View.GONE);

            title.setText(String.format(getString(R.string.open_diyring_title),
                    getString(R.string.kuyin_vip)));
            if (ScreenUtil.getScreenWidth(this) < 720)
            {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            }

            CharSequence s;
            if (configInfo.isSupportFreeFlowFee())
            {
                freeflowOperatorLayout.setVisibility(View.VISIBLE);
                normalOperatorLayout.setVisibility(View.GONE);
                s = OpenDiyRingDialog.buildFreeFlowCombined(this);
            }
            else
            {
                freeflowOperatorLayout.setVisibility(View.GONE);
                normalOperatorLayout.setVisibility(View.VISIBLE);
                s = OpenDiyRingDialog.buildFeeWithColoring(this);
                dlgOk.setText("确定");
                ok_params.weight = 1;
            }

            if (s != null)
                openFeeText.setText(s);
            else
                openFeeText.setVisibility(View.GONE);
            recordStat("27");
        }
        else if (dialogMode == MODE_OPEN_RING)
        {
            this.canOpenTipLayout.setVisibility(View.GONE);
            this.cannotOpenRingLayout.setVisibility(View.VISIBLE);
            this.unsupportOpenDiyringLayout.setVisibility(View.GONE);
            this.openRingOnlyLayout.setVisibility(View.GONE);

            title.setText(String.format(getString(R.string.open_ring_title),
                    coloringStr));

            // Only ringRegType 3 and 1 reach this mode; type 3 gets a description without the ring
            // name, type 1 one that includes ringName.
            if (ringRegType == 3)
            {
                cannotOpenRingDesc.setText(String.format(
                        getString(R.string.open_ring_desc2), coloringStr));
            }
            else
            {
                cannotOpenRingDesc.setText(String.format(
                        getString(R.string.open_ring_desc), coloringStr, ringName,
                        coloringStr));
            }

            freeflowOperatorLayout.setVisibility(View.GONE);
            normalOperatorLayout.setVisibility(View.VISIBLE);

            // The button text shows the operator number from ConfigInfo, the same number onClick
            // dials; weight 3 gives it more room than the weight 1 used in other modes.
            String btn_text =
                    String.format(getString(R.string.open_ring_by_caller_btn_tip),
                            AppConfigManager.getInstance().getConfigInfo()
                                    .getOptCompanyCaller(), coloringStr);
            dlgOk.setText(btn_text);
            dlgOk.setTextSize(17f);
            ok_params.weight = 3;
        }
        else if (dialogMode == MODE_UNSUPPORT_OPEN_DIYRING)
        {
            this.canOpenTipLayout.setVisibility(View.GONE);
            this.cannotOpenRingLayout.setVisibility(View.GONE);
            this.unsupportOpenDiyringLayout.setVisibility(View.VISIBLE);
            this.openRingOnlyLayout.setVisibility(View.GONE);

            title.setText("抱歉~好像不能设置");
            unsupportDiyringDesc1.append(getString(R.string.unsupport_diyring_desc1));
            unsupportDiyringDesc1.append(HtmlImageHelper.getInstance()
                    .getSmallKuyinSpanned(this));
            unsupportDiyringDesc1.append(getString(R.string.unsupport_diyring_desc2));

            unsupportDiyringDesc2.setText(String.format(
                    getString(R.string.unsupport_diyring_desc3), coloringStr));

            freeflowOperatorLayout.setVisibility(View.GONE);
            normalOperatorLayout.setVisibility(View.VISIBLE);

            // In this mode onClick maps OK to finish(), so the button only closes the screen.
            dlgOk.setText("知道了");
            ok_params.weight = 2;
        }
        else if (dialogMode == MODE_JUST_OPEN_RING)
        {
            this.canOpenTipLayout.setVisibility(View.GONE);
            this.cannotOpenRingLayout.setVisibility(View.GONE);
            this.unsupportOpenDiyringLayout.setVisibility(View.GONE);
            this.openRingOnlyLayout.setVisibility(View.VISIBLE);

            title.setText(String.format(getString(R.string.open_ring_title),
                    coloringStr));

            openRingOnlyDesc.setText(String.format(getString(R.string.open_ring_desc),
                    coloringStr, ringName, coloringStr));
            openFeeHint.setText("资费：详询当地运营商");
            freeflowOperatorLayout.setVisibility(View.GONE);
            normalOperatorLayout.setVisibility(View.VISIBLE);

            dlgOk.setText("确定");
            ok_params.weight = 1;
        }
    }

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

    @Override
    public void onClick(View v)
    {
        // dlgOk and upgradeNormalBtn share this path; upgradeNormalBtn is only visible in the
        // DIY-ring modes, where it submits "0001" like OK does in the normal row.
        if (v == dlgOk || v == upgradeNormalBtn)
        {
            switch (dialogMode)
            {
                case MODE_OPEN_RING:
                {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"
                            + AppConfigManager.getInstance().getConfigInfo()
                                    .getOptCompanyCaller()));
                    startActivity(intent);
                }
                    break;
                // All three opening modes submit the normal operation code; only
                // upgradeFreeFlowBtn sends "0002".
                case MODE_OPEN_DIYRING:
                case MODE_OPEN_DIYRING2:
                case MODE_JUST_OPEN_RING:
                    submitOpenRequest("0001");
                    break;
                case MODE_UNSUPPORT_OPEN_DIYRING:
                    finish();
                    break;
            }
        }
        else if (v == upgradeFreeFlowBtn)
            submitOpenRequest("0002");
        else if (v == dlgCancel || v == dlgCancel2)
        {
            // finish() comes first but the rest of this block still runs; cancel stats are
            // recorded only when a DIY-ring offer was shown, that is mode MODE_OPEN_DIYRING (from
            // type 3) or MODE_OPEN_DIYRING2 (from type 2).
            finish();
            // onKeyDown runs the same sFreeTips check for the back key, so both ways out behave
            // alike.
            if (ServerRequestManager.sFreeTips != null)
                KuRingManagerService.doNothing(this);
            if (ringRegType == 3 || ringRegType == 2)
            {
                if (MODE_OPEN_DIYRING2 == dialogMode || MODE_OPEN_DIYRING == dialogMode)
                {
                    StatisticsUtils.onEvent(RegisterDiyRingActivity.this,
                            "click_lvzuan_open_lvzuan_cancel");
                    recordStat("28");
                }
            }
        }
    }

    /**
     * Stores the code for onSubmitSuccess, registers this activity on the helper held by
     * BusinessManager before submitting so the callbacks reach this screen, then picks the helper
     * call by fromType. Example: upgradeFreeFlowBtn with fromType 1 calls
     * makeAndSubmitColorringTask with "0002". Any fromType other than 0 or 1 submits nothing.
     */
    private void submitOpenRequest(String operationCode)
    {
        this.operationCode = operationCode;
        SubmitColorringHelper helper =
                BusinessManager.getInstance().getSubmitColorringHelper();
        helper.setListener(this);
        if (fromType == 0)
        {
            helper.submitColorringTask(this, ringRegType, workId, workType,
                    ringName, taskType, unchecked, operationCode);
            // Click stats are recorded only for fromType 0 with ringRegType 2 or 3.
            if (ringRegType == 3 || ringRegType == 2)
            {
                StatisticsUtils.onEvent(RegisterDiyRingActivity.this,
                        "click_lvzuan_open_lvzuan_ok");
                recordStat("29");
            }
        }
        else if (fromType == 1)
        {
            helper.makeAndSubmitColorringTask(this, ringRegType, ringDesc, ringName,
                    unchecked, ringFormat, scriptInfo, ringThemeIds, duration,
                    operationCode, makeWorkGuid);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The sFreeTips check runs before the default handling, which for back closes the activity
        // as cancel does.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && ServerRequestManager.sFreeTips != null)
            KuRingManagerService.doNothing(this);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSubmitSuccess(SubmitColorringTaskResult result)
    {
        // Stays true unless ringRegType is 1, where the success dialog leaves out the give-order
        // text.
        boolean showGiveOrderTipText = true;
        // scriptInfo is set only for fromType 1; each collected DIY stat is cast to BaseEvtData
        // and added to the manager returned by flushEvents().
        if (scriptInfo != null)
        {
            int count = scriptInfo.getDiyStats().size();
            for (int i = 0; i < count; i++)
            {
                StatPlatformEventManager.flushEvents().addEvent(
                        (AnalyseEventManager.BaseEvtData) scriptInfo.getDiyStats().get(i));
            }
        }

        NotificationHelper.notifyMessage(RegisterDiyRingActivity.this, "√ "
                + getString(R.string.submit_openbusiness_tip));

        // 业务办理中状态 修改。。。
        ConfigInfo configInfo = AppConfigManager.getInstance().getConfigInfo();
        // Seeds a task only for a non-blank caller with nothing cached, so an existing entry for
        // that caller is kept; the polling started below runs in every case.
        if (configInfo != null)
        {
            String caller = configInfo.getCaller();
            if (caller != null && !"".equals(caller.trim()))
            {
                QueryTaskStatusResult.TaskItem task = CacheManager.getTask(caller);
                if (task == null)
                {
                    task = new QueryTaskStatusResult.TaskItem();
                    task.mCaller = caller;
                    task.mTaskId = "1";
                    task.mTaskStatus = "2";
                    CacheManager.putTask(task);
                }
            }
        }

        // 发送开通请求成功，开始轮询
        KuRingManagerService.startQueryBusinessStatus(this);

        // Example: ringRegType 3 submitted through upgradeFreeFlowBtn ("0002") gives the DIY
        // success tip with showGiveOrderTipText and showFreeFlowTip both true; ringRegType 1 sets
        // both to false whatever the code.
        String tip = null;
        boolean showFreeFlowTip = false;
        // 裸开铃音
        if (this.ringRegType == 1)
        {
            tip =
                    String.format(
                            getString(R.string.open_ring_and_setring_success_tip),
                            coloringStr, coloringStr, ringName);
            showFreeFlowTip = false;
            showGiveOrderTipText = false;
        }
        else
        {
            tip =
                    String.format(
                            getString(R.string.open_diyring_and_setring_success_tip),
                            coloringStr, ringName);

            if ("0002".equals(operationCode))
            {
                showFreeFlowTip = true;
            }
        }

        // Clearing the static sFreeTips makes the doNothing checks in onClick and onKeyDown skip
        // while it stays null.
        ServerRequestManager.sFreeTips = null;

        DiyRingTipDialog trialFreeDgl =
                new DiyRingTipDialog(this, tip, showGiveOrderTipText, showFreeFlowTip);
        // The listener is built from this activity and the server result of the submit.
        trialFreeDgl.setListener(new SubmitResultTipListener(this, result));
        trialFreeDgl.show();
    }

    @Override
    public void onSubmitError(String errorMsg)
    {
        // Only a toast is shown; the screen stays open, so the user can press a button again or
        // cancel.
        toast(errorMsg);
    }

    private void recordStat(String eventId)
    {
    }
}
