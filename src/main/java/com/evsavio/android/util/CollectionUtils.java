/*
 * Joins a collection into one string with a separator, delegating to TextUtils, which calls
 * toString on each item.
 */
package com.evsavio.android.util;

import android.text.TextUtils;

import java.util.Collection;

public class CollectionUtils {

    /**
     * Joins the items' strings in iteration order.
     */
    public static String join(Collection<?> items, String separator) {
        return TextUtils.join(separator, items);
    }

}
