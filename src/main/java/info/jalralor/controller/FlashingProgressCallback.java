/*
 * Callback interface through which flashing code reports its progress as a double.
 */
package info.jalralor.controller;

public interface FlashingProgressCallback {
    void updateProgress(double progress);
}
