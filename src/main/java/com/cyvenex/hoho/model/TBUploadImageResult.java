package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * The answer to an image upload of the picture search: the stored image's name, or an error.
 */
public class TBUploadImageResult implements Serializable {

    private String name;
    /**
     * This defaults to false, so a result that nobody flags reads as a success.
     */
    private boolean error;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isError() { return error; }
    public void setError(boolean error) { this.error = error; }
}
