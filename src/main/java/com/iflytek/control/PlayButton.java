/*
 * A play control that inflates R.layout.playbutton and switches among an icon, an indeterminate
 * loading bar and a CircleProgress ring. setPlayStatusIcon, showLoading and showProgress each show
 * one of these children and hide the other two; the first two also stop the ring, and showProgress
 * starts it at the given percent. The button is the ring's ProgressProvider, reporting the
 * PlayerService position and duration in milliseconds, or 0 when no service is returned.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.voiceshow22.R;

public class PlayButton extends RelativeLayout
	implements CircleProgress.ProgressProvider{
    private Context context;
	
	private CircleProgress roundProgress;
	private ProgressBar loadingBar;
	private ImageView iconView;
	
	public PlayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    	initView(context);
	}
	
	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
    	initView(context);
	}
	
    public PlayButton(Context context) {
        super(context);
    	initView(context);
    }
		
	/**
	 * The content is inflated without a parent and then added as a child of this layout; the
	 * loading bar and ring start invisible, so only the icon shows at first.
	 */
	private void initView(Context context){
		this.context = context;
	    try {
	    	LayoutInflater inflater=LayoutInflater.from(context);
	    	
	    	if (inflater==null) return;
	    	
	    	View contentView=inflater.inflate(R.layout.playbutton, null,false);
	    	iconView = (ImageView) contentView.findViewById(R.id.icon);
	    	loadingBar = (ProgressBar) contentView.findViewById(R.id.loadingbar);
	    	loadingBar.setVisibility(View.INVISIBLE);
	    	roundProgress = (CircleProgress) contentView.findViewById(R.id.roundbar);
	    	roundProgress.setProvider(this);
	    	roundProgress.setVisibility(View.INVISIBLE);
	    	this.addView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }	
	}
	
	public void setContentSize(int size){
		 // All three children get the same square size; each cast expects the child's params to be
		 // this layout's RelativeLayout.LayoutParams.
		 LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
		 lp.height = size;
		 lp.width = size;
		 iconView.setLayoutParams(lp);
		 lp = (LayoutParams) roundProgress.getLayoutParams();
		 lp.height = size;
		 lp.width = size;
		 roundProgress.setLayoutParams(lp);
		 lp = (LayoutParams) loadingBar.getLayoutParams();
		 lp.height = size;
		 lp.width = size;
		 loadingBar.setLayoutParams(lp);
	}
	
	public void setPlayStatusIcon(int resID){
		iconView.setBackgroundResource(resID);
    	iconView.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
		roundProgress.stopProgress();
    	roundProgress.setVisibility(View.INVISIBLE);
	}
	
	public void showLoading(){
		iconView.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.VISIBLE);
		roundProgress.stopProgress();
    	roundProgress.setVisibility(View.INVISIBLE);
	}
	
	 public void setLoadingRes(int resID)
	    {
	        // Uses the context stored by initView to load the drawable for the loading bar.
	        Drawable drawable= context.getResources().getDrawable(resID);
	        loadingBar.setIndeterminateDrawable(drawable);
	    }

	    public void setPauseBgImg(int resID){
	        roundProgress.setBackgroundResource(resID);
	    }
	
	public void showProgress(int percent){
		iconView.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
    	roundProgress.setVisibility(View.VISIBLE);
		roundProgress.startProgress(percent);
	}
	
	@Override
	public int getCurProgressInMilli() {
		// PlayerHelper.getPlayerService is called with null; when it returns no service, both
		// position and duration read as 0.
		PlayerService service = PlayerHelper.getPlayerService(null);
		if (service!=null) return service.getPosition();
		else return 0;
	}

	@Override
	public int getMaxProgressInMilli() {
		PlayerService service = PlayerHelper.getPlayerService(null);
		if (service!=null) return service.getDuration();
		else return 0;
	}
}
