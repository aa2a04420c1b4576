package cse.framework.util;

/**
 * Splits phrases into words according following rules:
 * - separator is white space character
 * - convert first character of each word to upper case
 * - exclude all symbols that are not characters
 *
 */
public class TagMaker {

    /**
     * Example: "Date of birth (dd/mm)" becomes "DateOfBirthDdMm". A null phrase throws
     * NullPointerException at trim.
     */
    public static String makeTag(String phrase) {
        StringBuffer buf = new StringBuffer();
        // preliminary workaround to prevent ( and / in field names
        String temp = phrase.trim();
        temp = temp.replace('(', ' ');
        temp = temp.replace(')', ' ');
        temp = temp.replace('/', ' ');
        String[] words = temp.split("\\s");
        for (int i = 0; i < words.length; i++) {
            String word = words[i].trim();
            if (word.length() > 0) {
                // make exception for E-mail and Re-usable
                if ("E-mail".equalsIgnoreCase(word) || "Re-usable".equalsIgnoreCase(word)) {
                    // Only the hyphen is removed; the letters keep their case as written.
                    word = word.replaceAll("-", "");
                }
                else if ("E-AAD".equalsIgnoreCase(word)) {
                    word = "Eaad";
                }
                else if ("NAD_LNG".equalsIgnoreCase(word)) {
                    // nothing to do
                }
                else if ("LNG".equalsIgnoreCase(word)) {
                    // nothing to do
                }
                else if ("X509Certificate".equalsIgnoreCase(word)) {
                    // nothing to do
                }
                else if ("SignatureValue".equalsIgnoreCase(word)) {
                    // nothing to do
                }
                else if ((word.indexOf('-') != -1) || (word.indexOf('_') != -1)) {
                    // special case - remove separator
                    StringBuffer subuf = new StringBuffer();
                    // Runs of separators yield empty parts, which are skipped below;
                    // "re_usable-item" gives "ReUsableItem".
                    String[] subwords = word.split("[_-]");
                    for (int j = 0; j < subwords.length; j++) {
                        if (subwords[j].length() > 0) {
                            subuf.append(toTitleCase(subwords[j]));
                        }
                    }
                    word = subuf.toString();
                }
                else {
                    word = toTitleCase(word);
                }
                buf.append(word);
            }
        }
        // remove all characters that are not letters
        for (int idx = 0; idx < buf.length();) {
            // Deleting shifts the following characters left, so the index advances only when a
            // letter is kept. This pass also drops digits and the underscore of words kept as
            // written, e.g. "NAD_LNG" becomes "NADLNG".
            if (!Character.isLetter(buf.charAt(idx))) {
                buf.deleteCharAt(idx);
            }
            else {
                idx++;
            }
        }
        return buf.toString();
    }

    // internals:

    /**
     * Converts the first letter of the word to upper case and the rest to lower case
     *
     * @param str - string to be converted
     * @return converted string
     */
    private static String toTitleCase(String str) {
        // Callers pass only non-empty strings; an empty one would throw at charAt(0).
        return Character.toUpperCase(str.charAt(0)) + str.toLowerCase().substring(1);
    }

}
