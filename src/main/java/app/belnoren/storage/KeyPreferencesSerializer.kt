/*
 * Plugs the KeyPreferencesUpdate protobuf message into Jetpack DataStore. DataStore calls readFrom
 * to parse stored bytes and writeTo to persist them, and uses defaultValue when nothing has been
 * stored yet.
 */
package app.belnoren.storage

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object KeyPreferencesSerializer : Serializer<KeyPreferencesUpdate> {
    /**
     * The default starts enabled, with the keys, sites, doors, contacts and history fields
     * explicitly emptied.
     */
    override val defaultValue: KeyPreferencesUpdate = KeyPreferencesUpdate.getDefaultInstance().toBuilder().setEnabled(true).clearKeys().clearSites().clearDoors().clearContacts().clearHistory().build()

    override suspend fun readFrom(input: InputStream): KeyPreferencesUpdate {
        try {
            // A parse failure is rethrown as CorruptionException, so callers see one exception
            // type.
            return(KeyPreferencesUpdate.parseFrom(input))
        } catch(e: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read proto.", e)
        }
    }

    override suspend fun writeTo(t: KeyPreferencesUpdate, output: OutputStream) = t.writeTo(output)
}
