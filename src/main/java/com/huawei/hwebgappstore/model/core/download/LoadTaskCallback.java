package com.huawei.hwebgappstore.model.core.download;

/**
 * 处理数据加载成功之后的回调
 */
public interface LoadTaskCallback<T extends CommonTask> {

    /**
     * 连接错误标签
     */
    public final static int EXCEPTION_CONNECTION_TAG = 1;

    /**
     * 无法解决连接标签
     */
    public final static int EXCEPTION_RESOLVE_TAG = 2;


    /**
     * 数据加载成功之后，做数据库的插入和更新
     * CommonTask 可以转型具体的子类
     *
     * @param task
     */
    void doDbAction(T task);

    /**
     * 处理网络连接中的异常
     * CommonTask 可以转型具体的子类
     *
     * @param task
     * @param tag
     */
    void doException(T task, int tag);

    /**
     * 运行
     * 在等待队列中的 任务
     * CommonTask 可以转型具体的子类
     *
     * @param task
     */
    void doLoadAction(T task);

}
