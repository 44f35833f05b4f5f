/*
 * Extends Glide's AppGlideModule without overriding anything, so Glide's defaults apply.
 */
package com.dorvoria.today.util

import com.bumptech.glide.module.AppGlideModule

class MyAppGlideModule : AppGlideModule()
