/*
 * Holds a static instance slot with a LiveData of StorageFile lists and a plain entry list.
 */
package app.store;

import androidx.lifecycle.MutableLiveData;

import app.model.StorageFile;

import java.util.ArrayList;
import java.util.List;

public class SelectionStore {

    public static SelectionStore instance;
    public MutableLiveData<List<StorageFile>> liveEntries;
    public List<StorageFile> entries = new ArrayList<>();
}
