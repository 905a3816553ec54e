package com.pellalix.channel;

import android.content.Context;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.utils.YouXinXmlTools;

/**
 * Settings by key, read from assets/channel_config.xml once the channel has its context (null
 * before that or when the key is missing).
 */
public class ConfigHelper {
	public static String getConfig(String key) {
		Context context = MCApiFactory.getMCApi().getContext();
		if (context == null) {
			return null;
		}
		return YouXinXmlTools.readXmlMsg(context, "channel_config.xml", key);
	}
}
