package com.assaabloy.accentra.access.model

import com.google.gson.GsonBuilder

data class System(val attributes: SystemAttributes, val links: List<AccentraLink>) {
    companion object {

        /**
         * Input must carry one wrapping character at each end. Trimmed input shorter than two
         * characters makes substring throw.
         */
        fun parse(rawSystem: String): System {
            // Drop the first and last character of the trimmed input, then unescape the embedded JSON
            val systemJson = F5.a_2.a(rawSystem.trim().substring(1, rawSystem.trim().lastIndex))
            o7.a_2.a.a("parsing system: %s", systemJson)

            return GsonBuilder().create().fromJson(systemJson, System::class.java)
        }

    }
}
