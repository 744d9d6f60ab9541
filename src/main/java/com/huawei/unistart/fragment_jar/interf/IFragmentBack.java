/*
 * Callback contract for implementers to receive fragment-back events and popup-dismiss requests.
 */
package com.huawei.unistart.fragment_jar.interf;

public interface IFragmentBack {

    void onFragmentBack(boolean isOpen);

    void disMissOpenPop();

}
