/*
 * Masks text when a static enable flag is set: each character at an odd index becomes '*' unless
 * it appears in the special character table. The map and collection overloads pass every value
 * through the single-string desensitize. While the flag is off, all of them return the input
 * unchanged, copied into a new container, except that a null string still becomes empty. The flag
 * is a plain static field, written by setEnable and read on every call, so masking depends on
 * setEnable having run first.
 */
package com.huawei.cbg.phoenix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhxDesensitizationUtil
{
    /**
     * Defaults to false, so nothing is masked until setEnable(true) is called.
     */
    private static boolean mEnable;

    private static final char[] SPECIAL_CHARACTERS = {
        '`', '-', '=', '[', ']', '\\', ';', '\'', ',', '.',
        '/', '~', '!', '@', '#', '$', '%', '^', '&', '*',
        '(', ')', '_', '+', '{', '}', '|', ':', '"', '<', '>',
        '?', ' '
    };

    /**
     * Filled once from SPECIAL_CHARACTERS in the static block below, giving constant-time lookups
     * in isSpecialCharacter.
     */
    private static final Set<Character> SPECIAL_CHARACTER_SET = new HashSet<>(64);

    static
    {
        for(int i = 0; i < SPECIAL_CHARACTERS.length; i++)
        {
            SPECIAL_CHARACTER_SET.add(SPECIAL_CHARACTERS[i]);
        }
    }
    /**
     * mask the info raw in terms of strategy
     *
     * @param raw input info
     */
    public static String desensitize(String raw)
    {
        // Null becomes an empty string, whether masking is on or off.
        if(null == raw)
        {
            return "";
        }
        if(!mEnable)
        {
            return raw;
        }
        StringBuilder newInfo = new StringBuilder();
        for(int i = 0; i < raw.length(); i++)
        {
            char temp = raw.charAt(i);
            // Even indexes are kept, and odd indexes become '*' unless the character is special.
            // Example: "abc-de" gives "a*c-d*", because index 3 is '-' and stays. Indexes count
            // UTF-16 units, so a surrogate pair can end up half masked.
            newInfo.append(i % 2 == 0 || isSpecialCharacter(temp) ? temp : '*');
        }
        return newInfo.toString();
    }

    public static boolean isSpecialCharacter(final char c)
    {
        return SPECIAL_CHARACTER_SET.contains(c);
    }

    /**
     * init desensitization info
     *
     * @param enable if enable desensitization
     */
    public static void setEnable(boolean enable)
    {
        mEnable = enable;
    }

    /**
     * mask the info raw in terms of strategy
     *
     * @param tag entries tagged as crash log are not masked
     * @param map details map
     */
    public static LinkedHashMap<String, String> desensitize(final String tag,
                                                   LinkedHashMap<String, String> map)
    {
        LinkedHashMap<String, String> newMap = new LinkedHashMap<>();
        // A null or empty map yields a new empty map, never null.
        if (map != null && map.size() > 0) {
           // Entries under the _phx_crash tag are copied unmasked. Keys are never masked, and a
           // null value becomes "" only on the masking path.
           if (mEnable && !"_phx_crash".equals(tag)) {
               for (Map.Entry<String, String> entry : map.entrySet()) {
                   String key = entry.getKey() == null ? null : entry.getKey().toString();
                   String value = entry.getValue() == null ? "" : entry.getValue().toString();
                   value = PhxDesensitizationUtil.desensitize(value);
                   newMap.put(key, value);
               }
           } else {
               newMap.putAll(map);
           }
        }
        return newMap;
    }

    /**
     * mask the info raw in terms of strategy
     *
     * @param infos collections
     */
    public static List<String> desensitize(final Collection<String> infos)
    {
        // infos must not be null, since size() is called before any other step.
        List<String> newInfos = new ArrayList<>(infos.size());

        if (!mEnable)
        {
            newInfos.addAll(infos);
            return newInfos;
        }

        for (Object info : infos)
        {
            // Null elements become "" before masking, so the enabled path returns no nulls; the
            // disabled path above copies nulls as they are.
            String newInfo = info == null ? "" : info.toString();
            newInfo = PhxDesensitizationUtil.desensitize(newInfo);
            newInfos.add(newInfo);
        }
        return newInfos;
    }

    public static void requestEnableState(
        EnableStateListener stateListener)
    {
    }

    public static boolean isEnable()
    {
        return mEnable;
    }

    public interface EnableStateListener
    {
    }

}
