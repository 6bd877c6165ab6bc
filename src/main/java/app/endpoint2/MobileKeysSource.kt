/*
 * Gives callers the SDK's current list of mobile keys, read on the background dispatcher instead
 * of the caller's.
 */
package app.endpoint2

import app.endpoint.DispatcherProvider
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import kotlinx.coroutines.withContext

class MobileKeysSource(
    private val mobileKeys: MobileKeys,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider(),
) {
    /**
     * Returns the list from listMobileKeys as it is, without filtering.
     */
    suspend fun fetchMobileKeys(): List<MobileKey> = withContext(dispatcherProvider.background()) {
        mobileKeys.listMobileKeys()
    }
}
