/*
 * Adds an optional, changeable description to the id and name held by UIElement; the two-argument
 * constructor leaves it null.
 */
package com.oblaro.cachalot.uiu.model;

import com.oblaro.util.web.UIElement;

/**
 * Named entity with a description.
 */

public class Entity extends UIElement {

    public Entity(short id, String name) {
        super(id, name);
        descr = null;
    }

    public Entity(short id, String name, String descr) {
        super(id, name);
        this.descr = descr;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String newDescr) {
        descr = newDescr;
    }

    /**
     * A name is valid only when it is non-null and contains no comma, so an empty string passes.
     */
    public static boolean isValidName(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf(',') == -1;
    }

    private String descr;

}
