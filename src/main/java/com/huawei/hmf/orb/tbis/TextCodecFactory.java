package com.huawei.hmf.orb.tbis;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The text form (JSON) of values that module calls pass as text.
 */
final class TextCodecFactory {

    /**
     * Turns values into text and back.
     */
    interface TextCodec {
        String toString(Object object);

        Object toObject(String text, Type type);
    }

    private static final Gson GSON = new Gson();

    private TextCodecFactory() {
    }

    static TextCodec create() {
        return new TextCodec() {
            @Override
            public String toString(Object object) {
                return GSON.toJson(object);
            }

            @Override
            public Object toObject(String text, Type type) {
                return GSON.fromJson(text, type);
            }
        };
    }
}
