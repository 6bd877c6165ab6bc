package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.ApduConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

public interface SecureElementConnection extends ApduConnection {

	/**
	 * Result from call to {@link SecureElementConnection#uninstall(AsynchronousUninstallParameters)}.
	 *
	 * If {@link #OK}, the uninstallation has completed.
	 *
	 * If {@link #FAILED}, the uninstallation has failed.
	 *
	 * If {@link #NOT_SUPPORTED}, the uninstallation was not performed. Try calling {@link
	 * SecureElementConnection#removeVault()}.
	 *
	 * If {@link #ASYNCHRONOUS}, the uninstallation has started.
	 */
	enum UninstallResult {
		OK, FAILED, NOT_SUPPORTED, ASYNCHRONOUS
	}

	/**
	 * Initiate uninstall of the secure element content.
	 *
	 * When returning {@link UninstallResult#ASYNCHRONOUS}, the operation continues
	 * asynchronously using the given parameters.
	 *
	 * @param parameters Parameters for an asynchronous uninstall operation.
	 * @return Result of the operation.
	 *
	 * @see #removeVault()
	 */
	UninstallResult uninstall(AsynchronousUninstallParameters parameters);
	
	/**
	 * Empties the profile vault of the secure element.
	 * 
	 * @return True if successful, false otherwise.
	 * 
	 * @see #uninstall(AsynchronousUninstallParameters)
	 */
	boolean removeVault();

	/**
	 * Selects the application on the secure element for communication.
	 * 
	 * @param aid
	 *        Application identifier of the module to select.
	 * 
	 * @return APDU result of the select operation.
	 */
	ApduResult select(byte[] aid);

	/**
	 * Select the application identified by {@code aid} for communication
	 * via the secure element connection. If {@code reset} is true, the
	 * selected application should start in the initial state.
	 *
	 * @param aid
	 * 	Application identifier of the module to select.
	 * @param reset
	 * 	True if the application is to be reset.
	 * @return
	 * 	APDU result of the select operation.
	 */
	ApduResult select(byte[] aid, boolean reset);

	/**
	 * @return true if {@link #select(byte[])} must be called prior
	 * to calling {@link #send(ApduCommand)} to {@code aid}.
	 */
	@Override
	boolean requiresSelectAid();
	
	/**
	 * Synchronously communicate an APDU command with the secure element.
	 *
	 * @param command
	 *        APDU command to send to the secure element.
	 *
	 * @return APDU response received from the secure element.
	 */
	@Override
	ApduResult send(ApduCommand command);
	
	/**
	 * Register a listener to receive secure element connection events.
	 * 
	 * @param listener
	 *        Listener to register.
	 */
	void registerListener(SecureElementListener listener);

	/**
	 * Unregister a listener to receive secure element connection events.
	 * 
	 * @param listener
	 *        Listener to unregister.
	 */
	void unregisterListener(SecureElementListener listener);

	/**
	 * This method opens the connection to the secure element.
	 * 
	 * @see #close()
	 */
	void open();
	
	/**
	 * This method closes the connection to the secure element.
	 * 
	 * @see #open()
	 */
	void close();
	
	/**
	 * Returns true if the connection to the secure element is open.
	 * 
	 * @return True if the connection to the secure element is open.
	 */
	boolean isConnectionOpen();
	
	/**
	 * Returns the name of the secure element.
	 * 
	 * @return The name of the secure element.
	 */
	String getName();
}
