package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Contact names become sort keys and index letters through pinyin4j.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinUtilTest {

	@Test
	public void namesGetUpperCaseKeysAndLowerCaseSearchText() {
		final String[] fields = new String[3];
		PinyinUtil.setPinyinFields("张三a", new PinyinUtil.PinyinResult() {
			@Override
			public void setAllWordsPrefix(String allWordsPrefix) {
				fields[0] = allWordsPrefix;
			}

			@Override
			public void setPrefix(String prefix) {
				fields[1] = prefix;
			}

			@Override
			public void setFullPinYin(String fullPinYin) {
				fields[2] = fullPinYin;
			}
		});

		assertEquals("ZSa", fields[0]);
		assertEquals("Z", fields[1]);
		assertEquals("ZHANGSANa", fields[2]);
		assertEquals("ZS", PinyinUtil.toPinyinIndex("张三"));
		assertEquals("lvse", PinyinUtil.toPinyinString("绿色", "x"));
		assertEquals("#", PinyinUtil.toPinyinIndex(null));
	}
}
