/*
 * A base activity for screens with a title bar and a fragment container. onCreate finds the back
 * button, right button, title text and container, and onClick routes taps to onClickBack or
 * onClickRightBtn, which subclasses can override.
 */
package com.iflytek.ui.create;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.voiceshow22.R;

public abstract class BaseDiyTitleFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    protected View mBackView;
    protected TextView mRightBtn;
    protected TextView mTitleTv;
    protected View mFragmetnContainer;
    
    protected View mTitleLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleLayout = findViewById(R.id.title_layout);
        mBackView = findViewById(R.id.go_back);
        mBackView.setOnClickListener(this);
        mRightBtn = (TextView)findViewById(R.id.diy);
        mRightBtn.setOnClickListener(this);
        mTitleTv = (TextView)findViewById(R.id.title);
        // getMenuTitle is called from onCreate, so its answer cannot depend on state a subclass
        // sets after calling super.onCreate.
        mTitleTv.setText(getMenuTitle());
        mFragmetnContainer = findViewById(R.id.fragment_container);
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.diy_fragment_title_activity;
    }
    
    protected void hideTitleLayout()
    {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            onClickBack();
        } else if (v == mRightBtn) {
            onClickRightBtn();
        }
    }

    public void onClickBack() {
        finish();
    }
    
    /**
     * Does nothing by default; subclasses override it to give the right button an action.
     */
    public void onClickRightBtn()
    {
        
    }
    
    public abstract String getMenuTitle();

    /**
     * Hiding uses INVISIBLE, so the button keeps its space in the title bar.
     */
    public void setRightBtnVisible(boolean visible) {
        if (visible)
            mRightBtn.setVisibility(View.VISIBLE);
        else
            mRightBtn.setVisibility(View.INVISIBLE);
    }
    
}
