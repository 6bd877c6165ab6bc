/*
 * Mutable holder for a site's support contact name, phone number and email.
 */
package app.keys.state

data class SiteSupportInfo (
    var name: String = "",
    var phone: String = "",
    var email: String = ""
)
