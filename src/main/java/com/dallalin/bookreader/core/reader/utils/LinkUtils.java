/*
 * Derives stable chapter ids from chapter links.
 */
package com.dallalin.bookreader.core.reader.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LinkUtils {

    /**
     * A chapter's id from its link: the MD5 of the link in hex, the same for the same link and
     * usable as a file name.
     */
    public static String toChapterId(String link) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(link.getBytes(Charset.forName("UTF-8")));
            StringBuilder id = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, written as "ff",
                // and %02x pads 10 to "0a", so the id always has 32 characters.
                id.append(String.format("%02x", b & 0xff));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
