/*
 * Holds a static instance slot and one observable Boolean flag.
 */
package app.store;

import androidx.lifecycle.MutableLiveData;

public class FlagHolder {
    public static FlagHolder instance;
    public MutableLiveData<Boolean> visibleFlag;
}
