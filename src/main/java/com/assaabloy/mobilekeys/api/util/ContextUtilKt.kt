/*
 * Reified Context extensions pass the type argument's class to AndroidComponentUtil, so callers
 * need not supply a Class object.
 */
package com.assaabloy.mobilekeys.api.util

import android.content.Context

internal inline fun <reified T> Context.isServiceRunning() =
    AndroidComponentUtil.isServiceRunning(this, T::class.java)

internal inline fun <reified T> Context.toggleComponent(enabled: Boolean) =
    AndroidComponentUtil.toggleComponent(this, T::class.java, enabled)
