/*
 * Serializable data holder for one tenant user record, with a getter and setter for each field.
 * Every field except isAuthed has a public string constant whose value is that field's name, and
 * TABLENAME holds a table name, so callers can use these constants wherever the names are needed
 * as strings. The three nested interfaces declare no members.
 */
package com.galnovex.iuap.tenant.web.cas.logout.entity;

import java.io.Serializable;

public class TenantUser
  implements Serializable
{
  private String userId;
  private String companyId;
  private String departmentId;
  private String registerDate;
  /**
   * salt, userPassword and secretKey are ordinary non-transient fields, so they are part of this
   * object's serialized form.
   */
  private String salt;
  private String tenantId;
  /**
   * Primitive int, so typeId reads 0 until it is set and cannot express "unset".
   */
  private int typeId;
  private String userAvator;
  private String userCode;
  private String userEmail;
  private String userMobile;
  private String userName;
  private String userPassword;
  /**
   * Also a primitive int that defaults to 0.
   */
  private int userStates;
  /**
   * Stored as given; no unit or epoch is enforced here.
   */
  private long loginTs;
  private String systemId;
  private String sourceId;
  private String pwdstarttime;
  private String secretKey;
  private String outDate;
  /**
   * Boxed Integer, so it stays null until set, whereas the int fields default to 0.
   */
  private Integer mailValidatect;
  private String apps;
  /**
   * The name begins with "is", so the accessors are isAuthed and setAuthed and bean introspection
   * sees the property as "authed"; no name constant exists for it.
   */
  private boolean isAuthed;
  /**
   * Each value equals the matching field name, e.g. USERID is "userId" for the field userId.
   */
  public static final String USERID = "userId";
  public static final String COMPANYID = "companyId";
  public static final String DEPARTMENTID = "departmentId";
  public static final String REGISTERDATE = "registerDate";
  public static final String SALT = "salt";
  public static final String TENANTID = "tenantId";
  public static final String TYPEID = "typeId";
  public static final String USERAVATOR = "userAvator";
  public static final String USERCODE = "userCode";
  public static final String USEREMAIL = "userEmail";
  public static final String USERMOBILE = "userMobile";
  public static final String USERNAME = "userName";
  public static final String USERPASSWORD = "userPassword";
  public static final String USERSTATES = "userStates";
  public static final String LOGINTS = "loginTs";
  public static final String SYSTEMID = "systemId";
  public static final String SOURCEID = "sourceId";
  public static final String PWDSTARTTIME = "pwdstarttime";
  public static final String SECRETKEY = "secretKey";
  public static final String OUTDATE = "outDate";
  public static final String MAILVALIDATECT = "mailValidatect";
  public static final String APPS = "apps";
  /**
   * Unlike the other constants, this one names a table rather than a field.
   */
  public static final String TABLENAME = "pub_tenant_user";
  
  public String getUserId()
  {
    return this.userId;
  }
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
  
  public String getCompanyId()
  {
    return this.companyId;
  }
  
  public void setCompanyId(String companyId)
  {
    this.companyId = companyId;
  }
  
  public String getDepartmentId()
  {
    return this.departmentId;
  }
  
  public void setDepartmentId(String departmentId)
  {
    this.departmentId = departmentId;
  }
  
  public String getRegisterDate()
  {
    return this.registerDate;
  }
  
  public void setRegisterDate(String registerDate)
  {
    this.registerDate = registerDate;
  }
  
  public String getSalt()
  {
    return this.salt;
  }
  
  public void setSalt(String salt)
  {
    this.salt = salt;
  }
  
  public String getTenantId()
  {
    return this.tenantId;
  }
  
  public void setTenantId(String tenantId)
  {
    this.tenantId = tenantId;
  }
  
  /**
   * Returns 0 for a user whose type was never set.
   */
  public int getTypeId()
  {
    return this.typeId;
  }
  
  public void setTypeId(int typeId)
  {
    this.typeId = typeId;
  }
  
  public String getUserAvator()
  {
    return this.userAvator;
  }
  
  public void setUserAvator(String userAvator)
  {
    this.userAvator = userAvator;
  }
  
  public String getUserCode()
  {
    return this.userCode;
  }
  
  public void setUserCode(String userCode)
  {
    this.userCode = userCode;
  }
  
  public String getUserEmail()
  {
    return this.userEmail;
  }
  
  public void setUserEmail(String userEmail)
  {
    this.userEmail = userEmail;
  }
  
  public String getUserMobile()
  {
    return this.userMobile;
  }
  
  public void setUserMobile(String userMobile)
  {
    this.userMobile = userMobile;
  }
  
  public String getUserName()
  {
    return this.userName;
  }
  
  public void setUserName(String userName)
  {
    this.userName = userName;
  }
  
  public String getUserPassword()
  {
    return this.userPassword;
  }
  
  public void setUserPassword(String userPassword)
  {
    this.userPassword = userPassword;
  }
  
  public int getUserStates()
  {
    return this.userStates;
  }
  
  public void setUserStates(int userStates)
  {
    this.userStates = userStates;
  }
  
  public void setLoginTs(long loginTs)
  {
    this.loginTs = loginTs;
  }
  
  public long getLoginTs()
  {
    return this.loginTs;
  }
  
  public String getSystemId()
  {
    return this.systemId;
  }
  
  public void setSystemId(String systemId)
  {
    this.systemId = systemId;
  }
  
  public String getSourceId()
  {
    return this.sourceId;
  }
  
  /**
   * The parameter is spelled differently from the field, but it assigns sourceId.
   */
  public void setSourceId(String soureceId)
  {
    this.sourceId = soureceId;
  }
  
  public String getPwdstarttime()
  {
    return this.pwdstarttime;
  }
  
  public void setPwdstarttime(String pwdstarttime)
  {
    this.pwdstarttime = pwdstarttime;
  }
  
  public String getApps()
  {
    return this.apps;
  }
  
  public void setApps(String apps)
  {
    this.apps = apps;
  }
  
  public boolean isAuthed()
  {
    return this.isAuthed;
  }
  
  public void setAuthed(boolean isAuthed)
  {
    this.isAuthed = isAuthed;
  }
  
  public String getSecretKey()
  {
    return this.secretKey;
  }
  
  public void setSecretKey(String secretKey)
  {
    this.secretKey = secretKey;
  }
  
  public String getOutDate()
  {
    return this.outDate;
  }
  
  public void setOutDate(String outDate)
  {
    this.outDate = outDate;
  }
  
  /**
   * May return null, so unboxing the result into an int needs a null check first.
   */
  public Integer getMailValidatect()
  {
    return this.mailValidatect;
  }
  
  public void setMailValidatect(Integer mailValidatect)
  {
    this.mailValidatect = mailValidatect;
  }
  
  /**
   * UpdateUserChecks, AddUserChecks and AdminUpdateChecks declare no members and add no behavior
   * to the class.
   */
  public static abstract interface UpdateUserChecks {}
  
  public static abstract interface AddUserChecks {}
  
  public static abstract interface AdminUpdateChecks {}
}
