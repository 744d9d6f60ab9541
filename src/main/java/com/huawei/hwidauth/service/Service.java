package com.huawei.hwidauth.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;

/**
 * The account sign-in service of the kit: the intent that starts sign-in, and sign-out.
 */
public interface Service {

    Intent getSignInIntent();

    /**
     * Completes with an ApiStatusResult as its exception; status 200 means signed out.
     */
    Task<Void> signOut();
}
