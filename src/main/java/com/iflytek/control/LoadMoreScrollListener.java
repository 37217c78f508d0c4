/*
 * Watches a list's scroll and touch events and calls a LoadMoreCallback when the last item is
 * shown. onScroll records the list, registers itself as its touch listener and tracks the first
 * item's top. onScrollStateChanged checks the bottom at once when scrolling stops, and during a
 * fling it posts a delayed message instead. The checks share the last-loaded position and Y
 * coordinate, so an unchanged bottom gives execute(false) rather than a new execute(true).
 */
package com.iflytek.control;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.iflytek.utility.DebugLog;

public class LoadMoreScrollListener implements OnTouchListener,OnScrollListener{
	public static interface LoadMoreCallback {
		/**
		 * 需要加载更多数据
		 * @param reachBottom <code>true</code>最后可见条目的位置有变化 <code>false</code> 最后可见条目的位置未变化
		 */
		void execute(boolean reachBottom);
	}

	private String tag = this.getClass().getName();
	private AbsListView listView;
	private LoadMoreCallback callback;
	private int lastLoadedPosition;
	//最后一个条目最后的显示位置
	private int lastLoadedY = 0;
	private int scrollState = -1;
	//第一个条目最上面的坐标
	private int firstChildTop = -1;
	//是否触碰了listview,只有当触碰了listview时才会判断是否加载更多。
	private boolean touched = false ;
	
	public LoadMoreScrollListener(LoadMoreCallback callback) {
		this.callback = callback;

	}
	@Override
	public void onScroll(AbsListView listView, int arg1, int arg2, int arg3) {
		// The list is stored only here, so onScrollStateChanged and the checks depend on onScroll
		// having run first. They use this stored list, not their own parameter.
		this.listView = listView;
		this.listView.setOnTouchListener(this);
		//第一个条目最上面的坐标
		int location[] = new int[2];
		int firstVisible = listView.getFirstVisiblePosition();
		if(firstVisible == 0){
			//获得第一个View
			View childView = listView.getChildAt(0);
			if(childView != null){
				childView.getLocationOnScreen(location);
				// Keeps the largest screen Y seen for the first item while it is visible. Later
				// checks use it to tell whether the list has moved up.
				if(location[1] > firstChildTop){
					firstChildTop = location[1];
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {		
		this.scrollState = scrollState;
		DebugLog.error(tag, scrollState + "");
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			handler.removeCallbacksAndMessages(null);
			checkBottom(listView);
		}else if(scrollState == OnScrollListener.SCROLL_STATE_FLING){
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(0, 200);
		}
	}
	private void checkBottom(AbsListView listView){
		if(listView.getLastVisiblePosition() == listView.getCount() - 1){
			// getChildAt takes a child index and returns null past the last child, so the loop
			// steps back until it finds a child. With 30 items and 8 children it stops at index 7.
			// If no child exists, it returns without resetting.
			View childView = listView.getChildAt(listView.getCount() - 1);
			int backStep = 1;
			while(childView == null){
				backStep++;
				if(backStep > listView.getCount()){
					return ;
				}
				childView = listView.getChildAt(listView.getCount() - backStep);
			}
			int location[] = new int[2];
			childView.getLocationOnScreen(location);
			int lastCoordinateY = location[1];
			// Both the position and the Y must differ from the last load to give execute(true),
			// which records them and skips the reset. If both are equal it gives execute(false).
			// Any other case, or not being at the bottom, clears the record.
			if(listView.getLastVisiblePosition() != lastLoadedPosition && lastLoadedY != lastCoordinateY){
				callback.execute(true);
				lastLoadedPosition = listView.getLastVisiblePosition();
				lastLoadedY = lastCoordinateY;
				return;
			}else if(listView.getLastVisiblePosition() == lastLoadedPosition && lastLoadedY == lastCoordinateY){
				callback.execute(false);
			}
		}
		lastLoadedPosition = 0;
		lastLoadedY = 0;
	}

	final void checkLoadMore(){
		handler.removeCallbacksAndMessages(null);
		if(listView.getLastVisiblePosition() == listView.getCount() - 1){
			View childView = listView.getChildAt(listView.getCount() - 1);
			int backStep = 1;
			while(childView == null){
				backStep++;
				if(backStep > listView.getCount()){
					return ;
				}
				childView = listView.getChildAt(listView.getCount() - backStep);
			}
			int location[] = new int[2];
			childView.getLocationOnScreen(location);
			int lastCoordinateY = location[1];
			// Unlike checkBottom, loading goes through requestLoad, so it needs a touch since the
			// last load. When the first item is visible, its top must also be above firstChildTop.
			if(listView.getLastVisiblePosition() != lastLoadedPosition && lastLoadedY != lastCoordinateY){
				//判断，如果滑动到第一个条目
				if(listView.getFirstVisiblePosition() == 0){
					//获得现在第一个条目的位置
					int[] CoordinateY = new int[2];
					listView.getChildAt(0).getLocationOnScreen(CoordinateY);
					//如果现在的坐标小于原本第一个条目的坐标，说明网上划了
					if(CoordinateY[1] < firstChildTop){
						requestLoad(true);
						// These set the record even when requestLoad did nothing, and they
						// override its reset to 0.
						lastLoadedPosition = listView.getLastVisiblePosition();
						lastLoadedY = lastCoordinateY;
					}
				}else{
					requestLoad(true);
					lastLoadedPosition = listView.getLastVisiblePosition();
					lastLoadedY = lastCoordinateY;
				}
			}else if(listView.getLastVisiblePosition() == lastLoadedPosition && lastLoadedY == lastCoordinateY){
				if(listView.getFirstVisiblePosition() == 0){
					int[] CoordinateY = new int[2];
					listView.getChildAt(0).getLocationOnScreen(CoordinateY);
					if(CoordinateY[1] < firstChildTop){
						requestLoad(false);
					}
				}else{
					requestLoad(false);
				}
			}
		}else if(scrollState == OnScrollListener.SCROLL_STATE_FLING){
			// While still flinging short of the bottom, polling stops once the first item is back
			// at or below its recorded top. Otherwise it checks again in 200 ms.
			if(listView.getFirstVisiblePosition() == 0){
				//判断是否在向下，
				int location[] = new int[2];
				View childView = listView.getChildAt(0);
				if(childView != null){
					childView.getLocationOnScreen(location);
					if(location[1] >= firstChildTop){
						return;
					}
				}
			}
			handler.sendEmptyMessageDelayed(0, 200);
		}
	}
	private void requestLoad(boolean reachBottom){
		// Each touch allows one load: the flag is cleared here and set again only by ACTION_DOWN.
		if(this.touched){
			touched = false;
			DebugLog.error(tag, "判断结果，要执行请求更多");
			lastLoadedPosition = 0;
			lastLoadedY = 0;
			callback.execute(reachBottom);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == listView){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				this.touched = true;
				break;
			}
		}
		return false;
	}
	private Handler handler = new CallbackHandler(this);
}
