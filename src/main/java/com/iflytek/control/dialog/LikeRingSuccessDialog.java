/*
 * Shows a transparent dialog with one line of text, saying either that a ring was liked or that
 * the like was cancelled, as the liked flag decides. A tap on the content or on the text closes
 * it, and setLiked swaps the text in place once the view exists.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow22.R;

public class LikeRingSuccessDialog extends TransparentDialog implements View.OnClickListener
{
	private boolean liked = false;//true 点赞
	private TextView titleView;
	private Context context;

	public LikeRingSuccessDialog(Context context,boolean like)
	{
		super(context);
		this.context = context;
		this.liked = like;
		initView();
	}
	
	public void setLiked(boolean like)
	{
		this.liked = like;
		if(titleView != null)
		{
			if(like)
			{
				titleView.setText(context.getResources().getString(R.string.like_ring_sucess_tip));
			}
			else
			{
				titleView.setText(context.getResources().getString(R.string.canel_like_ring_sucess_tip));
			}
		}
		else
		{
			initView();
		}
	}
	
	private void initView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.like_ring_sucess_layout2, null);
		titleView = (TextView) view.findViewById(R.id.sucess_text);
		// Both the root view and the text listen for clicks, so a tap on either one reaches
		// onClick and dismisses the dialog.
		view.setOnClickListener(this);
		titleView.setOnClickListener(this);
		
		setContentView(view);
		
		if(liked)
		{
			titleView.setText(context.getResources().getString(R.string.like_ring_sucess_tip));
		}
		else
		{
			titleView.setText(context.getResources().getString(R.string.canel_like_ring_sucess_tip));
		}
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
	}
	
}
