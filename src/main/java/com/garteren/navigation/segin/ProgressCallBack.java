package com.garteren.navigation.segin;

public interface ProgressCallBack {
    /**
     * Will be called for each value in the range step.
     *
     * @param step  Defines the current value of the callback process.
     * @param to    Defines the right bound of the callback process.
     * @param from  Defines the left bound of the callback process.
     */
    public void onCallBack(int step, int to, int from);
}
