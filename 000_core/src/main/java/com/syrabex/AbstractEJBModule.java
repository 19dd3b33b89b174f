package com.syrabex;

import java.io.Serializable;

/**
 * Classe de base des modules (plugins) EJB d'Evasion.
 */
public abstract class AbstractEJBModule implements Serializable {

    private static final long serialVersionUID = 1L;
}
