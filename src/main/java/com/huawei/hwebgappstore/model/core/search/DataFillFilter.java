/*
 * Filters a list of strings down to those that contain a search key's characters in order, then
 * sorts the matches. getCompareDataList turns CompareSource items into their compare strings.
 * filterList then matches those strings through isOrderedMatch when the language index is 0, and
 * through isFuzzyMatch otherwise. Both matchers walk the candidate one key character at a time and
 * ignore case. getInstance returns one shared instance.
 */
package com.huawei.hwebgappstore.model.core.search;

import android.text.TextUtils;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.CompareSource;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * DataFillFilter
 *
 */
public class DataFillFilter {
    /**
     * Created eagerly when the class loads; it carries no other fields.
     */
    private static DataFillFilter instance = new DataFillFilter();

    /**
     * Method that allows to return the DataFillFilter instance
     *
     * @return DataFillFilter
     */
    public static DataFillFilter getInstance() {
        return instance;
    }

    /**
     * Get the contact DS
     *
     * @param contacts data list
     * @return data
     */
    public List<String> getCompareDataList(List<? extends CompareSource> contacts) {
        // Keeps the order of contacts; a null contacts list throws.
        List<String> result = new ArrayList<String>(15);
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            result.add(contacts.get(i).getCompareDS());
        }
        return result;
    }

    /**
     * Method that allows to fill data list and remove related
     *
     * @param key         source
     * @param parentSouce parentSouce
     * @return List<String>
     */
    public List<String> filterList(String key,
                                   List<String> parentSouce) {
        // A null key or list gives null rather than an empty list, so callers must tell the two
        // apart; an empty key gives an empty list.
        List<String> result = null;
        if (key == null || parentSouce == null) {
            return result;
        }
        // Matches are sorted with PinyinComparator, which puts '#' after other strings and orders
        // the rest by String.compareTo.
        PinyinComparator comparator = new PinyinComparator();
        result = new ArrayList<String>(15);
        if (TextUtils.isEmpty(key)) {
            LogUtil2.logInfo("");
        } else {
            result.clear();
            for (String golbal : parentSouce) {
                if (SCTApplication.getLanguageIndex() == 0) {
                    // The candidate is upper-cased only for matching; the unchanged string is
                    // added, and contains() keeps duplicates in parentSouce out of the result.
                    if (isOrderedMatch(golbal.toUpperCase(Locale.ROOT), key.toString())) {
                        if (!result.contains(golbal)) {
                            result.add(golbal);
                        }
                    }
                } else {
                    if (isFuzzyMatch(golbal.toUpperCase(Locale.ROOT), key.toString())) {
                        if (!result.contains(golbal)) {
                            result.add(golbal);
                        }
                    }
                }
            }
        }

        // Summary to sort
        Collections.sort(result, comparator);

        return result;
    }

    /**
     * Fuzzy Match
     *
     * @param raw raw
     * @param pat pat
     * @return true/false
     */
    private boolean isFuzzyMatch(String raw, String pat) {
        // Checks that pat's characters occur in raw in the same order, not necessarily next to
        // each other, ignoring case. Example: raw 'HELLO' with pat 'HL' finds 'H' at 0, continues
        // in 'ELLO', and finds 'L' at 1, which is the last key character, so it returns true. Pat
        // 'LH' fails because no 'H' follows the first 'L'.
        try {
            if (raw == null || pat == null) {
                return false;
            }
            if (pat.length() >= 2) {
                int lenP = pat.length();
                String source = raw;
                int end = 0;
                LogUtil2.logInfo("log");
                for (int i = 0; i < lenP; i++) {
                    if (i != 0) {
                        // end is relative to the already shortened source, so stepping one past it
                        // starts the next search right after the previous match. If that match was
                        // the last character, nothing remains and the result is false.
                        end++;
                        if (end >= source.length()) {
                            LogUtil2.logInfo("log");
                            return false;
                        }
                        source = source.substring(end);
                    } else {
                        source = source.substring(end);
                    }
                    end = source.toUpperCase(Locale.ROOT).indexOf(
                            pat.substring(i, i + 1).toUpperCase(Locale.ROOT));
                    if (end != -1 && i == pat.length() - 1) {
                        return true;
                    }
                    if (end == -1) {
                        LogUtil2.logInfo("log");
                        return false;
                    }
                }
            } else if (pat.length() == 1) {
                int token = raw.toUpperCase(Locale.ROOT).indexOf(pat.toUpperCase(Locale.ROOT));
                if (token != -1) {
                    LogUtil2.logInfo("log");
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
            LogUtil2.logInfo("log");
        }
        return false;
    }

    /**
     * Ordered matching
     *
     * @param str origin string
     * @param key keyword
     * @return true/false
     */
    private boolean isOrderedMatch(String str, String key) {
        // Uses the same step-by-step search as isFuzzyMatch, but the loop already runs for a
        // one-character key; an empty key returns false.
        try {
            LogUtil2.logInfo("log");
            if (str == null || key == null) {
                return false;
            }
            if (key.length() >= 1) {
                int lenP = key.length();
                String source = str;
                int end = 0;
                for (int i = 0; i < lenP; i++) {
                    if (i != 0) {
                        end++;
                        if (end >= source.length()) {
                            return false;
                        }
                        source = source.substring(end);
                    } else {
                        source = source.substring(end);
                    }
                    end = source.toUpperCase(Locale.ROOT).indexOf(
                            key.substring(i, i + 1).toUpperCase(Locale.ROOT));
                    if (end != -1 && i == key.length() - 1) {
                        return true;
                    }
                    if (end == -1) {
                        return false;
                    }
                }
            } else if (key.length() == 1) {
                int token = str.toUpperCase(Locale.ROOT).indexOf(key.toUpperCase(Locale.ROOT));
                if (token != -1) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * PinyinComparator
     *
     */
    private static class PinyinComparator implements Serializable, Comparator {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(Object left, Object right) {
            // Elements must be Strings; any other type throws ClassCastException.
            String leftText = (String) left;
            String rightText = (String) right;
            return comparePinyin(leftText, rightText);
        }

        /**
         * comparePinyin
         *
         * @param defaultLeft  defaultLeft
         * @param defaultRight defaultRight
         * @return result
         */
        public int comparePinyin(String defaultLeft, String defaultRight) {
            // Other strings use String.compareTo, which orders by UTF-16 code unit, so ASCII
            // capitals sort before lowercase letters.
            if ("#".equals(defaultRight)) {
                return -1;
            } else if ("#".equals(defaultLeft)) {
                return 1;
            } else {
                return defaultLeft.compareTo(defaultRight);
            }
        }
    }
}
