/*
 * Empty open base class for repositories to extend; it holds no state or behavior.
 */
package com.mc.androidcore.base

open class BaseRepository
