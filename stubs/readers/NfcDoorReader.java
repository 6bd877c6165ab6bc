// Stand-in device: an NFC door reader of the test site; it sends its APDUs to the phone's card emulation service (processCommandApdu), checks the answers and deactivates.
package readers;

import android.nfc.cardemulation.HostApduService;

import com.assaabloy.seos.access.ApduConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;

import internal.ReaderDisconnectCode;

public class NfcDoorReader {

    private final HostApduService phone;

    public NfcDoorReader(HostApduService phone) {
        this.phone = phone;
    }

    /**
     * The phone is held to the reader: one opening, then the reader deselects the phone.
     */
    public ReaderDisconnectCode tap() {
        ReaderDisconnectCode code = DoorReaderTerminal.open(new ApduConnection() {
            @Override
            public ApduResult send(ApduCommand command) {
                return new ApduResult(phone.processCommandApdu(command.toBytes(), null));
            }

            @Override
            public boolean requiresSelectAid() {
                return true;
            }
        });
        phone.onDeactivated(HostApduService.DEACTIVATION_DESELECTED);
        return code;
    }

    /**
     * A reader of another system: selects its own application, then the field is lost.
     */
    public ApduResult selectOther(byte[] aid) {
        ApduResult result = new ApduResult(phone.processCommandApdu(SeosApduFactory.selectAid(aid).toBytes(), null));
        phone.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        return result;
    }
}
