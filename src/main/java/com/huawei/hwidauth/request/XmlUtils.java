/*
 * Helpers for reading and writing UTF-8 XML with the XmlPull API. They create a serializer over an
 * output stream, write simple text elements, and create a pull parser over a byte array.
 */
package com.huawei.hwidauth.request;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtils {
    public static void writeTextTag(XmlSerializer xmlSerializer, String tagName, String text) throws IllegalArgumentException, IllegalStateException, IOException {
        // Writes nothing when any argument is null, so optional fields can be passed without
        // checks. The element is written with no namespace.
        if (text != null && xmlSerializer != null && tagName != null) {
            xmlSerializer.startTag(null, tagName).text(text).endTag(null, tagName);
        }
    }

    public static XmlSerializer createSerializer(OutputStream outputStream) throws IllegalArgumentException, IllegalStateException, IOException {
        XmlSerializer newSerializer = Xml.newSerializer();
        // Output is encoded as UTF-8. The caller still starts the document, writes the tags and
        // ends or flushes it.
        newSerializer.setOutput(outputStream, "UTF-8");
        return newSerializer;
    }

    public static XmlPullParser createParser(byte[] data) throws XmlPullParserException {
        XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
        // The input encoding is given as UTF-8 rather than detected from the data.
        newPullParser.setInput(new ByteArrayInputStream(data), "UTF-8");
        return newPullParser;
    }
}
