/*
 * Reads one Seos data object by tag. buildCommand requests the object for the stored tag.
 * parseResponse casts the response to DataObject, and readData takes its bytes. Those bytes are
 * logged as hex at DEBUG through the static SeosClient logger.
 */
package seos;

import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.SeosTag;

import org.apache.commons.codec.binary.Hex;

public class ReadDataObjectTransaction extends BaseSeosTransaction {
  public static final String LOG_TAG = "b";

  public ReadDataObjectTransaction(SeosTag tag, MobileKeyIdentifier identifier) {
    super(tag, identifier);
  }

  Command buildCommand() {
    return Commands.getSeosObject(SeosObjects.dataObject(tag));
  }

  Object parseResponse(Object responseData) {
    // Any other response type throws ClassCastException here, which BaseSeosTransaction.execute
    // wraps in SeosTransactionException.
    return readData((DataObject) responseData);
  }

  Logger getLogger() {
    return SeosClient.getLogger();
  }

  byte[] readData(DataObject dataObject) {
    byte[] data = dataObject.seosData();

    if (getLogger() != null && getLogger().isLoggable(LOG_TAG, Logger.LogLevel.DEBUG)) {

      // Null data is logged as the text null rather than passed to encodeHex, and the bytes are
      // returned unchanged either way.
      getLogger()
          .logDebug(
              LOG_TAG,
              "Read data from tag "
                  + tag
                  + " on key + "
                  + identifier
                  + ": "
                  + (data == null ? "null" : new String(Hex.encodeHex(data))));
    }
    return data;
  }
}
