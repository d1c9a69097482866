/*
 * Holds a static instance slot, a logging tag, a LiveData of StorageFile lists and a plain list of
 * items.
 */
package app.store;

import androidx.lifecycle.MutableLiveData;

import app.model.StorageFile;

import java.util.ArrayList;
import java.util.List;

public class TaskStore {
    public static final String TAG = TaskStore.class.getName();
    public static TaskStore instance;
    public MutableLiveData<List<StorageFile>> itemsLiveData;
    public List<StorageFile> items = new ArrayList<>();
}
