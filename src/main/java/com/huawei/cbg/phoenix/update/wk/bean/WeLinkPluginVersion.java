package com.huawei.cbg.phoenix.update.wk.bean;

import java.util.List;

/**
 * WeLink store answer for a plugin check: status "1" for success, "2" for failure, with one
 * entry per plugin.
 */
public class WeLinkPluginVersion {
    private String msg;

    private String status;

    private List<WeLinkPluginVersionResult> result;
}
