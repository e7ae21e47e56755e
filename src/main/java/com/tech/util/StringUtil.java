package com.tech.util;

import java.nio.charset.Charset;

public class StringUtil {
    private static final String HEX = "0123456789ABCDEF";

    /** A dotted IPv4 address, each part 0-255. */
    public static boolean isIp(String s) {
        return s.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /** Six hex pairs separated by ':' or '-'. */
    public static boolean isMac(String s) {
        return s.matches("[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}");
    }

    /** Digits only, with a length in [minLen, maxLen]. */
    public static boolean isRegNumLen(String s, int minLen, int maxLen) {
        return s.matches("\\d*") && s.length() >= minLen && s.length() <= maxLen;
    }

    /** A decimal integer (a leading '-' allowed) within [min, max]; false for anything else, null included. */
    public static boolean isRegNumVal(String s, int min, int max) {
        if (s == null || !s.matches("-?\\d{1,10}")) {
            return false;
        }
        long v = Long.parseLong(s);
        return v >= min && v <= max;
    }

    /** The text's bytes in the charset as upper-case hex. */
    public static String toCodeFormatHexStr(String text, String charsetName) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(Charset.forName(charsetName))) {
            sb.append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
        }
        return sb.toString();
    }

    /** Decodes a hex string of bytes in the charset; a string that is not hex is returned as it is. */
    public static String HexStringToFormatCode(String hex, String charsetName) {
        if (!hex.matches("([0-9A-Fa-f]{2})*")) {
            return hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, Charset.forName(charsetName));
    }
}
