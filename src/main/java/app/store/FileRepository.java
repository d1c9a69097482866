/*
 * Holds a static instance slot, a LiveData of ApkPackage lists and a plain backing list of
 * ApkPackage items, with no logic.
 */
package app.store;

import androidx.lifecycle.MutableLiveData;

import app.model.ApkPackage;

import java.util.ArrayList;
import java.util.List;

public class FileRepository {
    public static final String CLASS_NAME = "d.d.a.m.a";
    public static FileRepository instance;
    public MutableLiveData<List<ApkPackage>> itemsLiveData;
    public List<ApkPackage> items = new ArrayList<>();
}
