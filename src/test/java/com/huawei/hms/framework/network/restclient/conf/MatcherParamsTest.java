/*
 * Checks that a MatcherParams.Builder started from built params adds its extra params to the new
 * object only.
 */
package com.huawei.hms.framework.network.restclient.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Matcher params built from earlier ones by a builder.
 */
public class MatcherParamsTest {

    @Test
    public void builderFromBuiltParamsLeavesTheirExtendParamsAlone() {
        MatcherParams original = new MatcherParams.Builder().addExtendParams("channel", "store").build();

        MatcherParams changed = new MatcherParams.Builder(original).addExtendParams("region", "eu").build();

        // The original must not gain "region", while the new object keeps "channel" from the
        // original and adds "region".
        assertNull(original.getAllMatcherParams().get("region"));
        assertEquals("eu", changed.getAllMatcherParams().get("region"));
        assertEquals("store", changed.getAllMatcherParams().get("channel"));
    }
}
