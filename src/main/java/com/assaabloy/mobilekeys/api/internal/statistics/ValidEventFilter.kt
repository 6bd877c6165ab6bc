/*
 * Holds a set of event names and adds no behavior of its own.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

internal class ValidEventFilter(val events: Set<String>)
