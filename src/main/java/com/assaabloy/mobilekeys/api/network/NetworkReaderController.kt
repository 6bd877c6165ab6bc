/*
 * Runs network reader sessions, one at a time, on a single background thread. openNetworkReader
 * checks the URI and queues runSession. runSession connects a socket, opens a secure element
 * reader session and posts the opened event, then lets exchange answer the reader's APDUs until
 * the reader ends. The session is closed and the closed event posted even if the exchange fails;
 * I/O errors, read timeouts included, are logged and end the run.
 */
package com.assaabloy.mobilekeys.api.network

import android.net.Uri
import app.log.NetworkConfig
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosException
import internal.FrameCodec
import logging.LoggerFactory
import sdkcore.EventReceiverBase
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Opens readers reached over the network. The link carries reader frames (see [FrameCodec]), each
 * preceded by its length (two bytes, big-endian): the reader sends APDUs, the phone answers them
 * from the secure element, until the reader's end of transaction or a timeout.
 */
class NetworkReaderController(
    private val config: NetworkConfig,
    private val mobileKeysFactory: MobileKeysFactory
) {
    /**
     * One thread, so a second URI waits until the first session has ended.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()

    /**
     * Opens the reader at the URI's host and port; a URI without a host or port opens nothing.
     */
    fun openNetworkReader(uri: Uri?) {
        val host = uri?.host
        // Uri.getPort is -1 when the URI names no port; a non-null host also proves uri is not
        // null.
        if (host == null || uri.port == -1) {
            LOGGER.info("Network reader URI without host or port: $uri")
            return
        }
        executor.execute { runSession(host, uri.port, uri.toString()) }
    }

    private fun runSession(host: String, port: Int, identifier: String) {
        try {
            Socket().use { socket ->
                socket.connect(InetSocketAddress(host, port), config.timeout())
                // Bounds each blocking read, so a reader that stops sending ends the run with a
                // SocketTimeoutException, caught as IOException.
                socket.soTimeout = config.timeout()
                // Opened only after the connect succeeds; if this throws MobileKeysException, no
                // event is posted.
                val session = mobileKeysFactory.mobileKeys.openReaderSession()
                EventReceiverBase.post(NetworkConnectionEvent.connectionOpened(identifier))
                try {
                    exchange(DataInputStream(socket.getInputStream()), DataOutputStream(socket.getOutputStream())) { apdu ->
                        val result = try {
                            session.process(ApduCommand.parse(apdu))
                        } catch (e: SeosException) {
                            // An APDU that fails to parse or process is answered with WRONG_DATA
                            // instead of ending the session.
                            ApduResult(StatusWord.WRONG_DATA)
                        }
                        EventReceiverBase.post(NetworkConnectionEvent.connectionInfo(identifier,
                            ReaderConnectionInfoType.fromStatusWord(result.status())))
                        result.toBytes()
                    }
                } finally {
                    // Runs even when exchange throws, so each posted opened event is followed by a
                    // closed one.
                    session.close()
                    EventReceiverBase.post(NetworkConnectionEvent.connectionClosed(identifier))
                }
            }
        } catch (e: IOException) {
            LOGGER.warn("Network reader $identifier: ${e.message}")
        } catch (e: MobileKeysException) {
            LOGGER.warn("No reader session on the secure element: ${e.message}")
        }
    }

    private fun exchange(input: DataInputStream, output: DataOutputStream, answer: (ByteArray) -> ByteArray) {
        val reassembler = FrameCodec.Reassembler()
        while (true) {
            // The length is two bytes, big-endian: 0x01 0x02 gives a 258-byte frame. A length of 0
            // gives an empty frame, and a stream that ends mid-frame throws EOFException.
            val frame = ByteArray(input.readUnsignedShort())
            input.readFully(frame)
            // An empty frame, or any type other than APDU, ends the exchange without an error.
            if (frame.isEmpty() || FrameCodec.type(frame) != FrameCodec.APDU) {
                LOGGER.info("Network reader ended with frame type ${frame.firstOrNull()}, code ${if (frame.isEmpty()) -1 else FrameCodec.code(frame)}")
                return
            }
            // Null means no complete APDU yet, so nothing is answered and the next frame is read.
            val apdu = reassembler.add(frame) ?: continue
            // MAX_FRAME is 65535, the largest length the two-byte prefix written by writeShort can
            // hold.
            for (out in FrameCodec.fragment(answer(apdu), MAX_FRAME)) {
                output.writeShort(out.size)
                output.write(out)
            }
            output.flush()
        }
    }

    private companion object {
        val LOGGER = LoggerFactory.getLogger(NetworkReaderController::class.java)
        const val MAX_FRAME = 0xFFFF
    }
}
