/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters; main
 * only prints the hash of a sample string.
 */
package com.belvotor.shanpei.util;

import java.security.MessageDigest;

public class MD5Util {

    public final static String encrypt(String plain){
        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9',
                'a','b','c','d','e','f'};
        try {
            // The text is encoded with the platform default charset; a null input throws inside
            // the try, so the method returns null.
            byte[] btInput = plain.getBytes();
            //获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //使用指定的字节更新摘要
            mdInst.update(btInput);
            //获得密文
            byte[] md = mdInst.digest();
            //把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j*2];
            int k=0;
            for(int i = 0;i<j;i++){
                byte byte0 = md[i];
                // Each byte gives two hex digits, high nibble first: byte 0xA7 (an int of
                // 0xFFFFFFA7 after sign extension) >>> 4 is 0x0FFFFFFA, and masking with 0xf gives
                // 'a', then '7'.
                str[k++] = hexDigits[byte0 >>>4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toUpperCase();
        } catch(Exception e){
            return null;
        }
    }
    public static void main(String[] args) {
        String username = "123456";
        System.out.println("原文："+username);
        String pw1=MD5Util.encrypt(username);
        System.out.println("加密成密文："+pw1);

    }
}
