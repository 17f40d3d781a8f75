/*
 * Reports a database outcome: a list of Long values on success, otherwise failed().
 */
package com.obvoza.android.presenter;

import java.util.List;

public interface DatabaseInterface {
    void success(List<Long> id);
    void failed();
}
