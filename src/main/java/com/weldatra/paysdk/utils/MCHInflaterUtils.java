/*
 * Resolves resource ids by name in the context's own package through Resources.getIdentifier,
 * which gives 0 when no resource of that type and name exists.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * Resource ids by name.
 */
public class MCHInflaterUtils {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayout(Context context, String name) {
		return getIdByName(context, "layout", name);
	}

	/** the id of a view */
	public static int getControl(Context context, String name) {
		return getIdByName(context, "id", name);
	}
}
