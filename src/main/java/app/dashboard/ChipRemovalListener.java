/*
 * Callback that receives a removed chip's position, as a string, and its label.
 */
package app.dashboard;

public interface ChipRemovalListener {
    void onChipRemoved(String position, String label);
}
