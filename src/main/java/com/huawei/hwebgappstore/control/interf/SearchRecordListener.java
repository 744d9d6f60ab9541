/*
 * Listener for search-record actions: clearing by clear type and clicking a record by position.
 */
package com.huawei.hwebgappstore.control.interf;

public interface SearchRecordListener {

    void onClearClick(int clearType);
    
    void onSearchClick(int position);
}
