/*
 * Reads a whole file as UTF-8 text, strips its trailing line breaks and rethrows I/O errors as
 * unchecked.
 */
package com.raltatia.datacollection.settings;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
    /**
     * The file's text without its trailing line breaks; an unreadable file throws
     * UncheckedIOException.
     */
    public static String readFile(File file) {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int end = text.length();
            // Walks back over any mix of \n and \r, so "abc\r\n\n" yields "abc"; a file holding
            // only breaks yields an empty string, and leading or inner breaks stay.
            while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
                end--;
            }
            return text.substring(0, end);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
