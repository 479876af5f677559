/** Small working replacement for xUtils' RequestParams (only what the project calls). */
package org.xutils.http;

/** The URL to get and, optionally, the file to save the body to. */
public class RequestParams {
    private final String uri;
    private String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** When set, the body is saved to this file and onSuccess gets the File. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    @Override
    public String toString() {
        return uri;
    }
}
