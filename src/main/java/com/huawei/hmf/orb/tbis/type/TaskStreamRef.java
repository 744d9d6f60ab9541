/*
 * Wraps a TaskStream, which may deliver many results, as a ReferenceType for module calls, and get
 * returns the stream given to the constructor.
 */
package com.huawei.hmf.orb.tbis.type;

import com.huawei.hmf.taskstream.TaskStream;
import com.huawei.hmf.services.ui.ref.ReferenceType;

/**
 * Boxed task stream, as module calls pass it.
 */
public class TaskStreamRef implements ReferenceType<TaskStream> {

    private final TaskStream value;

    public TaskStreamRef(TaskStream value) {
        this.value = value;
    }

    @Override
    public TaskStream get() {
        return value;
    }
}
