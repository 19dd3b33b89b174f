package com.syrabex.plugin.junit;

import javax.ejb.Remote;

/**
 * 
 * {@link HelloRemote} est l'interface distante de l'EJB SessionBean {@link Hello}
 * 
 */
@Remote
public interface HelloRemote {

    /**
     * 
     * @return String
     */
    String helloRemote();

}
