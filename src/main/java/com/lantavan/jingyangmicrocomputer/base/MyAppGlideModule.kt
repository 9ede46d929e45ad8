/*
 * Declares the application's Glide module, from which Glide's annotation processor generates its
 * app-level API.
 */
package com.lantavan.jingyangmicrocomputer.base

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule:AppGlideModule()
