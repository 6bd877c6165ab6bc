/*
 * Empty package-private marker interface; SeosService holds an anonymous instance.
 */
package seos;

interface EventListener {
}
