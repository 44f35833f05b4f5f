package com.dorvoria.today.core.util;

import z4.a_2;

/**
 * Declares no members, so all behavior comes from the superclass a_2.
 */
@com.dorvoria.today.core.util.GlideModule
public final class GlideModule extends a_2 {
}
