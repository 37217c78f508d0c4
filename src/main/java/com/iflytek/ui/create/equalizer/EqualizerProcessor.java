/*
 * Applies an equalizer effect in place to a byte buffer through the native Equalizer at ptr.
 * Category 1 leaves the buffer untouched. 2 to 6 select a built-in preset, and 7 to 11 set ten
 * custom band values before processing. A nonzero result from EqProcess becomes an IOException.
 */
package com.iflytek.ui.create.equalizer;

import com.iflytek.eq.Equalizer;

import java.io.IOException;

public class EqualizerProcessor
{

    /**
     * 预置效果的处理
     *
     */
    public static void applyPreset(long ptr, byte[] buffer, int effectCategory) throws IOException
    {
        int temp_result = 0;
        int[] two_operand = null;
        // Category 1 returns at once, without touching the buffer or the native state.
        if (effectCategory != 1)
        {
            if (effectCategory > 0 && effectCategory < 7)
            { // 预设音效
                Equalizer.EqSetParam(ptr, effectCategory);
                temp_result = Equalizer.EqProcess(ptr, buffer, buffer.length);
            }
            else
            // 自定义音效
            {
                // A category outside 1 to 11, such as 0 or 12, matches nothing here. two_operand
                // stays null, nothing is processed, and the method returns normally because
                // temp_result stays 0.
                if (effectCategory == 7)
                {
                    two_operand = new int[]{-6, 1, 4, -2, -2, -4, 0, 0, 6, 6};
                }
                else if (effectCategory == 8)
                {
                    two_operand = new int[]{-3, -1, -2, -3, 2, -1, 3, 8, 10, 6};
                }
                else if (effectCategory == 9)
                {
                    two_operand = new int[]{2, 8, 4, -8, -2, 1, -7, -2, 8, 3};
                }
                else if (effectCategory == 10)
                {
                    two_operand = new int[]{10, 8, 3, 1, 0, 0, 1, 3, 8, 10};
                }
                else if (effectCategory == 11)
                {
                    two_operand = new int[]{-6, -2, -4, -8, 2, 6, 8, 6, -2, -6};
                }
                if (two_operand != null && two_operand.length >= 10)
                { // 自定义音效
                    // The category goes along with the ten values, passed in array order.
                    Equalizer.EqSetCustomParam(ptr,
                            effectCategory,
                            two_operand[0],
                            two_operand[1],
                            two_operand[2],
                            two_operand[3],
                            two_operand[4],
                            two_operand[5],
                            two_operand[6],
                            two_operand[7],
                            two_operand[8],
                            two_operand[9]);
                    temp_result = Equalizer.EqProcess(ptr, buffer, buffer.length);
                }
            }
        } else {
            return;
        }
        // Only a nonzero native result counts as failure.
        if (temp_result != 0) {
            throw new IOException(("均衡器处理失败"));
        }
    }
}
