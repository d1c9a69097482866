package app.store;

import c.t.r;

import app.model.ApkPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared through the static instance, which nothing here assigns; entries starts empty.
 */
public class FileRepository {
    public static final String CLASS_NAME = "d.d.a.m.a";
    public static FileRepository instance;
    public r<List<ApkPackage>> liveEntries;
    public List<ApkPackage> entries = new ArrayList<>();
}
