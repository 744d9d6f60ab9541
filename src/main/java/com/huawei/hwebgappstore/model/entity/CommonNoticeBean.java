package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

/**
 * A user mentioned in a comment; the comment list shows the name before the text.
 */
public class CommonNoticeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
