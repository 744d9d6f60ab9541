package com.huawei.hwebgappstore.model;

import java.io.Serializable;

/**
 * Base of the records an order server response is read into.
 */
public class BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
