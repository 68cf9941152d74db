// Stand-in for the AWS SDK's Cognito credentials provider: there is no AWS sign-in here, so it
// signs nothing in; the stand-in TransferUtility needs no credentials.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
