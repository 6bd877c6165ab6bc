package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/**
 * SDK interface representing a Reader session.
 */

public interface ReaderSession extends SessionBase {
	
	/**
	 * Releases all of the resources held by this ReaderSession instance.
	 */
	@Override
	void close();

	/**
	 * Processes an APDU command within the reader session.
	 *
	 * @param adpu The APDU command to process
	 * @return The result of processing the command.
	 */
	ApduResult process(ApduCommand adpu);

    /**
     * Checks if the reader session is open.
     *
     * @return true if the reader session is open and false if it is not
     */
    @Override
    boolean isSessionOpen();
}
