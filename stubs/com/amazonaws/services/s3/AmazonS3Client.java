// Stand-in for the AWS SDK's S3 client: there is no S3 here; the stand-in TransferUtility stores
// uploads in a local folder instead, so the client only takes what the app gives it.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
    }
}
