package com.iflytek.ui.helper;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.utility.DebugLog;
import com.iflytek.utility.TextWidthUtils;
import com.iflytek.voiceshow22.R;

/**
 * 类名称：LengthInputFilter
 * 类描述：输入字数限制
 */
public class LengthInputFilter implements InputFilter {
	/**绑定的文本框**/
	private EditText editText;
	/**最大输入长度**/
	private int maxLength;
	/**宿主环境**/
	private Context context;
	private int lengthMode;

	/**
	 * 构造函数
	 * @param editText 绑定的文本框
	 * @param context 宿主环境
	 */
	public LengthInputFilter(EditText editText,  Context context, int mode){
		
		this.editText = editText;
		this.context = context;
		//当输入框或者传入的context未设置时抛出异常
		if(editText==null || context==null){
			throw new IllegalArgumentException("EditText和Context都不能为空");
		}
		
		//从配置文件中读取最大输入长度并转换为整型
		this.maxLength =  ClientConfig.getInstance().getRingMaxLength(this.context);
		this.lengthMode = mode;
		
	}

	/**
	 * 设置最大输入长度
	 * 
	 * @param maxLength
	 */
	public void setMaxLength(int maxLength){
		this.maxLength = maxLength;
	}
	
	/**
	 * 重载过滤函数,从而实现对输入字数的限制
	 * @return 超过输入长度限制时返回空串，否则返回原输入
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
		
		int charLength = 0;
		String str = source.subSequence(start, end).toString();
		String destStr = dest.toString();
		if(destStr!= null){
			// Counts the text as it would read after the edit, with the replaced range removed,
			// not only the characters being inserted.
			str = destStr.substring(0, dstart) + str + destStr.substring(dend);
		}
		
		if(lengthMode == 1){ // 限制中文字数
			charLength = TextWidthUtils.getChineseCount(str);
		}else if(lengthMode == 2){ // 限制一个中文字符2个长度单位
			charLength = TextWidthUtils.getWideCharCount(str);
		}else { // 限制字符长度
			charLength = str.length();
		}
		
		// Input over the limit is rejected whole, not truncated. For example, with a limit of 10,
		// text of 8 and a paste of 3 gives 11, so nothing is inserted.
		if (charLength > maxLength) {	
			//当超过最大输入长度时，输入字符不解析，并弹出提示框进行提示
			DebugLog.error("devlog", "文字长度超出时文字的内容：" + str);	
			String tips = String.format( context.getString(R.string.max_input_tip), maxLength);		
			Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
			// An empty string tells InputFilter to insert nothing.
			return "";
		}else{		
			//当未超过最大输入长度则对输入字符进行解析，用来显示在文本框中
			return source;
		}		
	}  
	
}
