/*
 * Callback the list adapters use to report a file's selection being switched on or off.
 */
package app.browser;

import app.model.StorageFile;

public interface FileSelectionListener {

    void onFileSelected(StorageFile file);

    void onFileDeselected(StorageFile file);

}
