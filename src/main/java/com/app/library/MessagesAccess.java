/*
 * Holds shared message text and a helper that capitalises the first character of a string.
 */
package com.app.library;

/**
 * Texts shared by several screens.
 */
public class MessagesAccess {
    public static String noInternetTryAgainConnection = "Please check your internet connection and try again.";

    /**
     * "brand" becomes "Brand": the first letter in upper case, the rest as given.
     */
    public static String toTitle(String text) {
        // Null and empty text come back unchanged before any substring is taken.
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
