/*
 * Holds an entity that carries a price. The constructors pass id, name and description to Entity
 * and set the price once, and toString prints all four fields inside brackets.
 */
package com.oblaro.cachalot.uiu.model;

/**
 * Operation with a price
 */

public class Operation extends Entity {

    /**
     * Default operation: id 0, empty name and description, zero price.
     */
    public Operation() {
        this((byte) 0, "", 0F, "");
    }

    public Operation(byte id, String name, float price, String descr) {
        super(id, name, descr);
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public String toString() {
        StringBuffer retval = new StringBuffer("[");
        retval.append(getClassName());
        retval.append(": id='").append(id);
        retval.append("', name='").append(name);
        retval.append("', price='").append(price);
        retval.append("', descr='").append(getDescr()).append("']");
        return retval.toString();
    }

    /**
     * Public and final, so callers may read it directly, and it never changes after construction.
     */
    public final float price;
}
