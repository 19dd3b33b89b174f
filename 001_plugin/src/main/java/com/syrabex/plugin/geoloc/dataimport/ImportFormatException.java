package com.syrabex.plugin.geoloc.dataimport;

import com.syrabex.exception.EvasionException;

/**
 * Exception lors de l'import d'un fichier.
 */
public class ImportFormatException extends EvasionException {

    /**
     * Constructeur par defaut.
     */
    public ImportFormatException() {
        // Thrown by Importer.importData when the format matches no parser. Handlers catching
        // EvasionException receive it too.
        super();
    }

    /**
     * Constructeur avec un message.
     * @param msg le message
     */
    public ImportFormatException(final String msg) {
        super(msg);
    }

    /**
     * Constructeur avec un message et une cause.
     * @param msg le message
     * @param t la cause
     */
    public ImportFormatException(final String msg, final Throwable t) {
        super(msg, t);
    }
    
}
