/*
 * Saves an Apache HttpClient cookie store through ToolCookie into the app context. It reads the
 * cookies back whole and filtered by domain, then builds the token text from them. After
 * clearCookie they are gone. Before any save both reads answer null.
 */
package com.lanravo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login session's cookies outlive the request that set them, until logout clears them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolCookieTest {

    @Test
    public void sessionIsKeptPerDomainAndClearedAtLogout() {
        Context context = RuntimeEnvironment.getApplication();
        // A null domain asks for every cookie, as the count of 2 later shows.
        assertNull(ToolCookie.getCookie(context, null));
        assertNull(ToolCookie.getTokenKey(context));

        BasicCookieStore store = new BasicCookieStore();
        BasicClientCookie session = new BasicClientCookie("sid", "abc");
        session.setDomain("open.appdomain.example");
        store.addCookie(session);
        BasicClientCookie mall = new BasicClientCookie("mall", "1");
        mall.setDomain("mall.appdomain.example");
        store.addCookie(mall);
        ToolCookie.saveCookie(context, store);

        assertEquals(2, ToolCookie.getCookie(context, null).getCookies().size());
        // With a domain given, only that domain's cookies come back, here just mall.
        Cookie only = ToolCookie.getCookie(context, "mall.appdomain.example").getCookies().get(0);
        assertEquals("mall", only.getName());
        // The token text joins name=value pairs with "; ", with mall ahead of sid.
        assertEquals("mall=1; sid=abc", ToolCookie.getTokenKey(context));

        ToolCookie.clearCookie(context);
        // After clearCookie the store reads as null again, as it did before the first save.
        assertNull(ToolCookie.getCookie(context, null));
    }
}
