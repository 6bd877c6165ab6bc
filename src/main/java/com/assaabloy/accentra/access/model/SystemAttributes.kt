/*
 * Id and name of a system, filled from the JSON that System.parse reads.
 */
package com.assaabloy.accentra.access.model

data class SystemAttributes(val systemId: String, val systemName: String)
