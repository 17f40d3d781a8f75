/*
 * Result callback: success receives a list of Long row ids, failure takes no arguments.
 */
package com.obvoza.android.Interface;

import java.util.List;

public interface DatabaseInterface {
    void success(List<Long> rowIds);

    void failed();
}
