package com.app.main.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools opened in this run, most recent first, each once.
 */
public class UsedStore {
    private static final UsedStore INSTANCE = new UsedStore();
    private final List<String> used = new ArrayList<>();

    public static UsedStore getInstance() {
        return INSTANCE;
    }

    public List<String> getUsedList() {
        return used;
    }

    public void add(String title) {
        used.remove(title);
        used.add(0, title);
    }
}
