package net.talrovio.oneforall.util;

public class StringUtils {

    /*
     * Checks whether every given string parses as an int.
     */
    public static boolean isNumeric(String... num) {
        // Gives true for no arguments. A null string fails parseInt and gives false.
        try {
            for (String string : num) {
                Integer.parseInt(string);
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
