package app.store;

import c.t.r;

import app.model.StorageFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared through the static instance, which starts null; tasks starts empty.
 */
public class TaskStore {
    public static final String CLASS_NAME = "d.d.a.m.d";
    public static TaskStore instance;
    public r<List<StorageFile>> liveTasks;
    public List<StorageFile> tasks = new ArrayList<>();
}
