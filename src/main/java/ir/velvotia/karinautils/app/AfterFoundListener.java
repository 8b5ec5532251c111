/*
 * Callback pair that tells a caller whether a lookup found its target or not.
 */
package ir.velvotia.karinautils.app;

public interface AfterFoundListener {
    void onFound();
    void onNotFound();

}
