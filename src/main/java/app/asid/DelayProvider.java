/*
 * Supplies a delay value as a double, with no units defined here.
 */
package app.asid;

public interface DelayProvider {
    double getDelay();
}
