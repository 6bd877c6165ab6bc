package app.analytics

import o7.a_2

/**
 * Subclasses supply a CrashlyticsReporter; this class adds no members.
 */
abstract class ReportingTree(private val reporter: CrashlyticsReporter) : a_2.a_3()
