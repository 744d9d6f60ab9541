package com.huawei.hwebgappstore.control.core.circlesocial.bean;

import java.io.Serializable;

/**
 * A circle topic (#name#). newTopic marks the entry the search offers to create from the typed
 * name; it has no id until the server has created it.
 */
public class TopicBean implements Serializable {
    private String id;
    private String name;
    private String imageUrl;
    private int heat;
    private boolean newTopic;

    public TopicBean() {
    }

    public TopicBean(String id, String name, String imageUrl, int heat, boolean newTopic) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.heat = heat;
        this.newTopic = newTopic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNewTopic() {
        return newTopic;
    }

    public void setIsNewTopic(boolean newTopic) {
        this.newTopic = newTopic;
    }
}
