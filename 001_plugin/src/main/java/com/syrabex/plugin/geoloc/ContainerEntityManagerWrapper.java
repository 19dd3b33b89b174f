package com.syrabex.plugin.geoloc;

import org.compass.gps.device.jpa.AbstractEntityManagerWrapper;

/**
 * EntityManager de l'indexation : les transactions sont celles du conteneur,
 * l'EntityManager est fermé après usage.
 */
public class ContainerEntityManagerWrapper extends AbstractEntityManagerWrapper {

    @Override
    protected void beginTransaction() {
    }

    @Override
    protected void commitTransaction() {
    }

    @Override
    protected void rollbackTransaction() {
    }

    @Override
    protected boolean shouldCloseEntityManager() {
        return true;
    }
}
