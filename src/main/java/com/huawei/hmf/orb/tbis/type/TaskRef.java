/*
 * Wraps a Task as a ReferenceType for module calls, and get hands back the same Task given to the
 * constructor.
 */
package com.huawei.hmf.orb.tbis.type;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.services.ui.ref.ReferenceType;

/**
 * Boxed task, as module calls pass it.
 */
public class TaskRef implements ReferenceType<Task> {

    private final Task value;

    public TaskRef(Task value) {
        this.value = value;
    }

    @Override
    public Task get() {
        return value;
    }
}
