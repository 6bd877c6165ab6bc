package app.factory

import org.koin.core.qualifier.StringQualifier as ValueHolder

object ValueFactory {
    // Directly provides a non-null value
    fun fromName(name: String): ValueHolder = ValueHolder(name)

    /**
     * Same result as fromName: a new ValueHolder wrapping the name.
     */
    fun byName(name: String): ValueHolder = ValueHolder(name)
}
