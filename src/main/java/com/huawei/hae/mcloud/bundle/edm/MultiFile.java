/*
 * Tracks a batch of files uploaded one after another. A cursor, position, points at the current
 * FileStatus. The caller reads that file's task id and request, reports its progress, success or
 * failure here, then calls next(). Each file's outcome is kept on its FileStatus and passed to an
 * EDMResultsCallback through Utils. onComplete or onPauseOrCancel then gathers all outcomes into
 * one final onResult call. The methods that fire callbacks are synchronized; next(), isComplete()
 * and isCanUpload() are not.
 */
package com.huawei.hae.mcloud.bundle.edm;

import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;

import java.util.ArrayList;
import java.util.List;

class MultiFile {
    private List<FileStatus> mFileStatuses;
    /**
     * Sum of all file sizes. It is the divisor for the overall percentage in calculateProgress.
     */
    private long mTotal;
    /**
     * Index of the current file. It starts at 0 and only grows through next(). Once it reaches the
     * list size, no file is current.
     */
    private int position;

    /**
     * Multi-file upload state
     *
     * @param srcFiles File states
     * @param total    Total size of all files
     */
    MultiFile(List<FileStatus> srcFiles, long total) {
        mFileStatuses = srcFiles;
        mTotal = total;
    }

    /**
     * Returns null when there is no current file, that is, when validate() fails.
     */
    public String subTaskId() {
        return validate() ? mFileStatuses.get(position).getTaskId() : null;
    }

    public Request request() {
        return validate() ? mFileStatuses.get(position).getRequest() : null;
    }

    /**
     * The progress value is stored as the current file's percentage. The whole batch's percentage
     * is then recomputed and reported, not the single file's.
     */
    public synchronized void onProgress(EDMResultsCallback callback, int progress) {
        if (validate()) {
            mFileStatuses.get(position).setUploaded(progress);
            Utils.progress(callback, calculateProgress());
        }
    }

    public synchronized void onSuccess(EDMResultsCallback callback, EDMResult edmResult) {
        if (validate()) {
            FileStatus status = mFileStatuses.get(position);
            status.setEdmResult(edmResult);
            // Setting the file to 100 makes calculateProgress count its full size from now on.
            status.setUploaded(100);
            Utils.success(callback, edmResult);
        }
    }

    public synchronized void onFailure(EDMResultsCallback callback, int errorCode, String errorMessage) {
        if (validate()) {
            FileStatus status = mFileStatuses.get(position);
            FailedDetails details = new FailedDetails();
            details.setErrorCode(errorCode);
            details.setErrorMessage(errorMessage);
            details.setFileName(status.getFileName());
            details.setFilePath(status.getPath());
            // The details are kept on the file so that onComplete and onPauseOrCancel can add them
            // to the final failure list.
            status.setFailedDetails(details);
            Utils.fail(callback, details);
        }
    }

    /**
     * Sends the details stored earlier by the other onFailure overload. These are null if none
     * were stored.
     */
    public synchronized void onFailure(EDMResultsCallback callback) {
        if (validate()) {
            FileStatus status = mFileStatuses.get(position);
            Utils.fail(callback, status.getFailedDetails());
        }
    }

    public synchronized void onPauseOrCancel(EDMResultsCallback callback, boolean isPause) {
        if (validate()) {

            int length = mFileStatuses.size();
            List<FailedDetails> failedDetails = new ArrayList<FailedDetails>(length);
            List<EDMResult> results = new ArrayList<EDMResult>(length);

            FileStatus status;
            for (int i = 0; i < length; i++) {
                status = mFileStatuses.get(i);
                // Files up to and including the cursor count as processed. A processed file that
                // has neither a result nor stored details adds a null entry, which still makes the
                // failure list non-empty. Example: 3 files, position 1, file 0 succeeded and file
                // 1 failed gives results [r0] and failures [f1, paused f2].
                if (i <= position) {
                    if (status.getEdmResult() != null) {
                        results.add(status.getEdmResult());
                    } else {
                        failedDetails.add(status.getFailedDetails());//the finished
                    }
                } else {
                    FailedDetails details = new FailedDetails();
                    details.setErrorCode(EDMConstants.CODE_MULTI_FAILED);
                    details.setErrorMessage(isPause ? EDMConstants.MESSAGE_PAUSED : EDMConstants.MESSAGE_CANCELED);
                    details.setFileName(status.getFileName());
                    details.setFilePath(status.getPath());
                    failedDetails.add(details);
                }
            }

            // Any failure entry makes the whole batch report CODE_MULTI_FAILED. Only an empty
            // failure list gives CODE_SUCCESS, with null in place of the error list.
            if (!failedDetails.isEmpty()) {
                Utils.result(callback, EDMConstants.CODE_MULTI_FAILED, EDMConstants.MESSAGE_MULTI_FAILED, failedDetails, results);
            } else {
                Utils.result(callback, EDMConstants.CODE_SUCCESS, EDMConstants.MESSAGE_SUCCESS, null, results);
            }
        }
    }

