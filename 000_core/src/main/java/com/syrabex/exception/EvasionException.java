/*
 * Checked base exception whose constructors pass the message and the cause on to Exception.
 */
package com.syrabex.exception;

/**
 * Exception de base d'Evasion.
 */
public class EvasionException extends Exception {

    private static final long serialVersionUID = 1L;

    public EvasionException() {
        super();
    }

    public EvasionException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying failure as its cause, as PersistenceViolationException does.
     */
    public EvasionException(String msg, Throwable t) {
        super(msg, t);
    }
}
