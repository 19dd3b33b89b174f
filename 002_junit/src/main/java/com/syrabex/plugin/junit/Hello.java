package com.syrabex.plugin.junit;

import javax.ejb.Stateless;

/**
 * Session Bean implementation class Hello
 * 
 */
@Stateless
public class Hello implements HelloLocal, HelloRemote {

    /**
     * The EJB container creates this stateless bean through this public no-argument constructor.
     */
    public Hello() {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrabex.plugin.junit.HelloLocal#hello()
     */
    @Override
    public String hello() {
        return "hello";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrabex.plugin.junit.HelloRemote#helloRemote()
     */
    @Override
    public String helloRemote() {
        return "Hello remote";
    }

}
