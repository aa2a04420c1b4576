package cse.framework.util;

import java.util.regex.Pattern;

/**
 * Contains text transformations.
 */
public class Transformations {

    /** The white space */
    private static final Pattern WS = Pattern.compile("[ \t\r\n]+");

    /**
     * Returns the string token.
     * 
     * @return String token. Can be empty ot null.
     */
    public static String toToken(String text) {
        return text == null ? null : WS.matcher(text).replaceAll(" ").trim() ;
    }

}
