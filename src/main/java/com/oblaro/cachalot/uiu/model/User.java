/*
 * A user account entity with a password, real name, group uin and optional own coefficients, built
 * on Entity's id, name and description.
 */
package com.oblaro.cachalot.uiu.model;

public final class User extends Entity {
  private String password;
  private String realName;
  private byte groupID; // group uin
  private Coefs coefs; // null - group coefs should be used instead

  public User() {
    // Default user: id 0, empty name, real name and description, group 0 and no own coefficients.
    this((short)0, "", "", "", (byte)0, null);
  }

  public User(short uin, String name, String realName, String descr,
              byte groupID, Coefs coefs) {
    super(uin, name, descr);
    this.realName = realName;
    this.groupID = groupID;
    this.coefs = coefs;
    // Every constructor leaves the password null; only setPassword sets it.
    this.password = null;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getRealName() {
    return realName;
  }

  public byte getGroupID() {
    return groupID;
  }

  public Coefs getCoefs() {
    return coefs;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("[");
    sb.append(getClassName());
    sb.append(": id='").append(id);
    sb.append("', name='").append(name);
    sb.append("', realName='").append(realName);
    // A set password is always printed as five asterisks and an unset one as null, so toString
    // never shows it.
    sb.append("', password='").append(password == null ? null : "*****");
    sb.append("', groupID='").append(groupID);
    sb.append("', coefs='").append(coefs);
    sb.append("', descr='").append(getDescr()).append("']");
    return sb.toString();
  }
}
