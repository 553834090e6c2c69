// Stand-in for the Bukkit API (org.bukkit.util.StringUtil): only the members this plugin calls.
package org.bukkit.util;

import java.util.*;

public final class StringUtil {
    /**
     * Null arguments give NullPointerException; Bukkit's throws IllegalArgumentException.
     */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        for (String s : originals) if (s.regionMatches(true, 0, token, 0, token.length())) collection.add(s);
        return collection;
    }
}
