/*
 * A vertical index bar that draws a column of characters and scrolls a ListView to the section
 * under the finger. onDraw spreads the characters evenly over the height and highlights
 * selectedIndex. onTouchEvent maps the touch y to a row and searches from that row downward for
 * the first character the adapter's SectionIndexer maps to a position. It shows that character in
 * the companion TextView and selects the matching list row. On any other action it hides the
 * TextView one second later. setListView and setTextView must be called before touches arrive,
 * because onTouchEvent uses both.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.ScreenUtil;

/**
 * 显示右侧的字符表
 *
 */
public class SideBar extends View {
	private Handler handler;
	private HideTextRunnable hideRunnable;
	private char[] charTable;
	
	private SectionIndexer sectionIndexer = null;
	private ListView listView;
	private TextView textView;
	private Context context;
	
	private int viewHeight = 0;
	/**
	 * The row that onDraw highlights; touches and the select methods set it.
	 */
	private int selectedIndex = 0;
	/**
	 * Stays -1 until the first onDraw computes the text size.
	 */
	private int textSize = -1;
	
	Paint paint = new Paint();
	private float[] letterPositions = null;
	private int positionsHeight = 0;
	
	private int highLightColor = 0xfff7455d;
	
	public void setHighLightColor(int highLightColor){
		this.highLightColor = highLightColor;
	}
	
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * 构造方法
	 * @param context
	 */
	public SideBar(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		// Default table of 27 entries with '#' at index 0 and 'A' at index 1. onTouchEvent divides
		// the height by the table length, as onDraw does.
		charTable = new char[]{'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N'
				              , 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
		
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xffffffff);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		handler = new Handler();
		hideRunnable = new HideTextRunnable();
	}
	
	/**
	 * 设置ListView
	 * @param listView
	 */
	public void setListView(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
		sectionIndexer = (SectionIndexer) listView.getAdapter();
	}
	
	/**
	 * 设置用来显示字符的TextView
	 * @param textView
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	
	/**
	 * 设置选中的字符
	 * @param selectedIndex
	 */
	public void setSelectIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
		this.invalidate();
	}
	
	/**
	 * 'A' to 'Z' map to rows 1 to 26 of the default table, so 'C' gives 3; any other character
	 * maps to 0, the '#' row.
	 */
	public void setSelectIndexByChar(char c){
		if(c >= 'A' && c <= 'Z'){
			selectedIndex = c - 'A' + 1;
		}else{
			selectedIndex = 0;
		}
		this.invalidate();
	}
	
	public void selectCharWithOffset(char c, int extraOffset){
		if(extraOffset <= 0){
			extraOffset = 1;
		}
		if(c >= 'A' && c <= 'Z'){
			selectedIndex = (c - 'A') + extraOffset;
		}else if(c == '#'){
			selectedIndex = 1;
		}else if(c == '\u2606'){
			selectedIndex = 0;
		}
		this.invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		int y = (int) event.getY();
		// viewHeight is normally set by onDraw; before the first draw it is taken from getHeight.
		if(viewHeight <= 0){
			viewHeight = getHeight();
		}
		
		// Each row is viewHeight / charTable.length pixels. For example, height 540 with 27 rows
		// gives 20 px rows, and y = 65 gives index 3.
		int index = y / (viewHeight / charTable.length);
		// Touches above or below the bar are clamped to the first or the last row.
		if (index >= charTable.length) {
			index = charTable.length - 1;
		} else if (index < 0) {
			index = 0;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if(null == sectionIndexer){
				sectionIndexer = (SectionIndexer) listView.getAdapter();
			}
			
			if(null == sectionIndexer){
				return true;
			}
			
			// Walks down from the touched row until the indexer returns a position other than -1;
			// if no row below has a section, nothing changes.
			for (; index < charTable.length; index++) {
				int position = sectionIndexer.getPositionForSection(charTable[index]);
				if (position != -1) {
					// 更新当前值
					textView.setText(String.valueOf(charTable[index]));
					textView.setVisibility(View.VISIBLE);
					this.selectedIndex = index;
					listView.setSelection(position);
					this.invalidate();
					break;
				}
			}
		} else {
			// Up, cancel and other actions repost the hide task, so the text hides one second
			// after the last such event.
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, 1000);
		}
		
		return true;
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Computed once: 13, or 11 when the screen width is 320 or less, then scaled by the
		// density through DimenUtils.roundProduct. Without a context from setListView, the size
		// stays an unscaled 13.
		if(textSize < 0){
			textSize = 13;
			if(null != context){
				if(ScreenUtil.getScreenWidth(context)<=320){
					textSize = 11;
				}
				float nScale = ScreenUtil.getDensity(context);
				textSize = DimenUtils.roundProduct(textSize, nScale);
			}
			paint.setTextSize(textSize);
		}
		
		viewHeight = getHeight();
		int width = getWidth();
		
		// Baselines are cached until the table length or view height changes and sit 0.75 of the
		// way down each row. Height 540 with 27 rows gives 15 px for row 0 and 35 px for row 1.
		if (letterPositions == null || letterPositions.length != charTable.length || positionsHeight != viewHeight) {
			positionsHeight = viewHeight;
			letterPositions = new float[charTable.length];
			for (int i = 0; i < charTable.length; i++) {
				letterPositions[i] = ((float)viewHeight / charTable.length) * (i+0.75f);
			}
		}
		for (int i = 0; i < charTable.length; i++) {
			if (selectedIndex == i) {
				paint.setColor(highLightColor);
			}else{
				paint.setColor(0xffffffff);
			}
			// With CENTER alignment, width >> 1 centers each character horizontally.
			canvas.drawText(String.valueOf(charTable[i]), width>>1, letterPositions[i], paint);
		}
		
		super.onDraw(canvas);
	}
	
	private class HideTextRunnable implements Runnable {
		@Override
		public void run() {
			textView.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
	/**
	 * Does not redraw; the next onDraw rebuilds the baselines when the length differs.
	 * selectedIndex then refers to rows of the new table.
	 */
	public void setCharTable(char[] charTable) {
		this.charTable = charTable;
	}
	
}
