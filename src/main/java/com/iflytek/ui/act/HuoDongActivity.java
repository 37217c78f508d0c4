/*
 * Shows the page at a link URL under its own title bar: onCreate sets up the title layout, builds
 * the view entity from the launching intent and places the entity's view below the title bar. The
 * URL comes from the "link_url" extra or, failing that, from the intent's data URI. Resume, pause
 * and key events are forwarded to the view entity, and a TitleLayoutListener measures the title
 * bar once it is laid out.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.HuoDongViewEntity;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.Locale;

public class HuoDongActivity extends AnimationActivity
        implements android.view.View.OnClickListener {

    /**
     * Each callback checks this for null because createViewEntity may return null, in which case
     * onCreate finishes without building the screen.
     */
    protected BaseViewEntity viewEntity;
    protected RelativeLayout titleLayout;
    protected RelativeLayout rootLayout;
    protected ImageView backButton;
    protected TextView titleView;
    protected TextView diyButton;
    /**
     * Resolved page URL; it can be blank when neither the extra nor the data URI supplied one.
     */
    private String linkUrl;
    private String title;
    private String subTitle;
    private String shareImageUrl;
    private View contentView;

    public HuoDongActivity() {
    }

    protected void onCreate(Bundle bundle) {
        DeviceUtils.adjustSmartBar(this);
        super.onCreate(bundle);
        setContentView(R.layout.huodong_title_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.mp_title_layout);
        // The listener needs the title bar's real size, which exists only after layout, to set the
        // toast offset.
        titleLayout.getViewTreeObserver()
                   .addOnGlobalLayoutListener(new TitleLayoutListener(this));
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        backButton = (ImageView) findViewById(R.id.mp_back);
        titleView = (TextView) findViewById(R.id.mp_title);
        diyButton = (TextView) findViewById(R.id.diy);
        // createViewEntity sets the diy button's text, so it must run after the views are looked
        // up.
        viewEntity = createViewEntity();
        if (viewEntity == null) {
            finish();
            return;
        } else {
            contentView = viewEntity.getView();
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                                                     RelativeLayout.LayoutParams.MATCH_PARENT);
            // Anchoring below the title layout keeps the content from covering the title bar.
            layoutparams.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
            rootLayout.addView(contentView, layoutparams);
            backButton.setOnClickListener(this);
            titleView.setText(viewEntity.getTitle());
            diyButton.setOnClickListener(this);
        }
    }

    protected BaseViewEntity createViewEntity() {
        Intent intent = getIntent();
        String pageUrl = intent.getStringExtra("link_url");
        // Fallback when there is no link_url extra: read pageurl from the intent's data URI.
        if (TextLayoutUtils.isBlank(pageUrl)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // For a URI whose lowercased text begins with kyactwebpage, pageurl is read as an
                // ordinary query parameter.
                if (uri.toString().toLowerCase(Locale.getDefault())
                       .startsWith("kyactwebpage")) {
                    pageUrl = uri.getQueryParameter("pageurl");
                }
                if (TextLayoutUtils.isBlank(pageUrl)) {
                    // Re-parse the URI with a "query?" prefix so its parameters can be read
                    String s = uri.getScheme() + "://";
                    String queryUrl = Uri.parse(s + "query?" + uri.toString()
                                                            .substring(s.length())).getQueryParameter("pageurl");
                    pageUrl = queryUrl;
                }
                // If the URL is still blank the activity finishes, yet this method carries on and
                // still returns an entity.
                if (TextLayoutUtils.isBlank(pageUrl)) {
                    finish();
                }
            }
        }
        linkUrl = pageUrl;
        title = intent.getStringExtra("title");
        String actId = intent.getStringExtra("actid");
        String fromType = intent.getStringExtra("from_type");
        subTitle = intent.getStringExtra("sub_title");
        shareImageUrl = intent.getStringExtra("share_img_url");
        diyButton.setText("\u70b9\u51fb\u5206\u4eab");
        diyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        return new HuoDongViewEntity(this,getApplication(),this, linkUrl, title, actId, fromType);
    }

    protected void onResume() {
        super.onResume();
        // Page timing starts after super.onResume and is paired with the flowerCollectorPageEnd
        // call in onPause.
        flowerCollectorPageStart();
        if (viewEntity != null) {
            viewEntity.onResume();
        }
    }

    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
        if (viewEntity != null) {
            viewEntity.onPause();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The entity gets the key first; only when it returns false does the activity's default
        // handling run.
        if (viewEntity != null && viewEntity.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both buttons share this listener and are told apart by identity.
     */
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == diyButton) {
        }
    }


}
