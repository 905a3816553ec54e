package com.weldatra.paysdk.view.util;

/**
 * An image check held by the bind-email screen; nothing draws it.
 */
public class CheckImage {
}
