/*
 * Carries a parsed town name and post code, handing the error code to ErrorResultHandler; both
 * strings are returned exactly as given.
 */
package com.garteren.navigation.sdk;

public class ParseTownNameResult extends ErrorResultHandler {

    private String townName;
    private String postCode;

    public ParseTownNameResult(String townName, String postCode, int errorCode) {
        super(errorCode);
        this.townName = townName;
        this.postCode = postCode;
    }

    public String getTownName() {
        return this.townName;
    }

    public String getPostCode() {
        return this.postCode;
    }
}