    /**
     * Unlike onPauseOrCancel, this treats every file as processed whatever the cursor position,
     * and it does not call validate().
     */
    public synchronized void onComplete(EDMResultsCallback callback) {

        FileStatus status;
        List<FailedDetails> failedDetails = new ArrayList<FailedDetails>();
        List<EDMResult> results = new ArrayList<EDMResult>();

        for (int i = 0; i < mFileStatuses.size(); i++) {

            status = mFileStatuses.get(i);
            if (status.getEdmResult() != null) {
                results.add(status.getEdmResult());
            } else {
                failedDetails.add(status.getFailedDetails());//the finished
            }
        }

        if (!failedDetails.isEmpty()) {
            Utils.result(callback, EDMConstants.CODE_MULTI_FAILED, EDMConstants.MESSAGE_MULTI_FAILED, failedDetails, results);
        } else {
            Utils.result(callback, EDMConstants.CODE_SUCCESS, EDMConstants.MESSAGE_SUCCESS, null, results);
        }
    }

    public boolean isComplete() {
        // A null list or an empty list counts as complete right away.
        return mFileStatuses == null || position >= mFileStatuses.size();
    }

    public void next() {
        position++;
    }

    public boolean isCanUpload(){
        if(!validate()) return false;
        FileStatus status = mFileStatuses.get(position);
        // A file may be uploaded only if it has no result, and either no failure or a failure with
        // code -2. A file that succeeded, or failed with any other code, is skipped.
        return status.edmResult == null && (status.failedDetails == null || status.failedDetails.getErrorCode() == -2);
    }

    /**
     * Only files up to the cursor add bytes. Example: sizes 200 and 300 give mTotal 500. With
     * position 1, file 0 at 100 and file 1 at 50, the sum is 200 + 150 = 350, and 350 / 500 * 100
     * gives 70.
     */
    private int calculateProgress() {
        float progress = 0;
        if (validate()) {
            FileStatus status;
            for (int i = 0; i <= position; i++) {
                status = mFileStatuses.get(i);
                progress += status.getUploaded() * status.getTotal() / 100F;
            }
        }
        return (int) Math.floor(progress / mTotal * 100);
    }

    /**
     * This must hold before any method reads mFileStatuses.get(position).
     */
    private boolean validate() {
        return mFileStatuses != null && !mFileStatuses.isEmpty() && position < mFileStatuses.size();
    }

    /**
     * Record for one file in the batch. total is its size in bytes and uploaded is its percentage.
     * edmResult and failedDetails hold the outcome read by the summaries, and request and taskId
     * are set by the caller.
     */
    static class FileStatus {
        private String fileName;
        private String path;
        private long total;
        private long uploaded;
        private EDMResult edmResult;
        private FailedDetails failedDetails;
        private Request request;
        private String taskId;

        public FailedDetails getFailedDetails() {
            return failedDetails;
        }

        public void setFailedDetails(FailedDetails failedDetails) {
            this.failedDetails = failedDetails;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        public Request getRequest() {
            return request;
        }

        public EDMResult getEdmResult() {
            return edmResult;
        }

        public void setEdmResult(EDMResult edmResult) {
            this.edmResult = edmResult;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public long getUploaded() {
            return uploaded;
        }

        public void setUploaded(long uploaded) {
            this.uploaded = uploaded;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskId() {
            return taskId;
        }
    }

}
