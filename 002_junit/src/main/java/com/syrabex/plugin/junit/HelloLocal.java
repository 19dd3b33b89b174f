package com.syrabex.plugin.junit;

import javax.ejb.Local;

/**
 * 
 * {@link HelloLocal} est l'interface locale de l'EJB SessionBean {@link Hello}
 * 
 */
@Local
public interface HelloLocal {
    /**
     * 
     * @return String
     */
    String hello();
}
