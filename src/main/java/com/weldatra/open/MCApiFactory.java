/*
 * Lazily creates one shared MCApi under the class lock; later calls reuse it.
 */
package com.weldatra.open;

public class MCApiFactory {
	private static MCApi mcApi;

	public static synchronized MCApi getMCApi() {
		if (mcApi == null) {
			mcApi = new MCApi();
		}
		return mcApi;
	}
}
