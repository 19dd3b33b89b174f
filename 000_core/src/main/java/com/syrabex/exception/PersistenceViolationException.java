package com.syrabex.exception;

/**
 * Données refusées par la base de données.
 */
public class PersistenceViolationException extends EvasionException {

    private static final long serialVersionUID = 1L;

    public PersistenceViolationException(String msg, Throwable t) {
        super(msg, t);
    }
}
