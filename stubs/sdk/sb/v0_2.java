/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry): the state type
 * that app.analytics3.SessionEvent names. Nothing in the program reads it.
 */
package sb;

public interface v0_2 {
}
