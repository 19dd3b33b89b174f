package com.syrabex.common;

import com.syrabex.exception.EvasionException;

/**
 * Programmation d'un import périodique.
 */
public interface TimerInterface {

    /**
     * Remplace le timer d'import selon les paramètres enregistrés.
     *
     * @throws EvasionException si le timer ne peut être programmé
     */
    void updateImportTimer() throws EvasionException;
}
