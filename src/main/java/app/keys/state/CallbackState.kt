/*
 * Holds one operation's outcome: a result code, starting as `INCOMPLETE`, and any failure
 * exception.
 */
package app.keys.state

import com.assaabloy.mobilekeys.api.MobileKeysException

class CallbackState (
    var state: MobileKeysResultCode = MobileKeysResultCode.INCOMPLETE,
    var exception: MobileKeysException? = null
) {

    val isError: Boolean
        get() = state == MobileKeysResultCode.ERROR

    val isComplete: Boolean
        get() = state == MobileKeysResultCode.COMPLETE

    /**
     * An exception, when present, is printed in place of the result code name.
     */
    override fun toString(): String =
        if(null != exception)
            "$exception"
        else
            "${state.name}"
}
