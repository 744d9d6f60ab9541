/*
 * Default LogParam, filled in through BuilderImpl. Each setter writes straight into one
 * LogParamImpl, and the range-checked setters keep the old value on bad input. Defaults are INFO
 * level (4), no trace stack, log lines built, and 10 files of 2 MiB each under /FilesDir/Log with
 * the prefix Log.
 */
package com.huawei.appgallery.log.impl;

import android.text.TextUtils;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志初始化参数
 */
public class LogParamImpl extends LogParam {
    private int mLevel = 4;
    private boolean mIsTraceStack = false;
    private boolean mIsBuildLogLine = true;
    private List<LogNode> mLogNodeList = new ArrayList<>();

    private String mLogDir = "/FilesDir/Log";
    private String mFilePrefix = "Log";
    /**
     * 2 * 1024 * 1024 = 2097152 bytes.
     */
    private int mFileSize = 2 * 1024 * 1024;
    private int mFileCount = 10;

    /**
     * Package-private, so outside this package instances come only from BuilderImpl.
     */
    LogParamImpl() {
    }

    @Override
    public String dump() {
        return "LogParam: {" + "  Level: " + mLevel + "\n" + "  IsTraceStack: " + mIsTraceStack + "\n" + "  LogNodeList(Size): " + mLogNodeList.size() + "\n" + "  LogDir: " + mLogDir + "\n" + "  FilePrefix: " + mFilePrefix + "\n" + "  FileSize: " + mFileSize + "\n" + "  FileCount: " + mFileCount + "\n" + "}";
    }

    @Override
    public List<LogNode> getLogNodeList() {
        // Returns the live list that BuilderImpl adds to, not a copy.
        return mLogNodeList;
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    @Override
    public boolean isTraceStack() {
        return mIsTraceStack;
    }

    @Override
    public boolean isBuildLogLine() {
        return mIsBuildLogLine;
    }

    @Override
    public String getLogDir() {
        return mLogDir;
    }

    @Override
    public String getFilePrefix() {
        return mFilePrefix;
    }

    @Override
    public int getFileSize() {
        return mFileSize;
    }

    @Override
    public int getFileCount() {
        return mFileCount;
    }

    /**
     * Log的初始化构造器，用于生成{@link LogParam}
     *
     */
    public static final class BuilderImpl extends Builder {
        private LogParamImpl mLogParamImpl;

        public BuilderImpl() {
            mLogParamImpl = new LogParamImpl();
        }

        @Override
        public LogParamImpl build() {
            // Returns the same object every time, so setter calls made after build still change
            // the param already returned.
            return mLogParamImpl;
        }

        @Override
        public Builder addLogNode(LogNode logNode) {
            // No null or duplicate check is made; a node added twice is initialized twice and
            // printed to twice by LogImpl.
            mLogParamImpl.mLogNodeList.add(logNode);
            return this;
        }

        @Override
        public Builder setLevel(int level) {
            // 只接受VERBOSE(2)到ERROR(6)的等级
            if (level >= 2 && level <= 6) {
                // Example: setLevel(7) or setLevel(1) is ignored, and the level stays 4.
                mLogParamImpl.mLevel = level;
            }

            return this;
        }

        @Override
        public Builder setTraceStack(boolean isTraceStack) {
            mLogParamImpl.mIsTraceStack = isTraceStack;
            return this;
        }

        @Override
        public Builder setBuildLogLine(boolean isBuildLogLine) {
            mLogParamImpl.mIsBuildLogLine = isBuildLogLine;
            return this;
        }

        @Override
        public Builder setLogDir(String logDir) {
            // Stored as given, with no check.
            mLogParamImpl.mLogDir = logDir;
            return this;
        }

        @Override
        public Builder setFilePrefix(String filePrefix) {
            // Accepts 1 to 32 letters, digits or underscores; app-log is rejected because of its
            // hyphen.
            if (!TextUtils.isEmpty(filePrefix) && filePrefix.matches("[a-zA-Z0-9_]{1,32}")) {
                mLogParamImpl.mFilePrefix = filePrefix;
            }

            return this;
        }

        @Override
        public Builder setFileSize(int fileSize) {
            // The upper bound is exclusive: 10485760 bytes itself is ignored, while 10485759 is
            // kept.
            if (fileSize > 0 && fileSize < 10 * 1024 * 1024) {
                mLogParamImpl.mFileSize = fileSize;
            }

            return this;
        }

        @Override
        public Builder setFileCount(int fileCount) {
            // Accepts 1 to 49; setFileCount(50) leaves the current count unchanged.
            if (fileCount > 0 && fileCount < 50) {
                mLogParamImpl.mFileCount = fileCount;
            }

            return this;
        }
    }
}
