/*
 * Pairs a destination directory with the Assets to extract or check there, both set only in the
 * constructor.
 */
package com.garteren.navigation.assets;

import java.io.File;

public class Job {
    private File destination;
    private Assets assets;

    public Job(File destination, Assets assets) {
        this.destination = destination;
        this.assets = assets;
    }

    public File getDestination() {
        return destination;
    }

    public Assets getAssets() {
        return assets;
    }
}
