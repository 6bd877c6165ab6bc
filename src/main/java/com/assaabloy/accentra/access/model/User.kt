/*
 * Pairs a user's id and name with a list of System entries.
 */
package com.assaabloy.accentra.access.model

data class User(val userId: String, val userName: String, val systems: List<System>)
