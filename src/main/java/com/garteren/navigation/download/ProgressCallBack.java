package com.garteren.navigation.download;

public interface ProgressCallBack {
    void onProgress(int percentage, int byteCount);

    void onFinished();

    void onError(Exception e);

    void onStop();
}
