/*
 * Copies the fields of a WeChat SDK BaseResp into a Parcelable, so the share result can ride as an
 * intent extra. writeToParcel and the Parcel constructor must agree on one field order: errCode,
 * errStr, transaction, openId, type. Only errCode is exposed to readers.
 */
package com.huawei.hwebgappstore.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The result of a WeChat share as WXEntryActivity broadcasts it (action_wx_share_response, extra
 * "result"): 0 sent, -2 cancelled by the user, -4 refused, -5 not supported, other codes failed.
 */
public class Response implements Parcelable {

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    private final int errCode;

    private final String errStr;

    private final String transaction;

    private final String openId;

    private final int type;

    public Response(BaseResp resp) {
        errCode = resp.errCode;
        errStr = resp.errStr;
        transaction = resp.transaction;
        openId = resp.openId;
        type = resp.getType();
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, three strings, int); changing one side
     * alone shifts every later field.
     */
    protected Response(Parcel in) {
        errCode = in.readInt();
        errStr = in.readString();
        transaction = in.readString();
        openId = in.readString();
        type = in.readInt();
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(errStr);
        dest.writeString(transaction);
        dest.writeString(openId);
        dest.writeInt(type);
    }
}
