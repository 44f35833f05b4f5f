/*
 * Final class that declares no fields or methods, so it provides no behavior.
 */
package com.dorvoria.today.core.util;

public final class CoreStringUtils {
}
