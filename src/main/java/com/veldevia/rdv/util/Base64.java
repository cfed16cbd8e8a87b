package com.veldevia.rdv.util;

/**
 * Stand-in for the Base64 helper the code calls (Utils.getBase64Imagem): hands on to
 * android.util.Base64, one line with no breaks.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
