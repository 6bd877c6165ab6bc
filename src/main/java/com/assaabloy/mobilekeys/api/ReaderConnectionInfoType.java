package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Enumerator type listing possible connection information that can be obtained during a connection attempt to a lock.</p>
 *
 * <p>Connection info is mapped from the status word of the connection.</p>
 */
public enum ReaderConnectionInfoType {
    /**
     * No info available
     */
    INFO_NO_INFO,
    /**
     * No error
     */
    INFO_NO_ERROR,
    /**
     * Applet select failed
     */
    INFO_APPLET_SELECT_FAILED,
    /**
     * Bytes remaining
     */
    INFO_BYTES_REMAINING,
    /**
     * CLA not supported
     */
    INFO_CLA_NOT_SUPPORTED,
    /**
     * Command not allowed
     */
    INFO_COMMAND_NOT_ALLOWED,
    /**
     * Conditions not satisfied
     */
    INFO_CONDITIONS_NOT_SATISFIED,
    /**
     * Correct length
     */
    INFO_CORRECT_LENGTH,
    /**
     * Data invalid
     */
    INFO_DATA_INVALID,
    /**
     * Secure messaging data incorrect
     */
    INFO_SECURE_MESSAGING_DATA_INCORRECT,
    /**
     * File full
     */
    INFO_FILE_FULL,
    /**
     * File invalid
     */
    INFO_FILE_INVALID,
    /**
     * File not found
     */
    INFO_FILE_NOT_FOUND,
    /**
     * Function not supported
     */
    INFO_FUNCTION_NOT_SUPPORTED,
    /**
     * Incorrect parameters P1/P2
     */
    INFO_INCORRECT_PARAMETERS_P1P2,
    /**
     * INS not supported
     */
    INFO_INS_NOT_SUPPORTED,
    /**
     * Record not found
     */
    INFO_RECORD_NOT_FOUND,
    /**
     * Security status not satisfied
     */
    INFO_SECURITY_STATUS_NOT_SATISFIED,
    /**
     * Unknown
     */
    INFO_UNKNOWN,
    /**
     * Wrong data
     */
    INFO_WRONG_DATA,
    /**
     * Wrong length
     */
    INFO_WRONG_LENGTH,
    /**
     * Wrong parameters P1/P2
     */
    INFO_WRONG_PARAMETERS_P1P2;

    /**
     * Filled only in the static initializer and never changed afterwards, so lookups need no
     * locking.
     */
    private static final Map<StatusWord, ReaderConnectionInfoType>
            statusWordMap = new HashMap<StatusWord, ReaderConnectionInfoType>();

    static {
        // INFO_NO_INFO has no entry here; it is returned only as the fallback in fromStatusWord. A
        // new constant needs its own line here, or it is never returned.
        statusWordMap.put(StatusWord.NO_ERROR, INFO_NO_ERROR);
        statusWordMap.put(StatusWord.APPLET_SELECT_FAILED, INFO_APPLET_SELECT_FAILED);
        statusWordMap.put(StatusWord.BYTES_REMAINING, INFO_BYTES_REMAINING);
        statusWordMap.put(StatusWord.CLA_NOT_SUPPORTED, INFO_CLA_NOT_SUPPORTED);
        statusWordMap.put(StatusWord.COMMAND_NOT_ALLOWED, INFO_COMMAND_NOT_ALLOWED);
        statusWordMap.put(StatusWord.CONDITIONS_NOT_SATISFIED, INFO_CONDITIONS_NOT_SATISFIED);
        statusWordMap.put(StatusWord.CORRECT_LENGTH, INFO_CORRECT_LENGTH);
        statusWordMap.put(StatusWord.DATA_INVALID, INFO_DATA_INVALID);
        // Names differ between the two types here, so match by meaning rather than by name.
        statusWordMap.put(StatusWord.SECURE_MESSAGING_INCORRECT, INFO_SECURE_MESSAGING_DATA_INCORRECT);
        statusWordMap.put(StatusWord.FILE_FULL, INFO_FILE_FULL);
        statusWordMap.put(StatusWord.FILE_INVALID, INFO_FILE_INVALID);
        statusWordMap.put(StatusWord.FILE_NOT_FOUND, INFO_FILE_NOT_FOUND);
        statusWordMap.put(StatusWord.FUNC_NOT_SUPPORTED, INFO_FUNCTION_NOT_SUPPORTED);
        // INCORRECT_P1P2 and WRONG_P1P2 are separate status words and map to separate types.
        statusWordMap.put(StatusWord.INCORRECT_P1P2, INFO_INCORRECT_PARAMETERS_P1P2);
        statusWordMap.put(StatusWord.INS_NOT_SUPPORTED, INFO_INS_NOT_SUPPORTED);
        statusWordMap.put(StatusWord.RECORD_NOT_FOUND, INFO_RECORD_NOT_FOUND);
        statusWordMap.put(StatusWord.SECURITY_STATUS_NOT_SATISFIED, INFO_SECURITY_STATUS_NOT_SATISFIED);
        // StatusWord.UNKNOWN maps to INFO_UNKNOWN, which is distinct from the INFO_NO_INFO
        // fallback for unmapped words.
        statusWordMap.put(StatusWord.UNKNOWN, INFO_UNKNOWN);
        statusWordMap.put(StatusWord.WRONG_DATA, INFO_WRONG_DATA);
        statusWordMap.put(StatusWord.WRONG_LENGTH, INFO_WRONG_LENGTH);
        statusWordMap.put(StatusWord.WRONG_P1P2, INFO_WRONG_PARAMETERS_P1P2);
    }

    /**
     * Converts an internal status word type to a typed result code.
     *
     * @param statusWord - The status word to find the enumerator type for.
     * @return the enumerator type matching the input status word
     */
    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        // A null or unmapped status word gives null from the map; HashMap accepts a null key.
        ReaderConnectionInfoType result = statusWordMap.get(statusWord);

        if (result == null) {
            // Never returns null; callers always get a type.
            result = INFO_NO_INFO;
        }

        return result;
    }
}
