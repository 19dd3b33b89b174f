/*
 * A stateless bean that stores named string settings as Parametre rows, using the name as primary
 * key. getProperty reads one setting and saveParametre creates or updates one, within the
 * container transaction.
 */
package com.syrabex.ejb;

import com.syrabex.ejb.local.ParametreManagerLocal;
import com.syrabex.entity.Parametre;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Paramètres de l'application, enregistrés en base.
 */
@Stateless
public class ParametreManager implements ParametreManagerLocal {

    @PersistenceContext(unitName = "EvasionPU")
    private EntityManager em;

    @Override
    public String getProperty(String name) {
        Parametre parametre = em.find(Parametre.class, name);
        // A missing name gives null, the same as a stored null value.
        return parametre == null ? null : parametre.getValue();
    }

    @Override
    public void saveParametre(String name, String value, boolean overwrite) {
        Parametre parametre = em.find(Parametre.class, name);
        // A new name is always inserted. An existing one changes only when overwrite is true, so
        // passing false acts as a default that keeps any earlier value. Changes to the managed
        // entity are flushed at commit.
        if (parametre == null) {
            em.persist(new Parametre(name, value));
        } else if (overwrite) {
            parametre.setValue(value);
        }
    }
}
