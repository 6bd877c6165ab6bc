// Stand-in device logic: the reader's (terminal's) side of an opening at the test site, shared by the reader stand-ins.
package readers;

import com.assaabloy.mobilekeys.api.secureelement.TestSite;
import com.assaabloy.seos.access.ApduConnection;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.util.SeosException;

import internal.ReaderDisconnectCode;

final class DoorReaderTerminal {

    private DoorReaderTerminal() {
    }

    /**
     * Selects a key of the site, authenticates it with the site keys and reads its metadata over
     * secure messaging; a key with a card number opens the door.
     *
     * @return the end code the reader sends
     */
    static ReaderDisconnectCode open(ApduConnection link) {
        try {
            Session session = new SeosConnection(link).establishSession(TestSite.readerParameters());
            CommandResult<Metadata> metadata = session.execute(Commands.getSeosObject(SeosObjects.METADATA));
            session.close();
            boolean granted = metadata.status() == CommandResult.Status.SUCCESS
                    && metadata.responseData() != null && metadata.responseData().cardNumber() != null;
            return granted ? ReaderDisconnectCode.SUCCESS : ReaderDisconnectCode.ACCESS_DENIED;
        } catch (SessionException e) {
            return ReaderDisconnectCode.AUTHENTICATION_FAILED;
        } catch (SeosException e) {
            return ReaderDisconnectCode.READER_ERROR;
        }
    }
}
