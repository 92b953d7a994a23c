/*
 * Stand-in for part of the Conviva app tracker SDK (not served by any registry): the type that
 * app.analytics3.SessionMetadata implements. Nothing in the program reads it.
 */
package sb;

public interface a0_2 {
}
