package seos;

/**
 * Store of the Seos service; it holds nothing yet.
 */
public class Store {
}
