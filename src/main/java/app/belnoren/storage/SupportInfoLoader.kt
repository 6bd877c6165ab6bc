/*
 * Builds a map from each site's support contact details to the door names of the credential that
 * carried them, and publishes it through LiveData. loadSupportInfo is the entry point: it checks
 * the endpoint state, fetches the mobile keys, and for each key decodes ASN.1 metadata tag 140
 * with parseMetadata and tag 141 with readDoorInfo. Parse errors are logged rather than thrown, so
 * a malformed key loses only its remaining entries.
 */
package app.belnoren.storage

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import app.endpoint.EndpointViewModel
import app.endpoint2.MobileKeysSource
import app.keys.state.SiteSupportInfo
import com.assaabloy.mobilekeys.api.MobileKey
import logging.Logger
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DLTaggedObject
import util.ByteUtils
import java.io.ByteArrayInputStream

/**
 * Loads site support information and door names from mobile credential metadata.
 */
class SupportInfoLoader(
    private val endpointManager: EndpointViewModel,
    private val listKeysUseCase: MobileKeysSource
) {
    /**
     * postValue on this field lets loadSupportInfo publish from whatever thread it runs on.
     */
    private val supportInfoData = MutableLiveData<HashMap<SiteSupportInfo, ArrayList<String>>>()

    val supportInfo: LiveData<HashMap<SiteSupportInfo, ArrayList<String>>> = supportInfoData

    /**
     * Reads every top-level ASN.1 object in tag 141 until readObject returns null. Each object is
     * re-parsed as a sequence whose non-null elements are octet strings, decoded as UTF-8 door
     * names. A key without this tag yields an empty list.
     */
    private fun readDoorInfo(key: MobileKey): ArrayList<String> {
        val doorData = ArrayList<String>()
        // metadata tag 141 holds sequences of door names
        key.getAdditionalMetadata(141)?.let { metadata ->
            val stream = ASN1InputStream(metadata)
            try {
                var obj = stream.readObject()
                while (obj != null) {
                    for (data in ASN1Sequence.getInstance(obj.encoded).toArray()) {
                        if (data == null) continue
                        val bytes = ASN1OctetString.getInstance(data).octets
                        val doorName = String(bytes, Charsets.UTF_8)
                        doorData.add(doorName)
                    }
                    obj = stream.readObject()
                }
            } catch (e: Exception) {
                // Names read before the malformed object are kept and returned, and the rest are
                // dropped.
                Logger.warn(e, "Missing or invalid door information")
            }
        }
        return doorData
    }

    /**
     * Expects a sequence of up to three tagged octet strings in positional order: name, email,
     * phone. Missing positions keep SiteSupportInfo defaults, so a two-element sequence sets only
     * name and email. Unexpected types throw ClassCastException, which the caller's catch logs.
     */
    private fun parseMetadata(metadata: ByteArray): SiteSupportInfo {
        Logger.debug("raw metadata: %s", ByteUtils.toHexString(metadata))
        var supportInfo = SiteSupportInfo()

        val stream = ASN1InputStream(ByteArrayInputStream(metadata))

        val sequence = stream.readObject() as ASN1Sequence

        if (sequence.size() > 0) {
            val tagged = sequence.getObjectAt(0) as DLTaggedObject
            val octetString = tagged.getObject() as DEROctetString
            supportInfo.name = String(octetString.octets, Charsets.UTF_8)
        }

        if (sequence.size() > 1) {
            val tagged = sequence.getObjectAt(1) as DLTaggedObject
            val octetString = tagged.getObject() as DEROctetString
            supportInfo.email = String(octetString.octets, Charsets.UTF_8)
        }

        if (sequence.size() > 2) {
            val tagged = sequence.getObjectAt(2) as DLTaggedObject
            val octetString = tagged.getObject() as DEROctetString
            supportInfo.phone = String(octetString.octets, Charsets.UTF_8)
        }

        return supportInfo
    }

    suspend fun loadSupportInfo() {
        // Proceeds only when combinedState is exactly true. A null or false state returns without
        // posting, so observers keep the previous value.
        if (endpointManager.combinedState.value != true) {
            Logger.info("Asked to load support info from mobile credentials, but endpoint is not personalized.")
            return
        }

        try {
            val keys = listKeysUseCase.fetchMobileKeys()
            // Each call builds a fresh map, so the posted value replaces the previous one instead
            // of merging with it.
            val keyMap = HashMap<SiteSupportInfo, ArrayList<String>>()
            for (key in keys) {
                // metadata tag 140 holds the site support contact information
                key.getAdditionalMetadata(140)?.let { metadata ->
                    val stream = ASN1InputStream(metadata)
                    try {
                        var obj = stream.readObject()
                        while (obj != null) {
                            // Each site's own object is parsed. HashMap.put replaces any door
                            // list stored under an equal SiteSupportInfo.
                            keyMap.put(parseMetadata(obj.encoded), readDoorInfo(key))
                            obj = stream.readObject()
                        }
                    } catch (e: Exception) {
                        Logger.error(e, "Missing or invalid support contact information")
                    }
                }
            }

            // An empty map is still posted when no key carries tag 140.
            supportInfoData.postValue(keyMap)
        } catch (e: Exception) {
            // A failed fetch posts nothing, leaving the last published map in place.
            Logger.error(e, "Error while attempting to load support metadata")
        }
    }

 }
