/*
 * Keeps the money amount as raw text and exposes it as a number through
 * NumberParser.parseIntOrZero.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberParser;

/**
 * 查询用户金额的返回结果
 *
 */
public class QueryUserMoneyResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    private String mMoney;
    public String mFreezeMoney;

    public void setMoney(String money) {
        mMoney = money;
    }
    
    public int getMoneyCount() {
    	return NumberParser.parseIntOrZero(mMoney);
    }
    
    public String getMoney() {
        // Rebuilds the text from the parsed int instead of returning mMoney, so a parsed "007"
        // comes back as "7".
        return String.valueOf(NumberParser.parseIntOrZero(mMoney));
    }
}
