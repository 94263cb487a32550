/*
 * A course as read from the API and stored as JSON by CourseModel. Gson reads and writes the
 * private fields by name, so renaming one changes the stored format.
 */
package com.veltaren.android.dao.model;

public class Course {
    private long id;
    private String title;
    private String localPriceCurrencyCode;
    /**
     * A Long, so a missing price stays null rather than zero.
     */
    private Long localPriceAmountMicros;
    private boolean isMyCourse;
    private int sortOrder;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
