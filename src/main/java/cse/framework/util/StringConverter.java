package cse.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts strings into primitive types, dates and locales. Refer to the
 * {@code Number} and {@code Date} classes for additional information.
 */
public class StringConverter {

    /** The format for short dates. */
    public static final String SHORT_DATE_FORMAT = "dd/MM/yyyy";

    /** The format for long dates. */
    public static final String LONG_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    private StringConverter() {
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @return The primitive type of a string
     */
    public static boolean getBoolean(String string) {
        return "true".equalsIgnoreCase(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @param  defValue The value returned if {@code string} is {@code null}.
     * @return The primitive type of a string, if the conversion is successful or
     *         {@code defValue}.
     */
    public static boolean getBoolean(String string, boolean defValue) {
        return string == null ? defValue : getBoolean(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @return The primitive type of a string or {@code null} if {@code string} is {@code null}.
     * @throws ParseException  Invalid date format
     */
    public static Date getDate(String string) throws ParseException {
        Date ret = null ;
        // returns null if the string is null
        if (string != null) {
            try {
                SimpleDateFormat ldf = new SimpleDateFormat(LONG_DATE_FORMAT);
                ldf.setLenient(false);
                ret = ldf.parse(string);
            } catch (ParseException exc) {
                SimpleDateFormat sdf = new SimpleDateFormat(SHORT_DATE_FORMAT);
                sdf.setLenient(false);
                ret = sdf.parse(string);
            }
        }
        return ret;
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @param  defValue The value returned if {@code string} is {@code null}.
     * @return The primitive type of a string, if the conversion is successful or
     *         {@code defValue}.
     * @throws ParseException  Invalid date format
     */
    public static Date getDate(String string, Date defValue) throws ParseException {
        return string == null ? defValue : getDate(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @return The primitive type of a string. Never null.
     */
    public static float getFloat(String string) {
        // throws exc if the #string# could not be converted
        return Float.parseFloat(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @param  defValue The value returned if {@code string} is {@code null}.
     * @return The primitive type of a string, if the conversion is successful or
     *         {@code defValue}. Never null.
     * @throws NumberFormatException  String could not be converted
     */
    public static float getFloat(String string, float defValue) {
        return string == null ? defValue : getFloat(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @return The primitive type of a string. Never null.
     * @throws NumberFormatException  String could not be converted
     */
    public static double getDouble(String string) {
        // throws exc if the #string# could not be converted
        return Double.parseDouble(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @param  defValue The value returned if {@code string} is {@code null}.
     * @return The primitive type of a string, if the conversion is successful or
     *         {@code defValue}. Never null.
     * @throws NumberFormatException  String could not be converted
     */
    public static double getDouble(String string, double defValue) {
        return string == null ? defValue : getDouble(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @return The primitive type of a string. Never null.
     * @throws NumberFormatException  String could not be converted
     */
    public static int getInteger(String string) {
        // throws exc if the #string# could not be converted
        return Integer.parseInt(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @param  defValue The value returned if {@code string} is {@code null}.
     * @return The primitive type of a string, if the conversion is successful or
     *         {@code defValue}. Never null.
     * @throws NumberFormatException  String could not be converted
     */
    public static int getInteger(String string, int defValue) {
        return string == null ? defValue : getInteger(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @return The primitive type of a string. Never null.
     * @throws NumberFormatException  String could not be converted
     */
    public static long getLong(String string) {
        // throws exc if the #string# could not be converted
        return Long.parseLong(string);
    }

    /**
     * Returns the primitive type of a string
     *
     * @param  string  A string. Can be null.
     * @param  defValue The value returned if {@code string} is {@code null}.
     * @return The primitive type of a string, if the conversion is successful or
     *         {@code defValue}. Never null.
     * @throws NumberFormatException  String could not be converted
     */
    public static long getLong(String string, long defValue) {
        return string == null ? defValue : getLong(string);
    }

    /**
     * Returns the locale described by a string
     *
     * @param  string  A string. Can be null.
     * @return The locale or {@code null} if {@code string} is {@code null} or shorter than two
     *         non-blank characters.
     */
    public static Locale getLocale(String string) {

        // set the locale
        Locale ret = null ;
        if (string != null && string.trim().length() > 1) {
            int index = 0 ,
                tokend = 0 ,
                tokbeg = 0 ,
                length = string.length() ;
            String[] array = new String[] { "","","" } ;
            // get each of the token until the separator '_' is found
            while (tokbeg < length && index < 3) {
                // try to find the next separator in the locale string
                tokend = string.indexOf('_',tokbeg) ;
                tokend = tokend == -1 ? length : tokend ;
                array[index++] = string.substring(tokbeg,tokend) ;
                tokbeg = tokend + 1 ;
            }
            // create the locale
            ret = new Locale(array[0],array[1],array[2]) ;
        }
        return ret ;
    }

}
