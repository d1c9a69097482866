/*
 * Implementers keep their own set of selected rows; the interface only reports single changes and
 * has no batch or clear call.
 */
package app.browser;

/**
 * Position-based selection callback of the folder browser's adapters: each call carries the
 * adapter position of the row whose checkbox state flipped.
 */
public interface FileSelectionListener2 {

    void onItemSelected(int position);

    void onItemDeselected(int position);

}
