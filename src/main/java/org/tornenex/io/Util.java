package org.tornenex.io;

import java.util.HashSet;
import java.util.Set;

/**
 * String helpers for lists and names.
 */
public class Util {

    private Util() {
    }

    /**
     * Splits a comma-separated list and trims each item; null or an empty string gives an empty
     * array.
     */
    public static String[] parseCsv(String s) {
        if (s == null || s.trim().equals("")) {
            return new String[0];
        }
        String[] tokens = s.split(",");
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokens[i].trim();
        }
        return tokens;
    }

    /**
     * Renames repeated names in place: the first keeps its name, later ones get the separator and
     * a number, such as "a", "a.1", "a.2".
     */
    public static void makeUnique(String[] names, String separator) {
        Set<String> used = new HashSet<String>();
        for (String name : names) {
            used.add(name);
        }
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < names.length; i++) {
            if (seen.add(names[i])) continue;
            int k = 1;
            while (used.contains(names[i] + separator + k)) {
                k++;
            }
            names[i] = names[i] + separator + k;
            used.add(names[i]);
            seen.add(names[i]);
        }
    }
}
