package com.dorvoria.today.core.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Declares no members, so all behavior comes from the superclass AppGlideModule.
 */
@com.bumptech.glide.annotation.GlideModule
public final class GlideModule extends AppGlideModule {
}
