package com.garteren.navigation.assets;

/**
 * A file or a directory in the assets, as RecursiveAssetsIterator yields it.
 */
public class Entry {

    private final String path;
    private final boolean directory;

    public Entry(String path, boolean directory) {
        this.path = path;
        this.directory = directory;
    }

    /**
     * @return path of the entry relative to the root of the assets
     */
    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }
}
