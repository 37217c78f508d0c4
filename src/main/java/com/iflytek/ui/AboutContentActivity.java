/*
 * Builds the about screen inside the content area of CustomBaseActivity. onCreate fills in the
 * version, the app label and a styled WeChat tip, and attaches click handling to the rows. It uses
 * the app config to choose between a new-version tip and an arrow, then fills in the QQ numbers
 * from the application's query-configs result. The hotline and update rows are handed to separate
 * listener objects built with this activity, while the Weibo and WeChat rows are handled in
 * onClick here.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.utility.AppVersionUtil;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.utility.UrlOpener;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;

public class AboutContentActivity extends CustomBaseActivity implements View.OnClickListener
{
	private ImageView aboutImage;
	private TextView aboutContent;
	private TextView currentVersion;
	private String aboutText;
	private View serviceInfo;
	private View checkUpdate;
	private TextView officialQq;
	private View officialQqLayout;
	private View tencentWb;
	private View sinaWb;
	private LinearLayout wxLayout;
	private TextView wxTipTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This has to come after super.onCreate, because CustomBaseActivity.onCreate creates the
        // inflater and the content layout that setContentLayout uses; calling it earlier would hit
        // null fields.
        setContentLayout(R.layout.aboutview);
        setTitleText(String.format(getString(R.string.about), MyApplication.appLabel));

        aboutImage = (ImageView) findViewById(R.id.about_image);
        currentVersion = (TextView) findViewById(R.id.current_version);
        aboutContent = (TextView) findViewById(R.id.aboutcontent);        
        wxTipTextView = (TextView)findViewById(R.id.wx_tip_textview);        

        String versionString = AppVersionUtil.getVersionNameOf(this, getPackageName());
        currentVersion.setText(String.format(getString(R.string.current_version_format), versionString));

        aboutText = MyApplication.appLabel;
        aboutContent.setText(aboutText);

        wxTipTextView.setText(buildWxTipText());
        
        serviceInfo = findViewById(R.id.service_info);
		serviceInfo.setOnClickListener(new AboutServiceHotlineClickListener(this));
		checkUpdate = findViewById(R.id.check_update);
		checkUpdate.setOnClickListener(new AboutCheckUpdateClickListener(this));
		
		getString(R.string.show_net_service_on_about).equalsIgnoreCase("1");
		
		// official QQ
		officialQq = (TextView)findViewById(R.id.official_qq);
		
		officialQqLayout = findViewById(R.id.official_qq_layout);
		tencentWb = findViewById(R.id.tencent_wb);
		sinaWb = findViewById(R.id.sina_wb);
		wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
		
		officialQqLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		tencentWb.setOnClickListener(this);
		sinaWb.setOnClickListener(this);
			
		View arrowView = findViewById(R.id.ver_arrow_img);
		View newVerTipView = findViewById(R.id.new_ver_tip);
		// needUpdate becomes '1' only when the config's needupdate text parses to 1 or 2, and
		// stays '0' otherwise; a null or blank string skips parsing entirely, so for example "2"
		// gives '1' while "0" or "   " gives '0'.
		char needUpdate = '0';
		ConfigInfo info = AppConfigManager.getInstance().getConfigInfo();
		if (info != null)
		{
			String upDateStr = info.getNeedupdate();
			if (upDateStr != null && upDateStr.trim().length() > 0)
			{
				int intVal = NumberParser.parseIntOrZero(upDateStr);
				if (intVal == 1 || intVal == 2)
				{
					needUpdate = '1';
				}
			}
		}
		// The new-version tip and the arrow are mutually exclusive: exactly one of them is visible
		// after this block.
		if (needUpdate != '0')
	    {
	    	newVerTipView.setVisibility(View.VISIBLE);
	    	arrowView.setVisibility(View.GONE);
	    }
	    else
	    {
		    newVerTipView.setVisibility(View.GONE);
		    arrowView.setVisibility(View.VISIBLE);
	    }
		
        fillQqNumbers();
    }

    /**
     * fill qq number into Views
     */
    private void fillQqNumbers()
    {
        QueryConfigsResult result = MyApplication.getInstance().getConfigsResult();
        if (result == null)
        {
            return;
        }

        // show qq
        ArrayList<String> qqList = result.mQQList;
        if (qqList != null && !qqList.isEmpty())
        {
            if (qqList.size() >= 2)
            {
                // show separator
                String sep = result.mQQSep;
                if (TextLayoutUtils.isBlank(sep))
                {
                    sep = "、";
                }
                officialQq.setText(qqList.get(0) + sep + qqList.get(1));
            }
            else
            {
                officialQq.setText(qqList.get(0));
            }
        }
    }
    
    /**
     * The sizes are absolute pixels rather than scaled units: the helper gets 14 or 12 together
     * with the screen density, so at density 2.0 the products are 28 and 24. The resource string
     * must have at least four characters, otherwise setSpan throws an IndexOutOfBoundsException.
     */
    private SpannableStringBuilder buildWxTipText()
    {
    	String text = getResources().getString(R.string.click_wx_tip);

    	SpannableStringBuilder ssb = new SpannableStringBuilder(text);        
    	
    	float density = ScreenUtil.getDensity(this);

    	// first 4 chars at 14, the rest at 12
    	int px14 = DimenUtils.roundProduct(14, density);        
    	AbsoluteSizeSpan ss14 = new AbsoluteSizeSpan(px14);  // pixel        
    	ssb.setSpan(ss14, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
    	int px12 = DimenUtils.roundProduct(12, density);        
    	AbsoluteSizeSpan ss12 = new AbsoluteSizeSpan(px12);  // pixel
    	ssb.setSpan(ss12, 4, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
    	return ssb;
    }
    		
    final void showUpgradeDialog()
    {
    	// Reads the update version from the config info without a null check, so this assumes
    	// AppConfigManager already holds a config.
    	String upgradeVersion = AppConfigManager.getInstance().getConfigInfo().getUpdateVersion();
		final UpdateChecker dc = new UpdateChecker(this, getString(R.string.apk_name), 
				upgradeVersion,3);
		dc.setEnabled(false);
		dc.checkVersion();
		dc.setHandler(new AboutUpgradeListener(this, dc));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call, so no call permission is involved.
     */
    final void callServiceHotline()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:4000000000"));
        startActivity(intent);
    }


    /**
     * Matches the clicked view by identity against the stored fields. The Weibo rows open URLs
     * taken from string resources, and the WeChat row copies the account name.
     */
    @Override
    public void onClick(View v)
	{
		if (v == tencentWb)
		{
            UrlOpener.openUrl(this, getString(R.string.tx_weibo_url));
		}
		else if (v == sinaWb)
		{
            UrlOpener.openUrl(this, getString(R.string.sina_weibo_url));
        }
		else if (v == wxLayout)
		{
			// get ClipboardManager
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // setText replaces whatever the clipboard currently holds; the toast then tells the
            // user that the account was copied.
            cm.setText(getString(R.string.kuyin_official_wx_account));
            Toast.makeText(this, R.string.copy_wx_to_clip_tip, Toast.LENGTH_LONG).show();
		}
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page-start tracking is paired with the page-end call in onPause, so each visible period
        // is recorded once.
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        flowerCollectorPageEnd();
    }
    
    @Override
    public void onBackPressed()
    {
    	finish();
    }
}
