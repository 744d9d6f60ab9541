/*
 * Checked exception tagging a remote failure with a Status, read back through getStatus, plus an
 * optional message.
 */
package com.huawei.hmf.orb.exception;

public class ConnectRemoteException extends Exception {

    /**
     * The first three values arise while connecting, the last two while invoking.
     */
    public enum Status {
        //connect
        NotFoundService,
        UnableBindService,
        RejectBindService,

        //invoke
        UnknownConnector,
        NotFoundRepository,
    }

    private Status mStatus;

    public ConnectRemoteException(Status status, String message) {
        super(message);
        mStatus = status;
    }

    public ConnectRemoteException(Status status) {
        this(status, null);
    }

    public Status getStatus() {
        return mStatus;
    }
}
