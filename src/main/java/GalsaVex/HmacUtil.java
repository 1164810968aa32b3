/*
 * Computes the HMAC construction over a caller-supplied MessageDigest with a 64-byte block.
 * normalizeKey must run first: it hashes keys longer than 64 bytes and zero-pads the result to
 * exactly 64. That matters because hmac indexes key[0..63] when it builds the inner and outer
 * pads.
 */
package GalsaVex;

import java.security.MessageDigest;

class HmacUtil
{
    static byte[] hmac(MessageDigest digest, byte[] key, byte[] message)
    {
        byte[] inner = new byte[64];
        for (int i = 0; i < 64; i++)
        {
            inner[i] = (byte) (key[i] ^ 0x36);
        }

        byte[] outer = new byte[64];
        for (int i = 0; i < 64; i++)
        {
            outer[i] = (byte) (key[i] ^ 0x5C);
        }

        byte[] tempArr = new byte[inner.length + message.length];
        System.arraycopy(inner, 0, tempArr, 0, inner.length);
        System.arraycopy(message, 0, tempArr, inner.length, message.length);

        // The inner hash covers (key XOR 0x36) then the message; the outer hash covers (key XOR
        // 0x5C) then this result.
        byte[] hashed = digest.digest(tempArr);

        tempArr = new byte[outer.length + hashed.length];
        System.arraycopy(outer, 0, tempArr, 0, outer.length);
        System.arraycopy(hashed, 0, tempArr, outer.length, hashed.length);

        return digest.digest(tempArr);
    }

    static byte[] normalizeKey(MessageDigest digest, byte[] key)
    {
        byte[] normalized;

        if (key.length > 64)
        {
            normalized = digest.digest(key);
        }
        else
        {
            normalized = key;
        }

        byte[] temp = new byte[64];
        System.arraycopy(normalized, 0, temp, 0, Math.min(64, normalized.length));
        return temp;
    }
}
