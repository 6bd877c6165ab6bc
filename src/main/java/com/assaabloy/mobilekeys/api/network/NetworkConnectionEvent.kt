/*
 * Records one lifecycle step of a connection, keyed by an identifier, as a read-only value that
 * can only be built through the companion factories. Each factory fixes the event type, and OPENED
 * and CLOSED always carry INFO_NO_INFO.
 */
package com.assaabloy.mobilekeys.api.network

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType

/**
 * Container for information about the connection
 * like when it was opened/closed.
 */
class NetworkConnectionEvent private constructor(
    val identifier: String,
    val eventType: ReaderConnectionEventType,
    val info: ReaderConnectionInfoType
) {
    companion object {

        /**
         * JvmStatic lets Java call each factory as a static method on the class, not only through
         * Companion.
         */
        @JvmStatic
        internal fun connectionOpened(identifier: String): NetworkConnectionEvent {
            return NetworkConnectionEvent(
                identifier,
                ReaderConnectionEventType.OPENED,
                ReaderConnectionInfoType.INFO_NO_INFO
            )
        }

        /**
         * This is the only factory whose info is chosen by the caller.
         */
        @JvmStatic
        internal fun connectionInfo(
            identifier: String,
            info: ReaderConnectionInfoType
        ): NetworkConnectionEvent {
            return NetworkConnectionEvent(
                identifier,
                ReaderConnectionEventType.INFO,
                info
            )
        }

        @JvmStatic
        internal fun connectionClosed(identifier: String): NetworkConnectionEvent {
            return NetworkConnectionEvent(
                identifier,
                ReaderConnectionEventType.CLOSED,
                ReaderConnectionInfoType.INFO_NO_INFO
            )
        }
    }
}
