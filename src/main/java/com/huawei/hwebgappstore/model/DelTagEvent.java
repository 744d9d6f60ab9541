/*
 * EventBus payload listing tag names; SCTService sends one ChangeTagNameRequest per entry.
 */
package com.huawei.hwebgappstore.model;

import java.io.Serializable;
import java.util.List;

public class DelTagEvent implements Serializable {

    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
