package com.syrabex.plugin.junit;

import java.io.InputStream;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.NamingException;

import org.apache.openejb.BeanContext;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;
import org.junit.rules.ExternalResource;

/**
 * Conteneur EJB embarqué (TomEE) qui déploie le coeur et les plugins trouvés
 * dans le classpath, avec la source de données de jndi.properties. Démarré une
 * fois par JVM : par une règle {@code @ClassRule} des tests, ou par
 * {@link #main(String[])} jusqu'à Entrée.
 */
public class EmbeddedContainer extends ExternalResource {

    private static EJBContainer container;

    /**
     * Démarre le conteneur s'il ne l'est pas encore.
     *
     * @return le conteneur
     * @throws Exception si la configuration est illisible
     */
    public static synchronized EJBContainer start() throws Exception {
        if (container == null) {
            Properties properties = new Properties();
            try (InputStream in = EmbeddedContainer.class.getResourceAsStream("/jndi.properties")) {
                properties.load(in);
            }
            container = EJBContainer.createEJBContainer(properties);
        }
        return container;
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    /**
     * @param <T> le type attendu
     * @param name nom JNDI, java:global/&lt;module&gt;/&lt;bean&gt;!&lt;interface&gt;
     * @return l'objet trouvé
     * @throws NamingException si le nom est inconnu
     */
    @SuppressWarnings("unchecked")
    public <T> T lookup(String name) throws NamingException {
        return (T) container.getContext().lookup(name);
    }

    /**
     * Déploie le coeur et les plugins, affiche les beans déployés et les garde
     * jusqu'à Entrée.
     *
     * @param args non utilisés
     * @throws Exception si le déploiement échoue
     */
    public static void main(String[] args) throws Exception {
        start();
        for (BeanContext bean : SystemInstance.get().getComponent(ContainerSystem.class).deployments()) {
            if (bean.getComponentType().isSession()) {
                System.out.println("java:global/" + bean.getModuleName() + "/" + bean.getEjbName());
            }
        }
        System.out.println("Evasion déployé, Entrée pour arrêter.");
        System.in.read();
        container.close();
    }
}
