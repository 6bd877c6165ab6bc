/*
 * Holds the session manager and logger it is built with, plus a Store created in the constructor
 * and empty anonymous EventObserver and EventListener instances.
 */
package seos;

public class SeosService {
  private Logger logger;
  private SeosSessionManager sessionManager;

  public SeosService(
                     SeosSessionManager sessionManager,
                     Logger logger
                     ) {
    this.logger = logger;
    this.sessionManager = sessionManager;

    store = new Store();
  }

  EventObserver eventObserver = new EventObserver() {};

  EventListener eventListener = new EventListener() {};

  Store store;
}
