package com.garteren.navigation.sdk;

public class ErrorResultHandler {

    private int error;

    protected ErrorResultHandler(int error)
    {
        this.error = error;
    }

    /**
     * During an operation an error code may occur.
     *
     * @return Error code. SDKErrorCode.Ok if there was no error.
     */
    public SDKErrorCode getError()
    {
        return SDKErrorCode.fromErrorCode(error);
    }

}
