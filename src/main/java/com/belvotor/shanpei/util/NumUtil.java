/*
 * Converts a numeric string such as "1.5E+3" into plain notation, without grouping separators and
 * in the default locale's format.
 */
package com.belvotor.shanpei.util;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class NumUtil {
    
    /**
     * <p>
     * Description:将字符串转换成数字格式（非科学计数法）<br>
     * </p>
     * 
     * @param number 字符串
     * @return 正常数字计数格式
     */
    public static String format(String number){
        NumberFormat numberFormat= NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        // Allows as many fraction digits as the decimal's scale: "1.50" has scale 2 and keeps two
        // digits, while "1E+3" has scale -3, which NumberFormat treats as zero, giving "1000".
        numberFormat.setMaximumFractionDigits(new BigDecimal(number).scale());
        return numberFormat.format(new BigDecimal(number));
    }
}
