/*
 * Mutable holder for a module's name, path, summary, description and label. Only the name and path
 * can be read back; the other three fields have setters only.
 */
package com.huawei.hwebgappstore.control.core.common;

public class ModelInfoHolder {
    private String name;
    private String path;
    private String summary;
    private String description;
    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
