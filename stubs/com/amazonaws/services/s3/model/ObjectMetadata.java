// Stand-in for the AWS SDK's S3 ObjectMetadata: the content type the app sets on an upload.
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
