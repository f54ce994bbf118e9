/*
 * Plain JUnit checks of BaseDefine's static host fields. One test switches to a prefixed
 * environment. The other sets the lmb.host property and then explicit hosts. The fields are static
 * and shared between tests, so the @After step clears the property and resets the environment.
 */
package com.lanravo.base;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The server hosts follow the environment switch, and a run can point them at its own server. */
public class BaseDefineTest {

    @After
    public void restore() {
        System.clearProperty("lmb.host");
        BaseDefine.setEnvironment("", false);
    }

    @Test
    public void environmentPrefixGoesIntoEveryHost() {
        BaseDefine.setEnvironment("beta.", true);
        assertEquals("http://open.beta." + BaseDefine.DOMAIN, BaseDefine.host);
        assertEquals("http://api.group.beta." + BaseDefine.DOMAIN, BaseDefine.group_chat_host);
        assertEquals("http://mall.beta." + BaseDefine.DOMAIN, BaseDefine.mall_host);
        assertEquals("https://api.group.beta." + BaseDefine.DOMAIN, BaseDefine.getHttpsGroup());
        assertEquals(true, BaseDefine.DEBUG);
    }

    @Test
    public void propertyPointsTheMainHostAtThisMachine() {
        System.setProperty("lmb.host", "http://localhost:8080");
        // With the property set, only host takes its value; mall_host keeps the built domain.
        BaseDefine.setEnvironment("", false);
        assertEquals("http://localhost:8080", BaseDefine.host);
        assertEquals("http://mall." + BaseDefine.DOMAIN, BaseDefine.mall_host);

        // Here getHttpsGroup answers the second host passed to setHosts.
        BaseDefine.setHosts("http://localhost:1", "http://localhost:2", "http://localhost:3");
        assertEquals("http://localhost:2", BaseDefine.getHttpsGroup());
    }
}
