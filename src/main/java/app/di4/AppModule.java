/*
 * Declares an empty final class with no members or behaviour.
 */
package app.di4;

public final class AppModule {}
