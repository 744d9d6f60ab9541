package com.huawei.unistart.fragmentjar.callback;

/**
 * Told when the controller has popped a fragment off the stack.
 */
public interface FragmentPopCallback {
    void onFragmentPopped(boolean popped);
}
