package org.tornenex.io;

/**
 * Thrown when a document does not follow the format its parser reads.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
