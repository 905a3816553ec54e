// Stand-in for AndroidX Core (androidx.core.content.ContextCompat), not the real library:
// only the member this project calls, handed on to the framework.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
	protected ContextCompat() {
	}

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
