package app.store;

import c.t.r;

import app.model.StorageFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The static instance starts null and is not assigned here; entries starts empty.
 */
public class DeviceStore {

    public static DeviceStore instance;

    public r<List<StorageFile>> liveEntries;
    public List<StorageFile> entries = new ArrayList<>();

}
