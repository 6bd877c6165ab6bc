/*
 * Tells whether a preferences update currently holds text beyond whitespace.
 */
package com.assaabloy.accentra.access.model

import app.belnoren.storage.KeyPreferencesUpdate

fun KeyPreferencesUpdate.hasNonBlankValue(): Boolean {
    return !currentValue().isNullOrBlank()
}
