package app.store;

import c.t.r;

/**
 * No logic; instance starts null and nothing here creates it.
 */
public class FlagHolder {
    public static FlagHolder instance;
    public r<Boolean> flag;
}
