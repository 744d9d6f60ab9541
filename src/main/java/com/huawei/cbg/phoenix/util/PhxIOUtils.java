/*
 * Reads a whole InputStream as UTF-8 text through an Okio buffer and closes it afterwards. A read
 * failure is logged and leaves the result null, so callers must handle null.
 */
package com.huawei.cbg.phoenix.util;

import com.huawei.cbg.phoenix.PhX;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

public class PhxIOUtils
{
    private static final String TAG = PhxIOUtils.class.getSimpleName();

    private PhxIOUtils()
    {

    }

    public static String streamToString(InputStream inputStream)
    {
        // Closing this buffered source also closes the wrapped InputStream, so the caller's stream
        // is both consumed and closed.
        BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream));
        String data = null;
        try
        {
            data = bufferedSource.readUtf8();
        }
        catch (IOException e)
        {
           PhX.log().e(TAG, "",e );
        }finally
        {
            if (null != bufferedSource)
            {
                try
                {
                    bufferedSource.close();
                }
                catch (IOException e)
                {
                    PhX.log().e(TAG, "", e);
                }
            }
        }

        return data;
    }
}
