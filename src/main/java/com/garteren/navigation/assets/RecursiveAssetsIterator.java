/*
 * Lists an asset tree with an explicit stack instead of recursion. Names in each directory are
 * returned in the order list gives them. A name without a dot is taken as a directory and pushed,
 * and its contents are listed after the current directory runs out. Entry paths are the parent
 * path plus "/" plus the name.
 */
package com.garteren.navigation.assets;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

class RecursiveAssetsIterator implements Iterator<Entry> {

    Deque<String> stack = new ArrayDeque<String>();
    int index = 0;
    AssetManager assetManager;
    private String[] currentDir;
    String basePath;

    public RecursiveAssetsIterator(Context context, String path) {
        assetManager = context.getAssets();
        stack.push(path);
    }

    @Override
    public boolean hasNext() {
        openNextNonEmptyDir();
        return ((currentDir != null) && (currentDir.length > index));
    }

    private void openNextNonEmptyDir() {
        // Empty directories are passed over, as are directories whose listing throws, because
        // index stays at or past the end. Either way the loop pops the next path.
        while ((currentDir == null || currentDir.length <= index) && (!stack.isEmpty())) {
            basePath = stack.pop();
            try {
                currentDir = assetManager.list(basePath);
                index = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Entry next() {
        Entry result = null;
        openNextNonEmptyDir();
        // Returns null instead of throwing once the tree is exhausted.
        if (currentDir != null && (currentDir.length > index)) {
            String current = currentDir[index];
            boolean isDirectory = false;
            if (!current.contains(".")) {
                stack.push(basePath + "/" + current);
                isDirectory = true;
            }
            index++;
            result = new Entry(basePath + "/" + current, isDirectory);
        }
        return result;
    }
}
