/*
 * Immutable event carrying a single Boolean flag.
 */
package com.lantavan.jingyangmicrocomputer.entity.eventbus

data class RefreshCardEvent(val isRefresh: Boolean)
