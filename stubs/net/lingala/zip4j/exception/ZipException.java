/*
 * Stand-in for zip4j (net.lingala.zip4j, the maker's build with renamed methods, which no registry
 * serves): ZipException, the checked exception of the zip operations.
 */
package net.lingala.zip4j.exception;

/**
 * A zip file could not be read or extracted.
 */
public class ZipException extends Exception {

    private static final long serialVersionUID = 1L;

    public ZipException(String message) {
        super(message);
    }

    public ZipException(String message, Throwable cause) {
        super(message, cause);
    }
}
