/*
 * Carries what a card session authenticated through a terminal session needs: the card's
 * connection, its session parameters and a global-key flag. These are fixed at construction, while
 * the terminal session is attached later.
 */
package com.assaabloy.seos.access;

/**
 * Parameters for opening a card session authenticated by another session acting as terminal.
 */
public class TerminalAkeParameters {
  private final SeosConnection cardSeosConnection;
  private final SessionParameters cardSessionParameters;
  private final boolean cardGlobalKey;
  /**
   * This is the only field the constructor does not set; it stays null until setTerminalSession is
   * called.
   */
  private Session terminalSession;

  public TerminalAkeParameters(SeosConnection cardSeosConnection, SessionParameters cardSessionParameters,
                               boolean cardGlobalKey) {
    this.cardSeosConnection = cardSeosConnection;
    this.cardSessionParameters = cardSessionParameters;
    this.cardGlobalKey = cardGlobalKey;
  }

  public SeosConnection getCardSeosConnection() {
    return cardSeosConnection;
  }

  public SessionParameters getCardSessionParameters() {
    return cardSessionParameters;
  }

  public boolean getCardGlobalKey() {
    return cardGlobalKey;
  }

  public Session getTerminalSession() {
    return terminalSession;
  }

  public void setTerminalSession(Session terminalSession) {
    this.terminalSession = terminalSession;
  }
}
