package com.belvotor.shanpei.util;

public class StringUtil {
    
    /**
     * @Title: getFormatString1 
     * @Description: 换行(每二个数截断)
     * @param str
     * @return String
     */
    public static String getFormatString1(String str) {
        
        if (!str.contains(",")) {
            return str;
        }
        
        String[] longitudeLatitude = str.split(",");
        String formatString = "";
        formatString += longitudeLatitude[0];
        for (int i = 1; i < longitudeLatitude.length; i++) {
            if ((i + 1) % 2 == 0) {
                if(i+1==longitudeLatitude.length) {
                    formatString += ("," + longitudeLatitude[i]);
                }
                else {
                    formatString += ("," + longitudeLatitude[i] + ",\n");
                }
            }
            else {
                formatString += (longitudeLatitude[i]);
            }
        }
        
        return formatString;
    }
    
    /**
     * @Title: getFormatString2 
     * @Description: 换行(每一个数截断)
     * @param str
     * @return String
     */
    public static String getFormatString2(String str) {
        
        if (!str.contains(",")) {
            return str;
        }
        
        String[] latitudes = str.split(",");
        String formatString = "";
        if (latitudes.length == 1) {
            formatString += latitudes[0];
        }
        else {
            formatString += (latitudes[0] + ",\n");
            for (int i = 1; i < latitudes.length; i++) {
                if(i==latitudes.length-1) {
                    formatString += latitudes[i];
                    break;
                }
                formatString += (latitudes[i] + ",\n");
            }
        }
        
        return formatString;
    }
}
