package com.syrabex.ejb.local;

import javax.ejb.Local;

/**
 * Lecture et enregistrement des paramètres de l'application.
 */
@Local
public interface ParametreManagerLocal {

    /**
     * @param name nom du paramètre
     * @return sa valeur, null s'il n'existe pas
     */
    String getProperty(String name);

    /**
     * @param name nom du paramètre
     * @param value sa valeur
     * @param overwrite false garde une valeur déjà enregistrée, true la remplace
     */
    void saveParametre(String name, String value, boolean overwrite);
}
