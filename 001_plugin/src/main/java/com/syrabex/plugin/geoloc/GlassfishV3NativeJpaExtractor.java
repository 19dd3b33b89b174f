/*
 * Hook for the Compass JPA device that returns the native EclipseLink factory and EntityManager.
 * Each method returns its argument unchanged when it is already native, and otherwise asks the JPA
 * object to unwrap itself.
 */
package com.syrabex.plugin.geoloc;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.compass.gps.device.jpa.extractor.NativeJpaExtractor;
import org.eclipse.persistence.internal.jpa.EntityManagerFactoryImpl;
import org.eclipse.persistence.jpa.JpaEntityManager;

/**
 * Extrait la fabrique et l'EntityManager natifs d'EclipseLink des objets JPA du serveur.
 */
public class GlassfishV3NativeJpaExtractor implements NativeJpaExtractor {

    @Override
    public EntityManagerFactory extractNative(EntityManagerFactory emf) {
        // unwrap comes from JPA 2.0 and throws PersistenceException when the provider cannot
        // supply the requested type.
        return emf instanceof EntityManagerFactoryImpl ? emf : emf.unwrap(EntityManagerFactoryImpl.class);
    }

    @Override
    public EntityManager extractNative(EntityManager em) {
        // An EntityManager that is already EclipseLink's own is returned as it is, and a container
        // proxy is unwrapped.
        return em instanceof JpaEntityManager ? em : em.unwrap(JpaEntityManager.class);
    }
}
