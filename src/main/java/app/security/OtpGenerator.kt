/*
 * Makes a six-digit code from a shared secret and the current 30-second time step, so two sides
 * with the same secret and close clocks get the same code.
 */
package app.security

import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Time-based one-time password (RFC 6238): HMAC-SHA1 over the secret's UTF-8 bytes, 30 s, 6 digits. */
object OtpGenerator {
    @JvmStatic
    fun generate(secret: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000).array())
        // The low four bits give an offset of 0 to 15, so the four bytes read stay within the
        // 20-byte HMAC-SHA1 result. Masking the first of them with 0x7f keeps the value
        // non-negative before the modulo.
        val offset = hash[hash.size - 1].toInt() and 0xf
        val code = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
        return String.format("%06d", code % 1000000)
    }
}
