package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.Tlv;

/**
 * Factory of the data and key commands.
 */
public final class Commands {
  private Commands() {
  }

  /** GET DATA: 00 CB 3F FF Lc 5C len tag 00. */
  public static <T> Command<T> getSeosObject(final SeosObject<T> object) {
    return new Command<T>() {
      @Override
      public ApduCommand toApdu() {
        return new ApduCommand(0x00, 0xCB, 0x3F, 0xFF, Tlv.encode(0x5C, Tlv.tagBytes(object.tag())), 256);
      }

      @Override
      public boolean supportsSecureMessaging() {
        return true;
      }

      @Override
      public T parseResponse(byte[] response) {
        return object.parse(response);
      }
    };
  }

  /** PUT DATA: 00 DB 3F FF Lc tag len value; writes a data object of the selected DF. */
  public static Command<Void> putDataObject(SeosTag tag, byte[] value) {
    return apduCommand(new ApduCommand(0x00, 0xDB, 0x3F, 0xFF, Tlv.encode(tag.tag(), value), ApduCommand.NO_LE));
  }

  public static ResetFilesystemCommand resetFilesystem() {
    return new ResetFilesystemCommand();
  }

  /** Any APDU (e.g. one of a provisioning script), wrapped in secure messaging when the session has it; its response data is not kept. */
  public static Command<Void> apduCommand(ApduCommand apdu) {
    return apduCommand(apdu, true);
  }

  static Command<Void> apduCommand(final ApduCommand apdu, final boolean secureMessaging) {
    return new Command<Void>() {
      @Override
      public ApduCommand toApdu() {
        return apdu;
      }

      @Override
      public boolean supportsSecureMessaging() {
        return secureMessaging;
      }

      @Override
      public Void parseResponse(byte[] response) {
        return null;
      }
    };
  }

  /**
   * PUT KEY: 80 D8 P1 P2=key number, data = AES-CBC(KEK.enc, K.enc || K.mac) || CMAC8(KEK.mac);
   * P1 01 = static KEK, 02 = dynamic KEK. Replaces the keys of the selected ADF.
   */
  public static Command<Void> putKey(KeyNumber keyNumber, SymmetricKeyPair keys) {
    return new PutKey(keyNumber, keys.keyData());
  }

  static final class PutKey implements Command<Void>, KekProtected {
    private final KeyNumber keyNumber;
    private byte[] keyData;
    private int protection;

    PutKey(KeyNumber keyNumber, byte[] keyData) {
      this.keyNumber = keyNumber;
      this.keyData = keyData;
    }

    @Override
    public byte[] keyData() {
      return keyData.clone();
    }

    @Override
    public void setProtectedKeyData(byte[] protectedKeyData, boolean dynamicKek) {
      keyData = protectedKeyData.clone();
      protection = dynamicKek ? 0x02 : 0x01;
    }

    @Override
    public ApduCommand toApdu() {
      return new ApduCommand(0x80, 0xD8, protection, keyNumber.number(), keyData, ApduCommand.NO_LE);
    }

    @Override
    public boolean supportsSecureMessaging() {
      return true;
    }

    @Override
    public Void parseResponse(byte[] response) {
      return null;
    }
  }
}
