/*
 * Splits a comma-separated string and rebuilds it with line breaks, either after every second item
 * or after every item. Input without a comma comes back unchanged, and null input throws
 * NullPointerException at contains.
 */
package com.belvotor.shanpei.util;

public class StringUtil {
    
    /**
     * @Title: formatTwoPerLine 
     * @Description: 换行(每二个数截断)
     * @param str
     * @return String
     */
    public static String formatTwoPerLine(String str) {
        
        if (!str.contains(",")) {
            return str;
        }
        
        // split drops trailing empty strings, so "a,b," yields only two items.
        String[] items = str.split(",");
        String formatString = "";
        formatString += items[0];
        for (int i = 1; i < items.length; i++) {
            // Odd indexes close a pair. "a,b,c,d,e" builds "a,b,\n", then "c,d,\n", then "e",
            // giving "a,b,\nc,d,\ne"; a closing pair at the end gets no trailing comma or newline.
            if ((i + 1) % 2 == 0) {
                if(i+1==items.length) {
                    formatString += ("," + items[i]);
                }
                else {
                    formatString += ("," + items[i] + ",\n");
                }
            }
            else {
                formatString += (items[i]);
            }
        }
        
        return formatString;
    }
    
    /**
     * @Title: formatOnePerLine 
     * @Description: 换行(每一个数截断)
     * @param str
     * @return String
     */
    public static String formatOnePerLine(String str) {
        
        if (!str.contains(",")) {
            return str;
        }
        
        String[] items = str.split(",");
        String formatString = "";
        // Reached for input such as "a,", because the trailing empty item is dropped, so the
        // result is just "a".
        if (items.length == 1) {
            formatString += items[0];
        }
        else {
            formatString += (items[0] + ",\n");
            for (int i = 1; i < items.length; i++) {
                // The last item gets no trailing comma or newline: "a,b,c" becomes "a,\nb,\nc".
                if(i==items.length-1) {
                    formatString += items[i];
                    break;
                }
                formatString += (items[i] + ",\n");
            }
        }
        
        return formatString;
    }
}
