/*
 * Checks that the Hello bean deployed by the embedded container answers through both its local and
 * its remote view.
 */
package com.syrabex.plugin.junit;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;

public class HelloTest {

    @ClassRule
    public static EmbeddedContainer container = new EmbeddedContainer();

    @Test
    public void helloThroughLocalAndRemote() throws Exception {
        // Both lookups use the same bean name; the interface after the exclamation mark chooses
        // the view.
        assertEquals("hello", container.<HelloLocal>lookup("java:global/002_junit/Hello!com.syrabex.plugin.junit.HelloLocal").hello());
        assertEquals("Hello remote", container.<HelloRemote>lookup("java:global/002_junit/Hello!com.syrabex.plugin.junit.HelloRemote").helloRemote());
    }
}
