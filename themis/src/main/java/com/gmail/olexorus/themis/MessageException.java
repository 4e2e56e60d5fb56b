/*
 * Unchecked exception that carries only a message and can be constructed only from within this
 * package.
 */
package com.gmail.olexorus.themis;

public class MessageException extends RuntimeException {
    MessageException(String message) {
        super(message);
    }
}
