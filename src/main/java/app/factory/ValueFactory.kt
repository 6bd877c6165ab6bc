package app.factory

import org.koin.core.qualifier.StringQualifier

object ValueFactory {
    // Directly provides a non-null value
    fun fromName(name: String): StringQualifier = StringQualifier(name)

    /**
     * Same result as fromName: a new StringQualifier wrapping the name.
     */
    fun byName(name: String): StringQualifier = StringQualifier(name)
}
