/*
 * Declares an abstract Timber tree that takes a CrashlyticsReporter when it is constructed.
 */
package app.analytics

import timber.log.Timber

abstract class ReportingTree(private val reporter: CrashlyticsReporter) : Timber.Tree()
