/*
 * Holds a static instance slot, a LiveData of StorageFile lists and a plain list of entries; it
 * has no methods.
 */
package app.store;

import androidx.lifecycle.MutableLiveData;

import app.model.StorageFile;

import java.util.ArrayList;
import java.util.List;

public class ScanStore {

    public static final String CLASS_NAME = "d.d.a.m.f";

    public static ScanStore instance;
    public MutableLiveData<List<StorageFile>> liveEntries;
    public List<StorageFile> entries = new ArrayList<>();

}
