package com.huawei.hmf.taskstream;

/**
 * A source of results that keeps delivering over time, where a Task delivers once.
 */
public interface TaskStream<TResult> {
}
