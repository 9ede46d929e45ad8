/*
 * Encrypts text with AES, using a key decoded from URL-safe Base64, and returns the ciphertext as
 * Base64. It also computes MD5 digests as lowercase hex.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object EncryptUtils {

    @Throws(GeneralSecurityException::class)
    fun encode(data: String?): String {

        // Null input returns an empty string and skips encryption.
        if (data == null) return ""
        val AESKey = "YOUR_BASE64_AES_KEY"
        // The decoded bytes must be a valid AES key length of 16, 24 or 32 bytes, or cipher.init
        // throws.
        val keySpec = SecretKeySpec(Base64.decode(AESKey, Base64.URL_SAFE), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        // Kotlin's toByteArray encodes as UTF-8. NO_WRAP keeps the Base64 output on one line.
        var baseStr = Base64.encodeToString(cipher.doFinal(data.toByteArray()), Base64.NO_WRAP)

        return baseStr.replace("\r", "").replace("\n","")
    }

    fun computeMD5(string: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            val bytes = md.digest(string.toByteArray())
            return bytesToHexString(bytes)
        } catch (e: NoSuchAlgorithmException) {
            // A missing MD5 provider is rethrown as an unchecked IllegalStateException.
            throw IllegalStateException(e)
        }
    }

    private fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuffer()
        for (aByte in bytes) {
            // %02x turns each byte, negative ones included, into two lowercase hex digits, so a
            // 16-byte digest gives 32 characters.
            val hex = String.format("%02x", aByte)
            sb.append(hex)
        }
        return sb.toString()
    }
}
