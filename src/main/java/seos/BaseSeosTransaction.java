/*
 * Base for a Seos transaction. The constructor stores a tag and a mobile key identifier.
 * buildParameters turns the identifier's OID into session parameters that select that ADF with
 * privacy disabled. execute then runs the subclass's buildCommand on a session the caller has
 * already opened, and passes any response data to parseResponse. Subclasses supply only those two
 * abstract steps.
 */
package seos;

import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SeosTag;

abstract class BaseSeosTransaction implements SeosTransaction {
  final SeosTag tag;
  final MobileKeyIdentifier identifier;

  public BaseSeosTransaction(SeosTag tag, MobileKeyIdentifier mkIdentifier) {
    this.tag = tag;
    identifier = mkIdentifier;
  }

  /**
   * SeosSessionManager.execute opens the session with these parameters before calling execute, so
   * a subclass must not expect a different selection.
   */
  public SessionParameters buildParameters() {
    return new SessionParameters.Builder()
            .setSelection(Select.extendedSelectAdf(identifier.oid()))
            .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
            .build();
  }

  /**
   * A null result or one without response data yields null. Any failure, including from
   * parseResponse, is wrapped in SeosTransactionException.
   */
  public Object execute(Session session) throws SeosTransactionException {
    try {

      CommandResult result = session.execute(buildCommand());
      if (result != null && result.hasResponseData()) {
        return parseResponse(result.responseData());
      }

    } catch (Exception e) {
      throw new SeosTransactionException(e);
    }

    return null;
  }

  abstract Command buildCommand();

  abstract Object parseResponse(Object responseData);
}
