package app.keys.state

import app.endpoint2.MobileKeysSource
import logging.Logger
import app.belnoren.storage.EulaPreferences
import app.util.ByteArrayUtils
import com.assaabloy.mobilekeys.api.MobileKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Sequence
import java.io.ByteArrayInputStream

/**
 * Metadata key id passed to getAdditionalMetadata to read each key's resident-managed access data.
 */
private const val MOBILE_KEY_ADDITIONAL_METADATA_KEY_RESIDENT_MANAGED_ACCESS_DATA = 142

class RmaDataChecker(
    private val listKeysUseCase: MobileKeysSource,
    private val userPreferences: EulaPreferences
) {

    /**
     * Checks if any of the keys in the list is missing resident-managed access data
     *
     * Loop through the list of keys, and look for the first one without RMA data and return true.
     * If you make it through the entire list without finding any keys without RMA data, return false.
     * If the list is empty, return true.
     *
     * @param keys List of mobile keys
     * @return true if any of the keys are lacking RMA data, false otherwise
     */
    private fun anyKeyLacksRma(keys: List<MobileKey>): Boolean =
        keys.isEmpty() || keys.any { lacksRmaData(it) }

    /**
     * Determines if this MobileKey is missing valid resident-managed access data.
     *
     * @param key The mobile key value.
     * @return true if resident managed access data is missing from this key or invalid, false otherwise.
     */
    private fun lacksRmaData(key: MobileKey) =
        key
            .getAdditionalMetadata(MOBILE_KEY_ADDITIONAL_METADATA_KEY_RESIDENT_MANAGED_ACCESS_DATA)
            ?.let {
                // A key with no metadata under this id gets null here, and the elvis turns that
                // into true.
                isInvalidRmaData(it)
            }
            ?: true

    /**
     * Loads mobile keys from the data source, checks them for resident-managed access data
     * and stores the result in the user preferences.
     *
     * @return true if any key lacks RMA data, false otherwise.
     */
    suspend fun syncRmaState(): Boolean = withContext(Dispatchers.IO) {
        val keys = listKeysUseCase.fetchMobileKeys()
        val keyLacksRma = anyKeyLacksRma(keys)
        // Builds from the stored preferences, so only the RMA flag changes and every other field
        // is kept.
        val preferences = userPreferences.getPreferences()
        val updatedPreferences = preferences.toBuilder()
            .setKeyLacksRma(keyLacksRma)
            .build()
        userPreferences.updatePreferences(updatedPreferences)
        keyLacksRma
    }

    /**
     * Determines if the supplied data is missing or invalid resident-managed access data.
     *
     * @param data The raw data to check.
     * @return true if the data provided cannot be parsed or is invalid, false otherwise.
     */
    fun isInvalidRmaData(data: ByteArray): Boolean =
        try {
            // The data must decode to an ASN.1 SEQUENCE. Empty input gives null, and the cast then
            // throws, as it does for any other type.
            val asn1InputStream = ASN1InputStream(ByteArrayInputStream(data))
            val primitive = asn1InputStream.readObject()
            // Only the first element is re-encoded and checked. An empty sequence throws here and
            // counts as invalid.
            val bytes = (primitive as ASN1Sequence).getObjectAt(0).toASN1Primitive().encoded
            ByteArrayUtils.markerByte(bytes) == -1
        } catch (e: Exception) {
            // Parse failures are logged and reported as invalid data rather than rethrown.
            Logger.error(e, "Missing or invalid Resident Managed Access Data")
            true
        }
}
