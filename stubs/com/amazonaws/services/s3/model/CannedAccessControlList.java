// Stand-in for the AWS SDK's S3 canned ACLs: the one the app names.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead
}
