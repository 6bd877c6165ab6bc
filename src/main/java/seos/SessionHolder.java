/*
 * Mutable holder for one Session, returned by openHolder and later passed to closeHolder.
 */
package seos;

import com.assaabloy.seos.access.Session;

public class SessionHolder {

  private Session session;

  public Session getSession() {
    return session;
  }

  public void setSession(Session session) {
    this.session = session;
  }
}
