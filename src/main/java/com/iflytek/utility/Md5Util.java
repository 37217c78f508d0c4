/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * lowercase hex characters, or null when any exception occurs, such as a null argument.
 */
package com.iflytek.utility;

import java.security.MessageDigest;

public class Md5Util {
    private static final char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static final String md5(String str)
    {
        String cryptostr=null;
        try
        {
            byte[] btInput = str.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();

            int prel= md.length;
            char[] cryptstr=new char[prel*2];
            int k=0;

            for (int i = 0; i < prel; i++)
            {
                byte byte0 = md[i];
                // The byte widens to a sign-extended int, and >>>4 followed by &0xf keeps its high
                // nibble, so 0xAB gives 'a' then 'b'.
                cryptstr[k++] = hexChars[byte0>>>4 & 0xf];
                cryptstr[k++] = hexChars[byte0 &0xf];
            }
            cryptostr = new String(cryptstr);
        }
        catch(Exception e)
        {

        }
        return cryptostr;
    }
}
