/*
 * A user from the API; its id stays null when absent.
 */
package com.veltaren.android.dao.model;

public class User {
    private Long id;

    public Long getId() {
        return id;
    }
}
