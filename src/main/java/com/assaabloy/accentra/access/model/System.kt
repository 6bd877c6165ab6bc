package com.assaabloy.accentra.access.model

import com.google.gson.GsonBuilder
import org.apache.commons.text.StringEscapeUtils
import timber.log.Timber

data class System(val attributes: SystemAttributes, val links: List<AccentraLink>) {
    companion object {

        /**
         * Input must carry one wrapping character at each end. Trimmed input shorter than two
         * characters makes substring throw.
         */
        fun parse(rawSystem: String): System {
            // Drop the first and last character of the trimmed input, then unescape the embedded JSON
            val systemJson = StringEscapeUtils.unescapeJson(rawSystem.trim().substring(1, rawSystem.trim().lastIndex))
            Timber.d("parsing system: %s", systemJson)

            return GsonBuilder().create().fromJson(systemJson, System::class.java)
        }

    }
}
