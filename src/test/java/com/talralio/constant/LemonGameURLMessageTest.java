/*
 * Checks that getUrlMessage fills LemonGameURLMessage's static URLs and key for a region given in
 * either case, and that the debug flag swaps in DEBUG_KEY and enables LemonGameUtil logging.
 */
package com.talralio.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lemongame.android.LemonGameUtil;

import org.junit.Test;

public class LemonGameURLMessageTest {

    @Test
    public void thaiUrlsAndKeyThenDebugKeyAndLogging() {
        LemonGameURLMessage.getUrlMessage("TH", false);
        assertEquals("https://api-th.example/apimob/fplay", LemonGameURLMessage.API_FREGIST_URL);
        assertEquals("YOUR_APP_KEY", LemonGameURLMessage.KEY);

        LemonGameURLMessage.getUrlMessage("vn", false);
        assertEquals("YOUR_APP_KEY", LemonGameURLMessage.KEY);

        // Blanking the URL first proves that the later debug call writes it again rather than
        // leaving the earlier value.
        LemonGameURLMessage.API_FREGIST_URL = "";
        LemonGameURLMessage.getUrlMessage("th", true);
        assertEquals(LemonGameURLMessage.DEBUG_KEY, LemonGameURLMessage.KEY);
        assertTrue(LemonGameUtil.ENABLE_LOG);
        assertEquals("https://api-th.example/apimob/fplay", LemonGameURLMessage.API_FREGIST_URL);
    }
}
