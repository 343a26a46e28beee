/*
 * decrypt rebuilds the public key from the embedded Base64 X.509 encoding on each call,
 * initialises an RSA PKCS1 cipher in decrypt mode with it, and decodes the Base64 input before
 * turning the plaintext bytes into UTF-8 text.
 */
package com.td.common.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Decrypts values that the ad server encrypts with its private key (RSA/ECB/PKCS1, Base64).
 */
class RsaDecryptor {

    fun decrypt(data: String): String {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        // Input that is not valid Base64, or that does not fit this key's block, makes decode or
        // doFinal throw; nothing is caught here.
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    }

    private companion object {
        const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDgmerGrMJlkDVu5wvNYogu4exv27n4gVBBkzUynzHh0UTeRauVTQBnHOJv05yUN84tHu2gh85anl64zkiuRmq3Mf9B7QVH3sftbJDKKYmciotfZSM8hR+Qkq7WSDLjWdHyfS4gYtTGY9LAaiPRESm3WjoBXcHZ3oGiHir0fNUvlwIDAQAB"
    }
}
