/*
 * Link entry inside a parsed System: a rel string paired with an href.
 */
package com.assaabloy.accentra.access.model

data class AccentraLink(
    val rel: String,
    val href: String
)
