package com.huawei.hwebgappstore.control.core.login.contract;

/**
 * The login screen as seen by its login controller: the screen hands itself to the controller when
 * it is attached, and the controller keeps it while the login runs.
 */
public interface LoginView {
}
