/*
 * Drives a dialog that offers the user a ring business and then opens it along one of two paths.
 * show() builds the views lazily in initDialog, and the confirm button chooses the path:
 * SubmitColorringHelper when a caller number was passed in, otherwise DiyRingOpener with the
 * logged-in number. Each helper reports back through this object's callbacks. A submit success
 * dismisses the dialog, queues a status query and shows a tip whose OK is relayed by
 * TaskResultTipListener. Opener success and errors are posted to the UI thread through
 * OpenDiyRingSuccessRunnable and DiyTipErrorRunnable. The back view, cancel and each outcome are
 * reported to the optional OpenDiyRingListener along with the current type.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.ServerRequestManager;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.bussness.DiyRingOpener;
import com.iflytek.ui.bussness.SubmitColorringHelper;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

/**
 * 开通酷音业务：分优铃业务
 */
public class OpenDiyRingToSetRingDialog implements DialogInterface.OnCancelListener, View.OnClickListener,
    DiyRingOpener.DiyRingtoneCallback, SubmitColorringHelper.SubmitListener {
    /**
     * Selects the variant: 2 and 3 get their own texts and statistics events, while any other
     * value keeps the layout's default texts and logs no click event.
     */
    int type;
    /**
     * The opener callbacks cast this to Activity, so it must be an Activity whenever that path is
     * used; the helper runnables also read it.
     */
    Context context;
    private BackKeyDialog dialog;
    private View backView;
    private TextView tipText;
    private View clickButton;
    private TextView clickTitleText;
    private TextView vipFeeText;

    /**
     * A number passed in by the creator; if it is blank the confirm button takes the opener path,
     * otherwise the colorring submit path.
     */
    private String caller;

    private String ringName;
    private String bizParam1;
    private String bizParam2;
    private boolean needSetRing;

    private TextView descText;
    private TextView colorringFeeText;
    /**
     * Stays null unless a logged-in user existed when initDialog ran; onSubmitSuccess also uses it
     * in the success tip.
     */
    private String coloringStr = null;
    private ListView descList;

    /**
     * Optional; every notification checks it for null first.
     */
    OpenDiyRingListener listener;

    public OpenDiyRingToSetRingDialog(Context context, int type, String caller,
                              String ringName, String bizParam1, String bizParam2, boolean needSetRing,
                              OpenDiyRingListener listener) {
        this.context = context;
        this.type = type;
        this.caller = caller;
        this.ringName = ringName;
        this.bizParam1 = bizParam1;
        this.bizParam2 = bizParam2;
        this.needSetRing = needSetRing;

        this.listener = listener;
    }

    /**
     * Inflates the layout, wires the back view and confirm button to onClick and dialog cancel to
     * onCancel, then fills the texts from the logged-in ConfigInfo. Because dismiss() drops the
     * dialog, this runs again on the next show(), so onOpenDiyRingEnter fires once per build.
     */
    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(
            R.layout.open_diyring_layout, null);
        backView = view.findViewById(R.id.mp_back);
        tipText = (TextView) view.findViewById(R.id.desc1);
        descText = (TextView) view.findViewById(R.id.desc2);
        clickButton = view.findViewById(R.id.click_btn);
        clickTitleText = (TextView) view.findViewById(R.id.click_title);
        vipFeeText = (TextView) view.findViewById(R.id.kuyin_vip_fee);
        colorringFeeText = (TextView) view.findViewById(R.id.colorring_fee);
        descList = (ListView) view.findViewById(R.id.desc_list);

        dialog = new BackKeyDialog(context);
        dialog.setOnCancelListener(this);
        dialog.setContentView(view);
        backView.setOnClickListener(this);

        // 确定按钮
        clickButton.setOnClickListener(this);
        // 获取用户信息
        ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
        // When no user is logged in, every text keeps its layout default and coloringStr stays
        // null.
        if (info != null && info.isLogin()) {
            coloringStr = info.getColoringStr(context);
            // 用户昵称
            info.getNickName();
            // 用户号码
            String caller = info.getCaller();
            // 运营商简称
            String optSimpCompanyName = info.getOptSimpCompanyName();

            String text1 = context.getString(R.string.open_kuyin_vip_user_tip1);
            // The format arguments are the operator short name first, then the number.
            text1 = String.format(text1, optSimpCompanyName, caller);
            SpannableString builder = new SpannableString(text1);

            // Colors the formatted tip red from character index 7 through its end, and only when a
            // number is known.
            if (caller != null) {
                int end = text1.length();

                ForegroundColorSpan redSpan2 = new ForegroundColorSpan(context
                    .getResources().getColor(
                        R.color.client_normal_red));
                builder.setSpan(redSpan2, 7, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            tipText.setText(builder);

            String feeNoteStr = String.format(
                context.getString(R.string.open_kuyin_vip_fee),
                info.getDiyFee());
            vipFeeText.setText(feeNoteStr);

            // Type 2 hides the colorring fee line. Type 3 shows it and builds the fee, button and
            // description around the service name. Both types then append the small icon span
            // followed by the service name.
            if (type == 2) {
                colorringFeeText.setVisibility(View.GONE);

                clickTitleText.setText(R.string.open_kuyin_vip_click_desc);

                descText.append(context
                    .getString(R.string.open_kuyin_vip_user_tip2));
                descText.append(HtmlImageHelper.getInstance()
                    .getSmallKuyinSpanned(context));
                descText.append("的" + coloringStr);

            } else if (type == 3) {
                colorringFeeText.setVisibility(View.VISIBLE);

                String colorringFeeStr = String
                    .format(context.getString(R.string.open_colorring_fee),
                        coloringStr);
                colorringFeeText.setText(colorringFeeStr);

                String buttonStr = String.format(context
                    .getString(R.string.open_kuyin_vip_click_desc1),
                    coloringStr);
                clickTitleText.setText(buttonStr);

                String tip2 = String.format(
                    context.getString(R.string.open_kuyin_vip_user_tip3),
                    coloringStr);
                descText.append(tip2);

                descText.append(HtmlImageHelper.getInstance()
                    .getSmallKuyinSpanned(context));
                descText.append("的" + coloringStr);
            }
        }

        // 酷音优势
        descList.setAdapter(new OpenVipDescAdapter(context));

        // Fired at the end of each build, once every view is set up.
        if (listener != null) {
            listener.onOpenDiyRingEnter(type);
        }
    }

    /**
     * Reuses the existing dialog when there is one; otherwise it builds a new one first.
     */
    public void show() {
        if (dialog == null)
            initDialog();
        dialog.show();
    }

    public void dismiss() {
        // Nulling the field makes a later show() rebuild the dialog and turns a second dismiss()
        // into a no-op.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both paths are asynchronous, so the statistics event and onOpenDiyRingClickOK run right
        // after the request starts, before its outcome is known.
        if (v == clickButton) {
            if (TextLayoutUtils.isBlank(caller)) {
                openColorringBiz();
            } else {
                openRingtoneBiz();
            }

            // 统计开通业务点击次数
            if (type == 2) {
                StatisticsUtils.onEvent(context, "click_open_diy_biz");
            } else if (type == 3) {
                StatisticsUtils.onEvent(context, "click_open_al_biz");
            }
            if (listener != null) {
                listener.onOpenDiyRingClickOK(type);
            }
        } else if (v == backView) {
            dismiss();
            stopKuRingService();

            // 统计取消开通业务点击次数
            StatisticsUtils.onEvent(context, "click_back_in_biz_open");

            if (listener != null) {
                listener.onOpenDiyRingClickCancel(type);
            }
        }
    }

    /**
     * The outcome comes back through onSubmitSuccess or onSubmitError.
     */
    private void openRingtoneBiz() {
        SubmitColorringHelper helper = BusinessManager.getInstance()
            .getSubmitColorringHelper();
        helper.setListener(this);
        helper.submitColorringTask(context, type, caller, bizParam1,
            ringName, bizParam2, needSetRing, "0001");
    }

    /**
     * Uses the logged-in number from config rather than the caller field, which is blank on this
     * path. The outcome comes back through onDiyRingtoneSuccess or onDiyTipError.
     */
    private void openColorringBiz() {
        String caller = AppConfigManager.getInstance().getConfigInfo()
            .getCaller();
        DiyRingOpener opener = BusinessManager.getInstance().getDiyRingOpener();
        opener.setCallback(this);
        opener.openRing(context, caller, null, type, "0001", "");
    }

    @Override
    public void onSubmitSuccess(SubmitColorringTaskResult result) {
        // Closes the dialog first, then notifies, seeds a task entry, starts the status query and
        // finally shows the tip dialog.
        dismiss();

        String s1 = context
            .getString(R.string.submit_openbusiness_tip);

        NotificationHelper.notifyMessage(context, "√ "
            + s1);

        // 预置查询开关状态任务，不需要取服务器数据，直接等待查询其自行获取。
        ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
        if (info != null) {
            String curcalller = info.getCaller();
            // Seeds a placeholder task only when the current number is non-blank and no task is
            // cached for it, so an existing cached task is left as is.
            if (curcalller != null && !"".equals(curcalller.trim())
                && CacheManager.getTask(curcalller) == null) {
                QueryTaskStatusResult.TaskItem item = new QueryTaskStatusResult.TaskItem();
                item.mCaller = curcalller;
                item.mTaskId = "1";
                item.mTaskStatus = "2";
                CacheManager.putTask(item);
            }
        }

        // 开通成功，启动KuRingManagerService查询开通结果
        KuRingManagerService.startQueryBusinessStatus(context);

        // Once this is cleared, a later stopKuRingService() no longer calls
        // KuRingManagerService.doNothing.
        ServerRequestManager.sFreeTips = null;

        String text4 = String.format(context
            .getString(R.string.open_diyring_and_setring_success_tip),
            coloringStr, ringName);

        DiyRingTipDialog tipDlg = new DiyRingTipDialog(context, text4,
            true, false);
        // Tapping OK forwards this submit result and the current type to the listener.
        tipDlg.setListener(new TaskResultTipListener(this, result));

        tipDlg.show();
    }

    @Override
    public void onSubmitError(String errorMsg) {
        // The dialog stays open, so the user can try again or go back.
        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs when the BackKeyDialog is cancelled and mirrors the back view, except that it does not
     * call dismiss(). The dialog field therefore stays set, and the next show() reuses the dialog
     * without rebuilding it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        stopKuRingService();

        // 统计取消开通业务点击次数
        StatisticsUtils.onEvent(context, "click_back_in_biz_open");
        if (listener != null) {
            listener.onOpenDiyRingClickCancel(type);
        }
    }

    private void stopKuRingService() {
        // Acts only while ServerRequestManager.sFreeTips is set.
        if (ServerRequestManager.sFreeTips != null) {
            KuRingManagerService.doNothing(context);
        }
    }

    /**
     * Posts the state update to the UI thread through the Activity, so context must be an
     * Activity, and result must be an OpenRingResult for the runnable's cast.
     */
    @Override
    public void onDiyRingtoneSuccess(int type, BaseProtocol protocol,
                                     final BaseResult result) {
        ((Activity) context).runOnUiThread(new OpenDiyRingSuccessRunnable(this, result));
    }

    @Override
    public void onNeedRegRingtoneUser(int type, String errorMsg) {
    }

    /**
     * Posts the toast to the UI thread the same way; the dialog stays open.
     */
    @Override
    public void onDiyTipError(final String errorMsg) {
        ((Activity) context).runOnUiThread(new DiyTipErrorRunnable(this, errorMsg));
    }

    /**
     * Callbacks for the embedding screen, each given the dialog's type: enter when the views are
     * built, OK after a request starts, success after the opener path succeeds, cancel from the
     * back view or a dialog cancel, and task success after OK on the submit tip.
     */
    public interface OpenDiyRingListener {
        void onOpenDiyRingEnter(int type);

        // 点击开通按钮
        void onOpenDiyRingClickOK(int type);

        // 开通成功
        void onOpenDiyRingSuccess(int type);

        // 取消
        void onOpenDiyRingClickCancel(int type);

        // 开通后提交任务成功后 发出的回调
        void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int type);

    }
}
