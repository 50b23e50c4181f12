/*
 * Entity with a role byte and a Coefs object, both public final and set once in the constructor.
 * The no-argument form gives id 0, role 0, an empty name and description, and zero coefficients.
 */
package com.oblaro.cachalot.uiu.model;

/**
 * Group with a role and coefficients
 */

public class Group extends Entity {

    public Group() {
        this((byte) 0, (byte) 0, "", "", new Coefs(0F, 0F, 0F));
    }

    /**
     * coefs is stored as the passed instance, so every holder of that Coefs object refers to the
     * same values.
     */
    public Group(byte id, byte role, String name, String descr, Coefs coefs) {
        super(id, name, descr);
        this.role = role;
        this.coefs = coefs;
    }

    public byte getRole() {
        return role;
    }

    public void setRole(byte newRole) {
        // role is final and is not changed
    }

    public Coefs getCoefs() {
        return coefs;
    }

    public String toString() {
        StringBuffer retval = new StringBuffer("[");
        retval.append(getClassName());
        retval.append(": id='").append(id);
        retval.append("', name='").append(name);
        retval.append("', coefs='").append(coefs.toString());
        retval.append("', descr='").append(getDescr()).append("']");
        return retval.toString();
    }

    public final Coefs coefs;

    public final byte role;
}
