/*
 * Registers, in its static initializer, how native types map to factories in TBNativeType: Task
 * and TaskStream get only a boxed factory, Intent and Bundle get both an unboxed and a boxed
 * factory, and List and Map are turned into text. Calling the empty init method forces class
 * initialization, which runs these registrations once per class loader.
 */
package com.huawei.hmf.orb.tbis;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.orb.tbis.type.BundleRef;
import com.huawei.hmf.orb.tbis.type.IntentRef;
import com.huawei.hmf.orb.tbis.type.TaskRef;
import com.huawei.hmf.orb.tbis.type.TaskStreamRef;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.taskstream.TaskStream;

import java.util.List;
import java.util.Map;

class RegistryInit {

    static {
        TBNativeType.registry(Task.class, null, TBNativeType.newBoxedFactory(TaskRef.class));
        TBNativeType.registry(TaskStream.class, null, TBNativeType.newBoxedFactory(TaskStreamRef.class));
        TBNativeType.registry(Intent.class, TBNativeType.newUnBoxedFactory(IntentRef.class),
                TBNativeType.newBoxedFactory(IntentRef.class));
        TBNativeType.registry(Bundle.class, TBNativeType.newUnBoxedFactory(BundleRef.class),
                TBNativeType.newBoxedFactory(BundleRef.class));
        TBNativeType.registry(List.class, null, new StringFactory<List>());
        TBNativeType.registry(Map.class, null, new StringFactory<Map>());
    }

    public static void init() {
    }

    /**
     * Renders any object as a String through the text codec; serves as the boxed factory for List
     * and Map.
     */
    public static class StringFactory<T> implements TBNativeType.Factory<String, T> {

        @Override
        public String create(T object) {
            return TextCodecFactory.create().toString(object);
        }
    }

}
