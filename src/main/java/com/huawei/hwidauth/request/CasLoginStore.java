package com.huawei.hwidauth.request;

import android.content.Context;

import com.huawei.hwidauth.utils.Logger2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * The account server's getResource exchange for one resource (here the CAS login resource, which
 * holds the server's public key): the XML request naming the resource, and the resource content
 * read from the XML reply.
 */
public class CasLoginStore {

    private static final String TAG = "CasLoginStore";

    private final Context context;
    private final String resourceId;
    private String result;

    public CasLoginStore(Context context, String resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    /**
     * &lt;GetResourceReq&gt; with the resource id, the app's package and the device language.
     */
    public String buildRequestBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer serializer = XmlUtils.createSerializer(out);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "GetResourceReq");
        XmlUtils.writeTextTag(serializer, "resourceID", resourceId);
        XmlUtils.writeTextTag(serializer, "appID", context.getPackageName());
        XmlUtils.writeTextTag(serializer, "languageCode", Locale.getDefault().toLanguageTag());
        serializer.endTag(null, "GetResourceReq");
        serializer.endDocument();
        serializer.flush();
        return out.toString("UTF-8");
    }

    /**
     * Keeps the text of the reply's resourceContent element; a reply without one leaves the result
     * empty.
     */
    public void parseResponse(String response) throws XmlPullParserException, IOException {
        result = null;
        XmlPullParser parser = XmlUtils.createParser(response.getBytes("UTF-8"));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "resourceContent".equals(parser.getName())) {
                result = parser.nextText();
            }
        }
        Logger2.i(TAG, "resource found: " + (result != null), true);
    }

    public String getResult() {
        return result;
    }
}
