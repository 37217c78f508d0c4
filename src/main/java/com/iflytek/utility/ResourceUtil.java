/*
 * Looks up resource ids by type and name in the calling context's own package and returns 0 for a
 * null name, for missing Resources or, as getIdentifier does, for an unknown name.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
    public ResourceUtil() {
    }

    public static int getResourceId(Context context, String type, String name) {
        int id = 0;
        if(name != null) {
            Resources resources = context.getResources();
            if(resources != null) {
                id = resources.getIdentifier(name, type, context.getPackageName());
            }
        }

        return id;
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }
}
