// Stand-in for Tencent AAI's LocalCredentialProvider (com.tencent.aai.auth): signs requests with
// a secret key; there is no service to sign for.
package com.tencent.aai.auth;

public class LocalCredentialProvider {

    public LocalCredentialProvider(String secretKey) {
    }
}
