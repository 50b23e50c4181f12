/*
 * Hashes password bytes with MD5 and returns the digest as lowercase hex text, one
 * Integer.toHexString per digest byte. One MessageDigest is created in the constructor and reused
 * by every crypt call; digest resets it after each call.
 */
package com.oblaro.util;

import com.oblaro.util.exception.InitializationException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PasswordCrypter
{
    private MessageDigest m;
    //---------------------------
    //--------- methods ---------
    //---------------------------
    public PasswordCrypter()
        throws InitializationException
    {
        try
        {
            m = MessageDigest.getInstance("MD5");
        }
        catch(final NoSuchAlgorithmException e)
        {
            // A platform without MD5 makes construction fail with InitializationException, so no
            // instance exists without a digest.
            throw new InitializationException("MD5 initialization failed", e);
        }
    }

    /**
     * Return hex string of hash
     */
    public String crypt(final byte[] password)
    {
        final StringBuffer s = new StringBuffer();
        final byte[] d = m.digest(password);
        int v;
        for(byte i: d)
        {
            // Masking with 0xFF maps the signed byte to 0 to 255, so byte -1 becomes 255 and
            // prints "ff" rather than "ffffffff".
            v = 0xFF & i;
            s.append( Integer.toHexString(v) );
        }
        return s.toString();
    }
    
    
}
