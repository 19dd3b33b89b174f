/*
 * JPA entity whose only mapped state is the string column nom.
 */
package com.syrabex.plugin.junit;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class MyEntity {

    @Column
    String nom;

}
