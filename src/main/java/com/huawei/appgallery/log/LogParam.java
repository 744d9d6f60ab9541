package com.huawei.appgallery.log;

import com.huawei.appgallery.log.impl.LogParamImpl;

import java.util.List;

/**
 * 用于初始化Log参数
 *
 */
public abstract class LogParam {
    /**
     * newBuilder always returns a fresh LogParamImpl.BuilderImpl; out-of-range values given to its
     * setters are silently ignored and the default is kept.
     */
    public static abstract class Builder {
        public static Builder newBuilder() {
            return new LogParamImpl.BuilderImpl();
        }

        /**
         * Returns the object the builder keeps mutating, so setter calls after build still change
         * the built param.
         */
        public abstract LogParam build();

        /**
         * 添加node节点，用于配置打印策略
         *
         * @param node 待添加节点{@link LogNode}
         * @return {@link Builder}
         * @see LogParam#getLogNodeList()
         */
        public abstract Builder addLogNode(LogNode node);

        /**
         * 设置Log打印等级，用于区分{@link LogLevel#VERBOSE}到{@link LogLevel#ERROR}的打印
         *
         * @param level 日志打印等级{@link LogLevel}{@link LogParam#getLevel()}
         * @return {@link Builder}
         * @see LogParam#getLevel()
         */
        public abstract Builder setLevel(int level);

        /**
         * 是否在头消息输出打印时的堆栈信息
         *
         * @param isTraceStack {@code true}，在头消息后输出堆栈信息；{@code false}，不输出（默认）。
         * @return {@link Builder}
         * @see LogParam#isTraceStack()
         */
        public abstract Builder setTraceStack(boolean isTraceStack);

        /**
         * 是否构建日志行
         *
         * @param isBuildLogLine {@code true}，{@link LogNode#println(String, int, String, String, Throwable)}
         *                       首个参数为构建好的日志行（默认）；{@code false}，首个参数为{@code null}，由{@link LogNode} 做具体实现。
         * @return {@link Builder}
         * @see LogParam#isBuildLogLine()
         */
        public abstract Builder setBuildLogLine(boolean isBuildLogLine);

        /**
         * 设置日志存放的文件夹
         * <p>
         * 默认值"/FilesDir/Log"。
         *
         * @param logDir 日志文件夹
         * @return {@link Builder}
         * @see LogParam#getLogDir()
         */
        public abstract Builder setLogDir(String logDir);

        /**
         * 设置日志文件名前缀{@link LogParam#getFilePrefix()}
         *
         * @return {@link Builder}
         */
        public abstract Builder setFilePrefix(String filePrefix);

        /**
         * 设置日志文件大小
         *
         * @param fileSize 单位B
         * @return {@link Builder}
         * @see LogParam#getFileSize()
         */
        public abstract Builder setFileSize(int fileSize);

        /**
         * 设置日志文件数量
         *
         * @param fileCount 文件上限个数（默认10，需小于50）
         * @return {@link Builder}
         * @see LogParam#getFileCount()
         */
        public abstract Builder setFileCount(int fileCount);
    }

    /**
     * Debug text of the current settings; the build-log-line flag is not included.
     */
    public abstract String dump();

    /**
     * 日志打印节点列表，可以具体设置每个节点的打印内容。
     *
     * @return 节点列表
     * @see LogNode
     */
    public abstract List<LogNode> getLogNodeList();

    /**
     * 日志等级
     *
     * @return 日志等级 {@link LogLevel#VERBOSE}到{@link LogLevel#ERROR}的范围，默认为{@link LogLevel#INFO}。
     * @see LogLevel
     */
    public abstract int getLevel();

    /**
     * 是否输出堆栈信息
     *
     * @return {@code true}, 在头消息后输出打印时的堆栈信息；{@code false}，不输出（默认）。
     */
    public abstract boolean isTraceStack();

    /**
     * 是否构建日志行
     *
     * @return {@code true}，{@link LogNode#println(String, int, String, String, Throwable)} 首个参数为构建好的日志行（默认）；
     * {@code false}，首个参数为{@code null}，由{@link LogNode} 做具体实现。
     */
    public abstract boolean isBuildLogLine();

    /**
     * 获取log文件存放的目录
     * <p>
     * 默认值"/FilesDir/Log"。
     *
     * @return 日志文件夹
     */
    public abstract String getLogDir();

    /**
     * 获取日志文件名前缀
     *
     * @return 默认前缀"Log"。
     */
    public abstract String getFilePrefix();

    /**
     * @return 每个文件大小
     */
    public abstract int getFileSize();

    /**
     * @return 文件个数
     */
    public abstract int getFileCount();
}
