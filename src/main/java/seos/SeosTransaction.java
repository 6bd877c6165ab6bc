/*
 * Contract for one Seos operation: first the parameters to open a session with, then the work done
 * on that open session.
 */
package seos;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;

public interface SeosTransaction {
    SessionParameters buildParameters();

    Object execute(Session session) throws SeosTransactionException;
}
