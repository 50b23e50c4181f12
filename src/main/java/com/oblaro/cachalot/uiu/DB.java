package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.EventConnector;
import com.oblaro.cachalot.common.CommonDB;
import com.oblaro.cachalot.uiu.exception.DemoException;
import com.oblaro.cachalot.uiu.exception.NoFreeUINException;
import com.oblaro.cachalot.uiu.exception.PaymentException;
import com.oblaro.cachalot.uiu.form.GroupCard;
import com.oblaro.cachalot.uiu.form.HostCard;
import com.oblaro.cachalot.uiu.form.StatisticsForm;
import com.oblaro.cachalot.uiu.form.UserCard;
import com.oblaro.cachalot.uiu.model.Coefs;
import com.oblaro.cachalot.uiu.model.DateInterval;
import com.oblaro.cachalot.uiu.model.DateTimeIn;
import com.oblaro.cachalot.uiu.model.DateTimeOut;
import com.oblaro.cachalot.uiu.model.Group;
import com.oblaro.cachalot.uiu.model.Host;
import com.oblaro.cachalot.uiu.model.Payment;
import com.oblaro.cachalot.uiu.model.Prefs;
import com.oblaro.cachalot.uiu.model.Prices;
import com.oblaro.cachalot.uiu.model.StatePreset;
import com.oblaro.cachalot.uiu.model.StateRow;
import com.oblaro.cachalot.uiu.model.TrafficPreset;
import com.oblaro.cachalot.uiu.model.UsagePreset;
import com.oblaro.cachalot.uiu.model.User;
import com.oblaro.util.BruteforcePreventor;
import com.oblaro.util.PasswordCrypter;
import com.oblaro.util.StoringUtils;
import com.oblaro.util.StringUtils;
import com.oblaro.util.cfg.Config;
import com.oblaro.util.db.ConnectionTuner;
import com.oblaro.util.db.DBConnectionSource;
import com.oblaro.util.db.DBUtils;
import com.oblaro.util.exception.InitializationException;
import com.oblaro.util.exception.InvalidConfigurationException;
import com.oblaro.util.log.LoggerInterface;
import com.oblaro.util.math.IntegerInterval;
import com.oblaro.util.math.IntegerIntervalsList;
import com.oblaro.util.net.IP;
import com.oblaro.util.web.UIElement;
import com.oblaro.util.web.URLTree;
import com.oblaro.util.web.URLTreeItem;
import com.oblaro.util.web.exception.ParamDistortedException;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Database access for the user interface, and at the same time the in-memory cache of users,
 * groups, hosts, locales, coefficients and prices that DBCache exposes. The cache is filled once
 * by cache() in the constructor and then kept in step by the create, update and remove methods of
 * this class. Those methods change the cache only after their SQL statements have run without an
 * exception. Every database method borrows its own connection from dbsource and releases it in a
 * finally block, so no connection is held between calls.
 */
public class DB implements ConnectionTuner, DBCache, WebConstants {
  /**
   * Table names whose fields may be set in users-related tables.
   * If a user is removed all records having his uin in 
   * the field f_useruin in the listed tables will be removed 
   * from them too.
   * Obviously, the users-related table t_users is not listed here.
   */
  private static String usertables[]={
    "t_datetimein","t_datetimeout","t_preferences",
    "t_usercoefs","t_statepresets","t_usagepresets",
    "t_trafficpresets","t_sessions","t_useringroup",
  };
  /**
   * Connection source, built in the constructor with this instance passed as its ConnectionTuner.
   */
  DBConnectionSource dbsource;
  /**
   * DB driver class name.
   */
  private static final String DB_DRIVER="cachalot.db.driver";
  /**
   * DB URL.
   */
  private static final String DB_URL="cachalot.db.url";
  /**
   * DB transaction isolation level.
   */
  private static final String DB_TRANSACTION="cachalot.db.transaction";
  /**
   * DB capacity.
   */
  private static final String DB_CAPACITY="cachalot.db.capacity";
  /**
   * DB big int conversion pattern.
   */
  private static final String DB_BIG_INT="cachalot.db.bigInt";
  /**
   * DB timestamps difference conversion pattern.
   */
  private static final String DB_DATE_DIFF="cachalot.db.dateDiff";
  /**
   * Menu trees, built on first request by the synchronized getters and kept for the life of this
   * object. Later changes to t_menu are not picked up.
   */
  private URLTreeItem userURLTree[]=null;
  private URLTreeItem adminURLTree[]=null;
  private URLTreeItem observerURLTree[]=null;
  // crypter to crypt passwords
  private PasswordCrypter crypter;
  /**
   * Created in cache() from the first t_generaldata row. authorize reports every success and
   * failure to it.
   */
  private BruteforcePreventor brute;
  /**
   * Plugin change performers, loaded in cache(). removeUser and removeData call each of them
   * before touching their own tables, so this is non-null by then.
   */
  private ChangePerformer[] performers=null;
  /**
   * JDBC isolation constant parsed from cachalot.db.transaction. The -1 that parseTXLevel gives
   * for a value it does not recognise is rejected in the constructor.
   */
  private int txIsolationLevel;
  /**
   * Maximum number of hosts, obtained through EventConnector.
   */
  private int eid;
  /**
   * Message for the ParamDistortedException, obtained through EventConnector.
   */
  private String eids;
  /**
   * Patterns from the configuration, each checked once in the constructor by formatting it with
   * empty arguments.
   */
  private String convBigInt=null;
  private String convDateDiff=null;
  /**
   * Cache maps, all plain HashMaps: users name -> Short uin, hosts Byte uin -> IP, hostnames name
   * -> Byte uin, groups name -> Byte uin, locales Locale -> Byte uin, groupcoefs Coefs -> Byte
   * group uin, usercoefs Coefs -> Short user uin. Lookups by uin go through
   * StoringUtils.getKeyByValue. Apart from the menu getters, nothing in this class is
   * synchronized.
   */
  private Map users=new HashMap();
  private Map hosts=new HashMap();
  private Map hostnames=new HashMap();
  private Map groups=new HashMap();
  private Map locales=new HashMap();
  private Map groupcoefs=new HashMap();
  private Map usercoefs=new HashMap();
  /**
   * Null only before cache() runs or after uncache(). setPrices replaces it as a whole.
   */
  private Prices prices;
  /**
   * Constructor for DB object.
   * @param cfg cachalot.cfg file values
   * @param dbsrvlog logger for DB-related messages
   * @throws InitializationException if DB can't be initialized
   * @throws InvalidConfigurationException if the configuration 
   *   contains such values that make DB functionality impossible
   */
  public DB(Config cfg,LoggerInterface dbsrvlog) 
      throws InitializationException,InvalidConfigurationException {
    // Every cachalot.db.* value is read with the same Config.HAS_VALUE flag. The driver is loaded
    // by name and registered by hand; any failure, including a class that is not a
    // java.sql.Driver, becomes an InitializationException.
    String dbdriver=cfg.getCfgProperty(this.DB_DRIVER,Config.HAS_VALUE);
    try {
      DriverManager.registerDriver((Driver)
          Class.forName(dbdriver).newInstance());
    } catch(Throwable t) {
      throw new InitializationException("error instantiating "+
          "or registering driver: "+t);
    }
    String strcapacity=cfg.
        getCfgProperty(this.DB_CAPACITY,Config.HAS_VALUE);
    int capacity;
    try {
      capacity=Integer.parseInt(strcapacity);
      // The accepted range is 0..65535, since 1<<16 is 65536. An out-of-range or non-numeric value
      // is reported as the same configuration error.
      if ((capacity<0)||(capacity>(1<<16)-1)) throw new NumberFormatException();
    } catch (NumberFormatException nfe) {
      throw new InvalidConfigurationException("value '"+
          this.DB_CAPACITY+"' is invalid, be a positive integer number "+
          "in range 0..65535");
    }
    String dburl=cfg.
        getCfgProperty(this.DB_URL,Config.HAS_VALUE);
    this.txIsolationLevel=DBUtils.
        parseTXLevel(cfg.getCfgProperty(this.DB_TRANSACTION,Config.HAS_VALUE));
    if (this.txIsolationLevel==-1) {
      throw new InvalidConfigurationException("value '"+
          this.DB_TRANSACTION+"' is invalid");
    }
    try {
      this.dbsource=DBConnectionSource.
          getDBConnectionSource(dburl,new Properties(),this,capacity,
              "SELECT 0 FROM t_generaldata");
    } catch (Throwable t) {
      throw new InitializationException(t.toString());
    }
    this.convBigInt=cfg.
        getCfgProperty(this.DB_BIG_INT,Config.HAS_VALUE);
    try {
      // Formatting with an empty argument only validates the pattern now. A pattern the formatter
      // rejects with IllegalArgumentException stops startup here instead of failing the first
      // query that uses it.
      this.getConvBigInt("");
    } catch (IllegalArgumentException iae) {
      throw new InvalidConfigurationException("invalid '"+
          this.DB_BIG_INT+"' value: "+iae.getMessage());
    }
    this.convDateDiff=cfg.
        getCfgProperty(this.DB_DATE_DIFF,Config.HAS_VALUE);
    try {
      // Same check for the date difference pattern, with two empty arguments because that pattern
      // takes a min and a max.
      this.getConvDateDiff("","");
    } catch (IllegalArgumentException iae) {
      throw new InvalidConfigurationException("invalid '"+
          this.DB_DATE_DIFF+"' value: "+iae.getMessage());
    }
    this.crypter=new PasswordCrypter();
    // dbsrvlog is attached only after the source has been created.
    this.dbsource.setLogger(dbsrvlog);
    // The cache is filled last because it needs dbsource, and the host limit check inside it can
    // still abort construction; the pool is then released before the exception leaves.
    try {
      this.cache(cfg);
    } catch (InitializationException | RuntimeException e) {
      this.dbsource.releaseResources();
      throw e;
    }
  }
  /**
   * DB connection tuner implementation.
   * @param c connection to tune
   * @throws SQLException if this connection cannot be tuned
   */
  public void tune(Connection c) throws SQLException {
    try {
      // The driver's exception is replaced by a new SQLException that names the step; only the
      // original message is kept.
      c.setTransactionIsolation(this.txIsolationLevel);
    } catch (SQLException sqle) {
      throw new SQLException("Error setting transaction isolation level: "+
          sqle.getMessage());
    }
  }
  /**
   * DB cache implementation.
   * @return cache (this instance)
   */
  public DBCache getCache() {
    // The cache is this object itself. The getCached* methods hand out the live maps that this
    // class mutates, not copies.
    return this;
  }
  /**
   * Gets cached users - map <String username,Short uin>.
   * @return cached users
   */
  public Map getCachedUsers() {
    return this.users;
  }
  /**
   * Gets cached user coefs - map <Coefs coefs,Short uin>.
   * @return cached user coefs
   */
  public Map getCachedUserCoefs() {
    // Keyed by the coefficients, not the uin, so finding a user's coefficients is a reverse lookup
    // by value.
    return this.usercoefs;
  }
  /**
   * Gets cached groups - map <String username,Byte uin>.
   * @return cached groups
   */
  public Map getCachedGroups() {
    return this.groups;
  }
  /**
   * Gets cached group coefs - map <Coefs coefs,Byte uin>.
   * @return cached group coefs
   */
  public Map getCachedGroupCoefs() {
    return this.groupcoefs;
  }
  /**
   * Gets cached hosts - map <Byte uin,IP address>.
   * @return cached hosts
   */
  public Map getCachedHosts() {
    return this.hosts;
  }
  /**
   * Gets cached host names - map <String hostname,Byte uin>.
   * @return cached host names
   */
  public Map getCachedHostNames() {
    return this.hostnames;
  }
  /**
   * Gets cached locales - map <Locale locale,Byte uin>.
   * @return cached locales
   */
  public Map getCachedLocales() {
    return this.locales;
  }
  /**
   * Gets cached prices.
   * @return cached prices
   */
  public Prices getCachedPrices() {
    return this.prices;
  }
  /**
   * Gets big int conversion pattern with parameter replaced 
   * by the specified string.
   * @param s big int value expression replacing parameter value in pattern
   * @return big int conversion for the specified string
   */
  public String getConvBigInt(String s) {
    String ss[]={s};
    return StringUtils.formatPatternNAP(this.convBigInt,ss);
  }
  /**
   * Gets big int conversion pattern with parameters replaced 
   * by the specified strings.
   * @param ss big int value expressions replacing parameters 
   *   within the pattern
   * @return big int conversion for the specified strings
   */
  public String getConvBigInt(String ss[]) {
    return StringUtils.formatPatternNAP(this.convBigInt,ss);
  }
  /**
   * Gets dates difference conversion pattern with parameters 
   * replaced by the specified strings.
   * @param s1 first 'date value expression' to use in pattern;
   *   the first param is usually the min
   * @param s2 second 'date value expression' to use in pattern;
   *   the second param is usually the max
   * @return dates difference conversion for the specified strings
   */
  public String getConvDateDiff(String s1,String s2) {
    // Order matters: s1 fills the first pattern parameter and s2 the second.
    String ss[]={s1,s2};
    return StringUtils.formatPatternNAP(this.convDateDiff,ss);
  }
  /**
   * Gets dates difference conversion pattern with parameters 
   * replaced by the specified strings.
   * @param ss dates difference value expressions replacing parameters 
   *   within the pattern
   * @return dates difference conversion for the specified strings
   */
  public String getConvDateDiff(String ss[]) {
    return StringUtils.formatPatternNAP(this.convDateDiff,ss);
  }
  /**
   * Gets admin menu URL tree.
   * @return admin menu URL tree
   * @throws SQLException if there's a problem getting menu data from DB
   */
  public synchronized URLTreeItem[] getAdminMenu() throws SQLException {
    // Built once per role under this object's lock, which all three menu getters share.
    if (this.adminURLTree==null) {
      // ROLE_ADMIN picks the admin menu, ROLE_OBSERVER the observer menu and ROLE_USER the user menu.
      this.adminURLTree=this.getMenu(ROLE_ADMIN);
    }
    return this.adminURLTree;
  }
  /**
   * Gets observer menu URL tree.
   * @return observer menu URL tree
   * @throws SQLException if there's a problem getting menu data to DB
   */
  public synchronized URLTreeItem[] getObserverMenu() throws SQLException{
    if (this.observerURLTree==null) {
      this.observerURLTree=this.getMenu(ROLE_OBSERVER);
    }
    return this.observerURLTree;
  }
  /**
   * Gets user menu URL tree.
   * @return user menu URL tree
   * @throws SQLException if there's a problem getting menu data from DB
   */
  public synchronized URLTreeItem[] getUserMenu() throws SQLException {
    if (this.userURLTree==null) {
      this.userURLTree=this.getMenu(ROLE_USER);
    }
    return this.userURLTree;
  }
  /**
   * Gets menu URL tree.
   * @param roles menu roles to fetch
   * @return menu URL tree for the specified roles
   * @throws SQLException if there's a problem getting menu data from DB
   */
  private URLTreeItem[] getMenu(byte roles) throws SQLException {
    Connection c=null;
    try {
      c=this.dbsource.getConnection();
      // The return value is computed before the finally runs, so the tree is fully read from c
      // before c is released.
      return(URLTree.createFromDB(new MenuCreator(c,"t_menu",roles)));
    } finally {
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Sets user's password.
   * @param userName user name to set password for
   * @param password password to set
   * @throws SQLException in case of problems with database connection
   * @throws ParamInvalidException if the user is not found
   */
  public void setUserPassword(String userName,String password) 
        throws SQLException,ParamInvalidException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("UPDATE t_users SET f_password=? WHERE f_uin=?");
      // An unknown name throws ParamInvalidException here, after the statement is prepared; the
      // finally still closes it.
      short userUIN=this.getUserID(userName);
      // String.getBytes() uses the platform default charset. authorize, createUser and updateUser
      // crypt the same way, so stored and checked values match only while that charset stays the
      // same.
      ps.setString(1,this.crypter.crypt(password.getBytes()));
      ps.setShort(2,userUIN);
      ps.executeUpdate();
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets preferences for the specified user.
   * @param userName name of the user to get preferences for
   * @return preferences for the specified user
   * @throws SQLException if there's a problem interacting with DB
   * @throws ParamInvalidException if there isn't a user with such name
   */
  public Prefs getUserPrefs(String userName) 
      throws SQLException,ParamInvalidException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT f_locale,f_moneyprecision,f_menutype,f_shownotes"+
          " FROM t_preferences WHERE f_useruin=?");
      ps.setShort(1,this.getUserID(userName));
      ResultSet rs=ps.executeQuery();
      // A user without a t_preferences row gets the defaults of new Prefs(); nothing is written
      // here.
      if (rs.next()) {
        Prefs result=new Prefs(CommonDB.cb(rs.getShort(1)),
          CommonDB.cb(rs.getShort(2)),CommonDB.cb(rs.getShort(3)),rs.getBoolean(4));
        rs.close();
        return result;
      } else {
        return new Prefs();
      }
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Sets preferences for the specified user.
   * @param userName name of the user to set preferences for
   * @param prefs preferences to set
   * @throws SQLException if there's a problem interacting with DB
   * @throws ParamInvalidException if there isn't a user with such name
   */
  public void setUserPrefs(String userName,Prefs prefs) 
      throws SQLException,ParamInvalidException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT f_moneyprecision FROM t_preferences"+
          " WHERE f_useruin=?");
      short userUIN=this.getUserID(userName);
      ps.setShort(1,userUIN);
      ResultSet rs=ps.executeQuery();
      String query;
      // An existing row is updated, otherwise one is inserted. Both statements list the five
      // parameters in the same order with f_useruin last, so the setter calls below serve either.
      if (rs.next()) {
        query="UPDATE t_preferences SET f_locale=?,f_moneyprecision=?,"+
          "f_menutype=?,f_shownotes=? WHERE f_useruin=?";
      } else {
        query="INSERT INTO t_preferences "+
          "(f_locale,f_moneyprecision,f_menutype,f_shownotes,f_useruin) "+
          "VALUES (?,?,?,?,?)";
      }
      // The probe result and statement are closed before ps is reused for the write.
      rs.close();
      ps.close();
      ps=c.prepareStatement(query);
      ps.setByte(1,prefs.getLocaleID());
      ps.setByte(2,prefs.getPrecision());
      ps.setByte(3,prefs.getMenuType());
      ps.setBoolean(4,prefs.getShowNotes());
      ps.setShort(5,userUIN);
      ps.executeUpdate();
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Authorizes user by the specified params and increments 
   * his bruteforce protector counter if it fails.
   * @param userName username to authorize
   * @param password password to authorize
   * @return true if authorization was successful, false if not
   * @throws SQLException in case of problems with database connection
   */
  public boolean authorize(String userName,String password) 
      throws SQLException {
    // signals a failed authorization
    class AuthFailureException extends Exception {
    }
    // Looked up in the cache, not the database. A t_users row added by other means cannot log in
    // until this object is constructed again.
    Short userUIN=(Short)this.users.get(userName);
    try {
      // An unknown name takes the same failure path as a wrong password, so brute.nextFailure
      // receives a null uin in that case. The local exception only routes both failures to the one
      // catch below.
      if (userUIN==null) throw new AuthFailureException();
      Connection c=null;
      PreparedStatement ps=null;
      try {
        c=this.dbsource.getConnection();
        // Counts rows with this uin and the crypted password; only exactly one match counts as
        // success.
        ps=c.prepareStatement("SELECT COUNT(f_uin) FROM t_users"+
            " WHERE f_uin=? and f_password=?");
        ps.setShort(1,userUIN.shortValue());
        ps.setString(2,this.crypter.crypt(password.getBytes()));
        ResultSet rs=ps.executeQuery();
        rs.next();
        if (rs.getInt(1)==1) {
          // Success is reported to the bruteforce preventor before returning. A failure is
          // reported once, in the catch, whichever check failed.
          this.brute.success(userUIN);
          return true;
        } else {
          rs.close();
          throw new AuthFailureException();
        }
      } finally {
        DBUtils.safeCloseStatement(ps);
        this.dbsource.releaseConnectionSafe(c);
      }
    } catch (AuthFailureException afe) {
      // increment the bruteforce protector counter
      this.brute.nextFailure(userUIN);
      return false;
    }
  }
  /**
   * Gets role for the specified user.
   * @param userName name of the user to get role for
   * @return role for the specified user
   * @throws SQLException if there's a problem interacting with DB
   * @throws ParamInvalidException if there isn't a user with such name
   * @see com.oblaro.cachalot.uiu.Client
   */
  public byte getUserRole(String userName) 
      throws SQLException,ParamInvalidException {
    // Name to uin comes from the cache; the role is joined through the user's t_useringroup row.
    short userID=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT g.f_role FROM t_groups g,t_useringroup r,t_users u "+
        "WHERE u.f_uin=? AND g.f_uin=r.f_groupuin AND r.f_useruin=u.f_uin");
      ps.setShort(1,userID);
      ResultSet rs=ps.executeQuery();
      // Every cached user is expected to have a group row. createUser always writes one, but
      // removeGroup deletes the rows of the group it removes, after which this reports an
      // integrity violation for that group's former members.
      if (rs.next()) {
        byte rl=CommonDB.cb(rs.getShort(1));
        rs.close();
        return rl;
      } else {
        throw new SQLException("DB integrity violation detected. "+
            "Try to restart server.");
      }
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets `users' user interface element.
   * @return array of user interface elements which 
   *   contain infromation about all users
   */
  public UIElement[] getUsers() {
    // One element per cached user, labelled with the name found back from its uin. The result is
    // ordered by UIElement's natural ordering, not by map order.
    Iterator i=this.users.values().iterator();
    UIElement[] result=new UIElement[this.users.size()];
    int index=0;
    while (i.hasNext()) {
      Short curuin=(Short)i.next();
      result[index]=new UIElement(curuin,(String)
          StoringUtils.getKeyByValue(this.users,curuin));
      index++;
    }
    Arrays.sort(result);
    return result;
  }
  /**
   * Checks whether the specified id corresponds to an existing user id.
   * @param id id string to check
   * @return true if the specified id corresponds to an existing id,
   *   false if not
   */
  public boolean isValidUserID(short id) {
    return this.users.containsValue(new Short(id));
  }
  /**
   * Gets user name by id.
   * @param id id to get username by
   * @return name of the user having the specified id
   * @throws ParamInvalidException if user having such 
   *   id does not exist
   */
  public String getUserNameByID(short id) throws ParamInvalidException {
    // Reverse lookup in the name -> uin map; null means no such uin.
    String result=(String)StoringUtils.getKeyByValue(this.users,new Short(id));
    if (result==null) throw new ParamInvalidException(UserCard.parID());
    return result;
  }
  /**
   * Gets user by id.
   * @param id user id
   * @return user having the specified id
   * @throws SQLException in case of problems with getting the requested user
   * @throws ParamInvalidException if user having such uin does not exist
   */
  public User getUserByID(short id) 
      throws SQLException,ParamInvalidException {
    // The name comes from the cache and the other fields from the database. Coefficients come from
    // the usercoefs cache and are null when the user has none.
    String uname=this.getUserNameByID(id);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT u.f_name,u.f_description,r.f_groupuin "+
          "FROM t_users u,t_useringroup r "+
          "WHERE u.f_uin=? AND r.f_useruin=u.f_uin");
      ps.setShort(1,id);
      ResultSet rs=ps.executeQuery();
      // No row means the uin is cached but has no t_users row or no t_useringroup row.
      if (rs.next()) {
        String ufname=rs.getString(1);
        String udescr=rs.getString(2);
        byte gid=CommonDB.cb(rs.getShort(3));
        rs.close();
        ps.close();
        return new User(id,uname,ufname,udescr,gid,(Coefs)StoringUtils.
            getKeyByValue(this.usercoefs,new Short(id)));
      } else {
        throw new SQLException("DB integrity violation detected. "+
            "Try to restart server.");
      }
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets user id by name.
   * @param u user name to get id by
   * @return id of the user having the specified name
   * @throws ParamInvalidException if the user having such name does not exist
   */
  public short getUserID(String u) throws ParamInvalidException {
    Short result=(Short)this.users.get(u);
    if (result==null) throw new ParamInvalidException(UserCard.parName());
    return result.shortValue();
  }
  /**
   * Gets user id by name, ignoring case.
   * @param u user name to get id by
   * @return id of the user having the specified name (case ignored), 
   *   or 0 if there isn't such
   */
  public short getUserIDIgnoreCase(String u) {
    // Returning 0 works as not found because uin 0 is never cached: cache() skips it and
    // newShortUIN never returns it. If two names differ only in case, HashMap iteration order
    // decides which one matches.
    Iterator i=this.users.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry e=(Map.Entry)i.next();
      if (u.equalsIgnoreCase((String)e.getKey())) 
          return ((Short)e.getValue()).shortValue();
    }
    return 0;
  }
  /**
   * Creates user.
   * @param u user to create
   * @return id of the created user
   * @throws SQLException if there appeared a problem with DB
   * @throws NoFreeUINException if there's no free id for this user
   */
  public short createUser(User u) throws SQLException,NoFreeUINException {
    // The uin is chosen from the cached uins alone, before anything is written.
    short newUserUIN=newShortUIN(this.users.values(),"user");
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("INSERT INTO t_users "+
          "(f_nick,f_name,f_password,f_uin,f_description) "+
          "VALUES (?,?,?,?,?)");
      ps.setString(1,u.getName());
      ps.setString(2,u.getRealName());
      ps.setString(3,this.crypter.crypt(u.getPassword().getBytes()));
      ps.setShort(4,newUserUIN);
      ps.setString(5,u.getDescr());
      ps.executeUpdate();
      ps.close();
      // Each user gets exactly one group row. getUserRole and getUserByID rely on it.
      ps=c.prepareStatement("INSERT INTO t_useringroup (f_useruin,f_groupuin) VALUES (?,?)");
      ps.setShort(1,newUserUIN);
      ps.setShort(2,CommonDB.cb(u.getGroupID()));
      ps.executeUpdate();
      ps.close();
      // Coefficients are optional. Without them no t_usercoefs row is written and usercoefs gets
      // no entry.
      if (u.getCoefs()!=null) {
        ps=c.prepareStatement("INSERT INTO t_usercoefs "+
            "(f_useruin,f_hourcoef,f_intrafficcoef,f_outtrafficcoef) VALUES "+
            "(?,?,?,?)");
        ps.setShort(1,newUserUIN);
        ps.setDouble(2,u.getCoefs().hour);
        ps.setDouble(3,u.getCoefs().inTraffic);
        ps.setDouble(4,u.getCoefs().outTraffic);
        ps.executeUpdate();
        this.usercoefs.put(u.getCoefs(),new Short(newUserUIN));
      }
      // The caches are updated only after every insert has run, so an exception above leaves the
      // user out of the cache.
      this.users.put(u.getName(),new Short(newUserUIN));
      // The caller's object receives the new uin as well as the return value.
      u.setID(newUserUIN);
      return newUserUIN;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Updates user.
   * @param u user to update; if password is null, it's not updated 
   *   in the database
   * @throws SQLException in case of problems with database connection
   */
  public void updateUser(User u) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      short uin=u.getID();
      c=this.dbsource.getConnection();
      String newpass=u.getPassword();
      // A null password keeps the stored one. The parameter list is one shorter then, so the uin
      // moves from index 5 to index 4 below.
      if (newpass!=null) {
        ps=c.prepareStatement("UPDATE t_users SET f_nick=?,f_name=?,"+
            "f_description=?,f_password=? WHERE f_uin=?");
      } else {
        ps=c.prepareStatement("UPDATE t_users SET f_nick=?,f_name=?,"+
            "f_description=? WHERE f_uin=?");
      }
      ps.setString(1,u.getName());
      ps.setString(2,u.getRealName());
      ps.setString(3,u.getDescr());
      if (newpass!=null) {
        ps.setString(4,this.crypter.crypt(newpass.getBytes()));
        ps.setShort(5,uin);
      } else {
        ps.setShort(4,uin);
      }
      ps.executeUpdate();
      ps.close();
      ps=c.prepareStatement("UPDATE t_useringroup SET f_groupuin=? "+
          "WHERE f_useruin=?");
      ps.setShort(1,CommonDB.cb(u.getGroupID()));
      ps.setShort(2,uin);
      ps.executeUpdate();
      ps.close();
      // Whether a coefficient row exists decides between update, insert and delete below.
      ps=c.prepareStatement("SELECT COUNT(f_hourcoef) FROM t_usercoefs "+
          "WHERE f_useruin=?");
      ps.setShort(1,uin);
      ResultSet rs=ps.executeQuery();
      rs.next();
      boolean ucexists=(rs.getInt(1)!=0);
      rs.close();
      ps.close();
      Short uinobj=new Short(uin);
      // Given coefficients update the existing row or insert one. Both statements put f_useruin
      // fourth, so the same setters serve either.
      if (u.getCoefs()!=null) {
        if (ucexists) {
          ps=c.prepareStatement("UPDATE t_usercoefs SET f_hourcoef=?,"+
              "f_intrafficcoef=?,f_outtrafficcoef=? WHERE f_useruin=?");
        } else {
          ps=c.prepareStatement("INSERT INTO t_usercoefs "+
              "(f_hourcoef,f_intrafficcoef,f_outtrafficcoef,f_useruin) VALUES "+
              "(?,?,?,?)");
        }
        ps.setDouble(1,u.getCoefs().hour);
        ps.setDouble(2,u.getCoefs().inTraffic);
        ps.setDouble(3,u.getCoefs().outTraffic);
        ps.setShort(4,uin);
        ps.executeUpdate();
        // The old entry is found by uin, because the map is keyed by coefficients that may just
        // have changed.
        this.usercoefs.remove(StoringUtils.getKeyByValue(this.usercoefs,uinobj));
        this.usercoefs.put(u.getCoefs(),uinobj);
      } else {
        // No coefficients: any existing row is deleted along with its cache entry.
        if (ucexists) {
          ps=c.prepareStatement("DELETE FROM t_usercoefs WHERE f_useruin=?");
          ps.setShort(1,uin);
          ps.executeUpdate();
          this.usercoefs.remove(StoringUtils.getKeyByValue(this.usercoefs,uinobj));
        }
      }
      // Removing by uin before putting handles a rename. A plain put would leave the old name
      // mapped to the same uin.
      this.users.remove(StoringUtils.getKeyByValue(this.users,uinobj));
      this.users.put(u.getName(),uinobj);
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Removes user.
   * @param uin uin of the user to be removed
   * @return name of the removed user
   * @throws SQLException if there appeared a problem with DB
   */
  public String removeUser(short uin) throws SQLException {
    // Plugin performers clean up their own data first. If one of them throws, none of the tables
    // below has been touched yet.
    for (int i=0;i<performers.length;i++) {
      performers[i].removeUser(uin);
    }
    Connection c=null;
    PreparedStatement ps=null;
    try {
      // Traffic is deleted before any session, because the EXISTS subqueries need the session rows
      // to find the time windows. A traffic row goes if it is of the session's host and its f_moment
      // lies between logon and logoff of any session where this uin is the user or the cashier. An
      // open session (null logoff) counts as still running, so its host's traffic after its logon
      // matches.
      c=this.dbsource.getConnection();
      // first: remove traffic of the sessions where the user is user 
      // or cashier, the sessions themselves are not removed yet
      ps=c.prepareStatement("DELETE FROM t_intraffic "+
          "WHERE EXISTS(SELECT 0 FROM t_sessions s "+
          "WHERE (s.f_useruin=? OR s.f_cashier=?) "+
          "AND s.f_host=t_intraffic.f_host AND s.f_logon<=f_moment "+
          "AND (s.f_logoff>=f_moment OR (s.f_logoff IS NULL)))");
      ps.setShort(1,uin);
      ps.setShort(2,uin);
      ps.executeUpdate();
      ps.close();
      // Same window test for outgoing traffic. It too must run before any session row is removed.
      ps=c.prepareStatement("DELETE FROM t_outtraffic "+
          "WHERE EXISTS(SELECT 0 FROM t_sessions s "+
          "WHERE (s.f_useruin=? OR s.f_cashier=?) "+
          "AND s.f_host=t_outtraffic.f_host AND s.f_logon<=f_moment "+
          "AND (s.f_logoff>=f_moment OR (s.f_logoff IS NULL)))");
      ps.setShort(1,uin);
      ps.setShort(2,uin);
      ps.executeUpdate();
      ps.close();
      // second: remove sessions where the user is cashier
      ps=c.prepareStatement("DELETE FROM t_sessions WHERE f_cashier=?");
      // f_cashier holds the uin of the user who took the payment (see doPayment), so the sessions
      // he cashed go too. His own sessions go with t_sessions in the usertables loop below.
      ps.setShort(1,uin);
      ps.executeUpdate();
      ps.close();
      // third: remove all related records in other tables
      for (int i=0;i<this.usertables.length;i++) {
        // Every table with an f_useruin column has to be listed in usertables, or its rows outlive
        // the user. The table name is pasted into the SQL text, not bound.
        ps=c.prepareStatement("DELETE FROM "+this.usertables[i]+
            " WHERE f_useruin=?");
        ps.setShort(1,uin);
        ps.executeUpdate();
        ps.close();
      }
      // The t_users row goes last, after every row that holds this uin.
      ps=c.prepareStatement("DELETE FROM t_users WHERE f_uin=?");
      ps.setShort(1,uin);
      ps.executeUpdate();
      Short uinobj=new Short(uin);
      // The name is read before the entry is dropped, so it can be returned; it is null if the uin
      // was not cached.
      String uname=(String)StoringUtils.getKeyByValue(this.users,uinobj);
      this.usercoefs.remove(StoringUtils.getKeyByValue(this.usercoefs,uinobj));
      this.users.remove(uname);
      return uname;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets `groups' user interface element.
   * @return array of user interface elements which 
   *   contain infromation about all groups
   */
  public UIElement[] getGroups() {
    Iterator i=this.groups.values().iterator();
    UIElement[] result=new UIElement[this.groups.size()];
    int index=0;
    while (i.hasNext()) {
      Byte curuin=(Byte)i.next();
      result[index]=new UIElement((short)curuin.byteValue(),
          (String)StoringUtils.getKeyByValue(this.groups,curuin));
      index++;
    }
    Arrays.sort(result);
    return result;
  }
  /**
   * Checks whether the specified id corresponds to an 
   * existing group id.
   * @param id string to check
   * @return true if the specified id corresponds to an existing group id,
   *   false if not
   */
  public boolean isValidGroupID(byte id) {
    return this.groups.containsValue(new Byte(id));
  }
  /**
   * Gets group name by id.
   * @param id id to get groupname by
   * @return name of the group having the specified id
   * @throws ParamInvalidException if group having such 
   *   id does not exist
   */
  public String getGroupNameByID(byte id) throws ParamInvalidException {
    String result=(String)StoringUtils.
        getKeyByValue(this.groups,new Byte(id));
    if (result==null) throw new ParamInvalidException(GroupCard.parID());
    return result;
  }
  /**
   * Gets group by id.
   * @param id group id
   * @return group having the specified id
   * @throws SQLException in case of problems with getting the requested group
   * @throws ParamInvalidException if group having such uin does not exist
   */
  public Group getGroupByID(byte id) 
      throws SQLException,ParamInvalidException {
    Byte idObj=new Byte(id);
    String uname=this.getGroupNameByID(id);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT f_role,f_description "+
          "FROM t_groups "+
          "WHERE f_uin=?");
      ps.setShort(1,CommonDB.cb(id));
      ResultSet rs=ps.executeQuery();
      if (rs.next()) {
        byte role=CommonDB.cb(rs.getShort(1));
        String descr=rs.getString(2);
        rs.close();
        return new Group(id,role,uname,descr,(Coefs)StoringUtils.
            getKeyByValue(this.groupcoefs,idObj));
      } else {
        throw new SQLException("DB integrity violation detected. "+
            "Try to restart server.");
      }
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets group id by name.
   * @param g group name to get id by
   * @return id of group having the specified name or 0 
   *   if group having such name does not exist
   */
  public byte getGroupID(String g) {
    // 0 is the not-found value here, where getUserID throws instead.
    Byte result=(Byte)this.groups.get(g);
    if (result==null) return 0;
    return result.byteValue();
  }
  /**
   * Gets group id by name, ignoring case.
   * @param g group name to get id by
   * @return id of the group having the specified name (case ignored), 
   *   or 0 if there isn't such
   */
  public byte getGroupIDIgnoreCase(String g) {
    Iterator i=this.groups.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry e=(Map.Entry)i.next();
      if (g.equalsIgnoreCase((String)e.getKey())) 
          return ((Byte)e.getValue()).byteValue();
    }
    return 0;
  }
  /**
   * Creates group.
   * @param g group to create
   * @return id of the created group
   * @throws SQLException if there appeared a problem with DB
   * @throws NoFreeUINException if there's no free id for this group
   */
  public byte createGroup(Group g) throws SQLException,NoFreeUINException {
    byte newGroupUIN=newByteUIN(this.groups.values(),"group");
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("INSERT INTO t_groups "+
          "(f_name,f_uin,f_role,f_description,f_hourcoef,"+
          "f_intrafficcoef,f_outtrafficcoef) "+
          "VALUES (?,?,?,?,?,?,?)");
      ps.setString(1,g.getName());
      ps.setShort(2,CommonDB.cb(newGroupUIN));
      ps.setByte(3,g.role);
      ps.setString(4,g.getDescr());
      ps.setDouble(5,g.coefs.hour);
      ps.setDouble(6,g.coefs.inTraffic);
      ps.setDouble(7,g.coefs.outTraffic);
      ps.executeUpdate();
      Byte newGroupUINObj=new Byte(newGroupUIN);
      this.groups.put(g.getName(),newGroupUINObj);
      this.groupcoefs.put(g.coefs,newGroupUINObj);
      g.setID(newGroupUIN);
      return newGroupUIN;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Updates group.
   * @param g group to update;
   * @throws SQLException in case of problems with database connection
   */
  public void updateGroup(Group g) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("UPDATE t_groups SET f_name=?,f_role=?,"+
        "f_description=?,f_hourcoef=?,f_intrafficcoef=?,f_outtrafficcoef=? "+
        "WHERE f_uin=?");
      ps.setString(1,g.getName());
      ps.setByte(2,g.role);
      ps.setString(3,g.getDescr());
      ps.setDouble(4,g.coefs.hour);
      ps.setDouble(5,g.coefs.inTraffic);
      ps.setDouble(6,g.coefs.outTraffic);
      ps.setShort(7,CommonDB.cb((byte)g.getID()));
      ps.executeUpdate();
      Byte gidobj=new Byte((byte)g.getID());
      this.groups.remove(StoringUtils.getKeyByValue(this.groups,gidobj));
      this.groups.put(g.getName(),gidobj);
      this.groupcoefs.remove(StoringUtils.getKeyByValue(this.groupcoefs,gidobj));
      this.groupcoefs.put(g.coefs,gidobj);
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Removes group.
   * @param gid gid of the group to be removed
   * @return name of the removed group
   * @throws SQLException if there appeared a problem with DB
   */
  public String removeGroup(byte gid) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // Membership rows of the group are deleted, so users still in it lose their group row.
      // isGroupEmpty tells beforehand whether that would happen.
      ps=c.prepareStatement("DELETE FROM t_useringroup WHERE f_groupuin=?");
      ps.setShort(1,CommonDB.cb(gid));
      ps.executeUpdate();
      ps.close();
      ps=c.prepareStatement("DELETE FROM t_groups WHERE f_uin=?");
      ps.setShort(1,CommonDB.cb(gid));
      ps.executeUpdate();
      Byte gobj=new Byte(gid);
      String gname=(String)StoringUtils.getKeyByValue(this.groups,gobj);
      this.groupcoefs.remove(StoringUtils.getKeyByValue(this.groupcoefs,gobj));
      this.groups.remove(gname);
      return gname;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Checks whether the specified group is empty.
   * @param gid uin of the group to check
   * @return true either if the specified group contains no users, 
   *   false else
   * @throws SQLException in case of problem with DB
   */
  public boolean isGroupEmpty(byte gid) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT COUNT(f_useruin) "+
          "FROM t_useringroup "+
          "WHERE f_groupuin=?");
      ps.setShort(1,CommonDB.cb(gid));
      ResultSet rs=ps.executeQuery();
      rs.next();
      boolean result=(rs.getInt(1)==0);
      rs.close();
      return result;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets `hosts' user interface element.
   * @return array of user interface elements which 
   *   contain infromation about all hosts
   */
  public UIElement[] getHosts() {
    // Built from hostnames, while isValidHostID checks hosts. createHost, updateHost and
    // removeHost change both maps together.
    Iterator i=this.hostnames.values().iterator();
    UIElement[] result=new UIElement[this.hostnames.size()];
    short index=0;
    while (i.hasNext()) {
      Byte curuin=(Byte)i.next();
      result[index]=new UIElement((short)curuin.byteValue(),
          (String)StoringUtils.getKeyByValue(this.hostnames,curuin));
      index++;
    }
    Arrays.sort(result);
    return result;
  }
  /**
   * Checks whether the specified id corresponds to an existing host id.
   * @param id uin of the host to check
   * @return true if the specified uin corresponds to an existing host uin,
   *   false if not
   */
  public boolean isValidHostID(byte id) {
    return this.hosts.containsKey(new Byte(id));
  }
  /**
   * Gets host name by id.
   * @param id id to get hostname by
   * @return name of the host having the specified id
   * @throws ParamInvalidException if host having such 
   *   id does not exist
   */
  public String getHostNameByID(byte id) throws ParamInvalidException {
    String result=(String)StoringUtils.getKeyByValue(this.hostnames,new Byte(id));
    if (result==null) throw new ParamInvalidException(HostCard.parID());
    return result;
  }
  /**
   * Gets host by id.
   * @param id host id
   * @return host having the specified id or null if there's no such
   * @throws SQLException in case of problems with getting the requested host
   */
  public Host getHostByID(byte id) throws SQLException {
    // An unknown uin returns null instead of throwing. The address always comes from the cache,
    // never from t_hosts.
    IP addr=(IP)this.hosts.get(new Byte(id));
    if (addr==null) return null;
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // uin is unique
      ps=c.prepareStatement("SELECT f_name,f_combinetraffic,f_description FROM t_hosts WHERE f_uin=?");
      ps.setShort(1,CommonDB.cb(id));
      ResultSet rs=ps.executeQuery();
      if (rs.next()) {
        Host h=new Host(id,addr,rs.getString(1),rs.getBoolean(2),rs.getString(3));
        rs.close();
        ps.close();
        // Ports are read after ps is closed, on the same connection, before the finally releases
        // it.
        h.setPriviledgedPorts(CommonDB.getHostPriviledgedPorts(c,(short)id));
        return h;
      } else {
        throw new SQLException("DB integrity violation detected. Try to restart server.");
      }
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets host by ip address.
   * @param ip ip to get host by
   * @return host with such ip or null if there's no such
   * @throws SQLException in case of problems with getting the requested host
   */
  public Host getHostByIP(IP ip)
      throws SQLException {
    Byte uin=(Byte)StoringUtils.getKeyByValue(this.hosts,ip);
    if (uin==null) return null;
    return this.getHostByID(uin.byteValue());
  }
  /**
   * Gets host by name.
   * @param hn host name to get host by
   * @return host with such name or null if there's no such
   * @throws SQLException in case of problems with getting the requested host
   */
  public Host getHostByName(String hn)
      throws SQLException {
    Byte uin=(Byte)this.hostnames.get(hn);
    if (uin==null) return null;
    return this.getHostByID(uin.byteValue());
  }
  /**
   * Gets host by name, ignoring case.
   * @param hn host name to get host by
   * @return host with such name (case ignored) or null if there's no such
   * @throws SQLException in case of problems with getting the requested host
   */
  public Host getHostByNameIgnoreCase(String hn)
      throws SQLException {
    // Like the other ignore-case lookups this walks all names, and with names differing only in
    // case the HashMap order decides.
    Iterator i=this.hostnames.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry e=(Map.Entry)i.next();
      if (hn.equalsIgnoreCase((String)e.getKey())) return this.getHostByID(((Byte)e.getValue()).byteValue());
    }
    return null;
  }
  /**
   * Creates new host.
   * @param h host to create
   * @return id of the newly created host
   * @throws SQLException if there appeared a problem with DB
   * @throws NoFreeUINException if there's no free uid for the specified 
   *   ip address
   * @throws ParamDistortedException if the maximum number of hosts 
   *   has been reached
   */
  public byte createHost(Host h) throws SQLException,NoFreeUINException {
    // eid caps the number of hosts. Creation is refused once the count reaches it, with eids as
    // the message.
    if (this.hosts.size()==this.eid) {
      throw new ParamDistortedException(this.eids);
    }
    // Host uins are allocated from the keys of hosts.
    byte uin=newByteUIN(this.hosts.keySet(),"host");
    Byte uinObj=new Byte(uin);
    short sUin=CommonDB.cb(uin);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("INSERT INTO t_hosts (f_address1,f_address2,f_address3,"+
        "f_address4,f_address,f_combinetraffic,f_name,f_description,f_uin)"+
        " VALUES (?,?,?,?,?,?,?,?,?)");
      // The four octets go into separate columns, which cache() uses to rebuild the IP. The text
      // form is stored in f_address as well.
      byte[] addr=h.getIP().getAddress();
      for (byte i=0;i<4;i++) {
        ps.setShort(i+1,CommonDB.cb(addr[i]));
      }
      ps.setString(5,h.getIP().toString());
      ps.setBoolean(6,h.getCombineTraffic());
      ps.setString(7,h.getName());
      ps.setString(8,h.getDescr());
      ps.setShort(9,sUin);
      ps.executeUpdate();
      ps.close();
      // Ports are inserted on the same connection, after the host row exists and before the caches
      // change.
      this.setHostPriviledgedPorts(c,(short)uin,h.getPriviledgedPorts());
      this.hosts.put(uinObj,h.getIP());
      this.hostnames.put(h.getName(),uinObj);
      h.setID(uin);
      return uin;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Updates host.
   * @param h host to update
   * @throws SQLException if there appeared a problem with DB
   */
  public void updateHost(Host h) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    short uin=CommonDB.cb((byte)h.getID());
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("UPDATE t_hosts SET f_address1=?,f_address2=?,f_address3=?,"+
        "f_address4=?,f_address=?,f_combinetraffic=?,f_name=?,f_description=? WHERE f_uin=?");
      byte[] addr=h.getIP().getAddress();
      for (byte i=0;i<4;i++) {
        ps.setShort(i+1,CommonDB.cb(addr[i]));
      }
      ps.setString(5,h.getIP().toString());
      ps.setBoolean(6,h.getCombineTraffic());
      ps.setString(7,h.getName());
      ps.setString(8,h.getDescr());
      ps.setShort(9,uin);
      ps.executeUpdate();
      ps.close();
      // update priviledged ports
      ps=c.prepareStatement("DELETE FROM t_hostpriviledgedports WHERE f_host=?");
      // Ports are replaced, not merged: all rows for the host are deleted and the current list is
      // inserted again.
      ps.setShort(1,uin);
      ps.executeUpdate();
      ps.close();
      this.setHostPriviledgedPorts(c,uin,h.getPriviledgedPorts());
      Byte uinObj=new Byte((byte)h.getID());
      this.hosts.remove(uinObj);
      this.hosts.put(uinObj,h.getIP());
      this.hostnames.remove(StoringUtils.getKeyByValue(this.hostnames,uinObj));
      this.hostnames.put(h.getName(),uinObj);
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Removes host.
   * @param uin uin of the host to be removed
   * @return name of the removed host
   * @throws SQLException if there appeared a problem with DB
   */
  public String removeHost(byte uin) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    short sUin=CommonDB.cb(uin);
    try {
      c=this.dbsource.getConnection();
      // first: remove the host's sessions
      ps=c.prepareStatement("DELETE FROM t_sessions WHERE f_host=?");
      // Sessions, traffic and priviledged ports of the host go before the t_hosts row itself.
      ps.setShort(1,sUin);
      ps.executeUpdate();
      ps.close();
      // second: remove all related records in other tables
      ps=c.prepareStatement("DELETE FROM t_intraffic WHERE f_host=?");
      ps.setShort(1,sUin);
      ps.executeUpdate();
      ps.close();
      ps=c.prepareStatement("DELETE FROM t_outtraffic WHERE f_host=?");
      ps.setShort(1,sUin);
      ps.executeUpdate();
      ps.close();
      this.removeHostPriviledgedPorts(c,sUin);
      ps=c.prepareStatement("DELETE FROM t_hosts WHERE f_uin=?");
      ps.setShort(1,sUin);
      ps.executeUpdate();
      ps.close();
      Byte uinObj=new Byte(uin);
      String hname=(String)StoringUtils.getKeyByValue(this.hostnames,uinObj);
      this.hostnames.remove(hname);
      this.hosts.remove(uinObj);
      return hname;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Sets priviledged ports for host.
   * @param c connection to use
   * @param host uin of the host to set ports to
   * @param ports ports to set
   * @throws SQLException if there's a connection problem
   */
  private void setHostPriviledgedPorts(Connection c,short host,
      IntegerIntervalsList ports) throws SQLException {
    PreparedStatement ps=null;
    // ports must be non-null; an empty list inserts nothing.
    Iterator i=ports.intervals.iterator();
    try {
      ps=c.prepareStatement("INSERT INTO t_hostpriviledgedports "+
        "(f_host, f_startnumber, f_endnumber) VALUES (?,?,?)");
      // The host parameter is set once. JDBC keeps it across executions, so only the interval ends
      // change per row.
      ps.setShort(1,host);
      while (i.hasNext()) {
        IntegerInterval curint=(IntegerInterval)i.next();
        // The (short) cast keeps the low 16 bits, so a bound above 32767 is stored negative: 40000
        // becomes -25536.
        ps.setShort(2,(short)curint.a);
        ps.setShort(3,(short)curint.b);
        ps.executeUpdate();
      }
    } finally {
      DBUtils.safeCloseStatement(ps);
    }
  }
  /**
   * Removes priviledged ports for host.
   * @param c connection to use
   * @param host uin of the host to remove ports for
   * @throws SQLException if there's a connection problem
   */
  private void removeHostPriviledgedPorts(Connection c,short host)
      throws SQLException {
    PreparedStatement ps=null;
    try {
      ps=c.prepareStatement("DELETE FROM t_hostpriviledgedports "+
        "WHERE f_host=?");
      ps.setShort(1,host);
      ps.executeUpdate();
    } finally {
      DBUtils.safeCloseStatement(ps);
    }
  }
  /**
   * Gets prices.
   * @return prices
   */
  public Prices getPrices() {
    return this.prices;
  }
  /**
   * Sets prices.
   * @param p prices to set
   * @throws SQLException if a problem occured with the database
   */
  public void setPrices(Prices p) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // There is no WHERE clause, so every t_generaldata row gets these values, while cache()
      // reads only the first row.
      ps=c.prepareStatement("UPDATE t_generaldata SET f_hourprice=?,"+
          "f_intrafficprice=?,f_outtrafficprice=?,f_amountdifference=?");
      ps.setDouble(1,(double)p.getHourPrice());
      ps.setDouble(2,(double)p.getInTrafficPrice());
      ps.setDouble(3,(double)p.getOutTrafficPrice());
      ps.setInt(4,p.getDifference());
      ps.executeUpdate();
      // The cache switches to p only after the update ran. The object itself is kept, not copied.
      this.prices=p;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets usage preset id by name.
   * @param userName name of the user whose preset is being scanned
   * @param n preset name to get id by
   * @return usage preset id of the preset having the specified name,
   *   or 0 if there is not a preset with such name for the user
   * @throws SQLException if there is a problem with the database
   * @throws ParamInvalidException if there is not a user with 
   *   such name
   */
  public byte getUsagePresetID(String userName,String n) 
      throws SQLException,ParamInvalidException {
    return this.getPresetID("t_usagepresets",userName,n);
  }
  /**
   * Creates usage preset.
   * @param userName name of the user whose preset is being created
   * @param p preset to create
   * @return uin of the created preset
   * @throws SQLException if there appeared a problem with DB
   * @throws NoFreeUINException if there's no free uin for this preset for 
   *   the specified user
   * @throws ParamInvalidException if there is not a user with the specified 
   *   name
   */
  public byte createUsagePreset(String userName,UsagePreset p) 
      throws SQLException,NoFreeUINException,ParamInvalidException {
    short userid=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // Preset uins are per user. The new one only has to differ from this user's other usage
      // presets.
      ps=c.prepareStatement("SELECT f_uin FROM t_usagepresets WHERE f_useruin=?");
      ps.setShort(1,userid);
      ResultSet rs=ps.executeQuery();
      ArrayList uins=new ArrayList();
      while (rs.next()) {
        uins.add(new Byte(CommonDB.cb(rs.getShort(1))));
      }
      rs.close();
      ps.close();
      // NoFreeUINException when no uin is left beside the ones collected above.
      byte newUIN=newByteUIN(uins,"upreset");
      ps=c.prepareStatement("INSERT INTO t_usagepresets (f_useruin,f_uin,f_name,"+
        "f_fromdate,f_todate,f_nicknameon,f_nickname,f_groupnameon,f_groupname,"+
        "f_hostfromon,f_hostfrom,f_hosttoon,f_hostto,f_porttoon,f_portto,"+
        "f_recordtype,f_sessionlogondateon,f_sessionlogoffdateon,f_totalperiodon,"+
        "f_totalperiodtime,f_totalperiodtype,f_timeon,f_trafficinon,"+
        "f_trafficouton,f_trafficallon,f_amountcalculatedon,f_amountcollectedon)"+
        "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
      // Parameter order must follow the column list above, 27 values in all.
      ps.setShort(1,userid);
      ps.setShort(2,CommonDB.cb(newUIN));
      ps.setString(3,p.getName());
      ps.setString(4,p.fromDate);
      ps.setString(5,p.toDate);
      ps.setBoolean(6,p.nickNameOn);
      ps.setString(7,p.nickName);
      ps.setBoolean(8,p.groupOn);
      ps.setString(9,p.group);
      ps.setBoolean(10,p.hostFromOn);
      ps.setString(11,p.hostFrom);
      ps.setBoolean(12,p.hostToOn);
      ps.setString(13,p.hostTo);
      ps.setBoolean(14,p.portToOn);
      ps.setString(15,p.portTo);
      ps.setBoolean(16,p.recordType);
      ps.setBoolean(17,p.sessionLogonDateOn);
      ps.setBoolean(18,p.sessionLogoffDateOn);
      ps.setBoolean(19,p.periodOn);
      ps.setShort(20,p.period.getTime());
      ps.setByte(21,p.period.getType());
      ps.setBoolean(22,p.timeOn);
      ps.setBoolean(23,p.trafficInOn);
      ps.setBoolean(24,p.trafficOutOn);
      ps.setBoolean(25,p.trafficAllOn);
      ps.setBoolean(26,p.amountCalculatedOn);
      ps.setBoolean(27,p.amountCollectedOn);
      ps.executeUpdate();
      p.setID(newUIN);
      return newUIN;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Updates usage preset.
   * @param userName name of the user whose preset is being updated
   * @param p preset to update; the id of one of the user's usage presets
   *   must be set
   * @throws SQLException in case of problems with database connection
   * @throws ParamInvalidException if there isn't a user with the specified name
   */
  public void updateUsagePreset(String userName,UsagePreset p)
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("UPDATE t_usagepresets SET f_useruin=?,"+
        "f_uin=?,f_name=?,f_fromdate=?,f_todate=?,f_nicknameon=?,f_nickname=?,"+
        "f_groupnameon=?,f_groupname=?,f_hostfromon=?,f_hostfrom=?,f_hosttoon=?,"+
        "f_hostto=?,f_porttoon=?,f_portto=?,f_recordtype=?,f_sessionlogondateon=?,"+
        "f_sessionlogoffdateon=?,f_totalperiodon=?,f_totalperiodtime=?,"+
        "f_totalperiodtype=?,f_timeon=?,f_trafficinon=?,f_trafficouton=?,"+
        "f_trafficallon=?,f_amountcalculatedon=?,f_amountcollectedon=?"+
        " WHERE f_useruin=? AND f_uin=?");
      // The first two SET values equal the WHERE values, so owner and uin stay unchanged. A uin
      // the user does not own updates nothing and raises no error.
      short uin=CommonDB.cb((byte)p.getID());
      ps.setShort(1,userUIN);
      ps.setShort(2,uin);
      ps.setString(3,p.getName());
      ps.setString(4,p.fromDate);
      ps.setString(5,p.toDate);
      ps.setBoolean(6,p.nickNameOn);
      ps.setString(7,p.nickName);
      ps.setBoolean(8,p.groupOn);
      ps.setString(9,p.group);
      ps.setBoolean(10,p.hostFromOn);
      ps.setString(11,p.hostFrom);
      ps.setBoolean(12,p.hostToOn);
      ps.setString(13,p.hostTo);
      ps.setBoolean(14,p.portToOn);
      ps.setString(15,p.portTo);
      ps.setBoolean(16,p.recordType);
      ps.setBoolean(17,p.sessionLogonDateOn);
      ps.setBoolean(18,p.sessionLogoffDateOn);
      ps.setBoolean(19,p.periodOn);
      ps.setShort(20,p.period.getTime());
      ps.setByte(21,p.period.getType());
      ps.setBoolean(22,p.timeOn);
      ps.setBoolean(23,p.trafficInOn);
      ps.setBoolean(24,p.trafficOutOn);
      ps.setBoolean(25,p.trafficAllOn);
      ps.setBoolean(26,p.amountCalculatedOn);
      ps.setBoolean(27,p.amountCollectedOn);
      ps.setShort(28,userUIN);
      ps.setShort(29,uin);
      ps.executeUpdate();
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Removes usage preset.
   * @param userName name of the user whose preset is being removed
   * @param uin of the preset to be removed
   * @throws SQLException if a problem with DB occurs
   * @throws ParamInvalidException if there isn't a user with the specified name
   */
  public void removeUsagePreset(String userName,byte uin) 
      throws SQLException,ParamInvalidException {
    this.removePreset("t_usagepresets",userName,uin);
  }
  /**
   * Checks whether the specified uin corresponds to an 
   * existing usage preset uin.
   * @param userName name of the user whose preset is being checked
   * @param uin of the preset to check
   * @return true if the specified uin corresponds to an existing usage 
   *   preset uin, false if not
   * @throws SQLException in case of problems with DB
   * @throws ParamInvalidException if there's no any user registered 
   *   with such name
   */
  public boolean isValidUsagePresetID(String userName,byte uin) 
      throws SQLException,ParamInvalidException {
    return this.isValidPresetID("t_usagepresets",userName,uin);
  }
  /**
   * Gets usage preset by uin.
   * @param userName name of the user whose preset is being get
   * @param uin usage preset uin
   * @return usage preset having the specified uin
   * @throws SQLException in case of problems with getting the requested preset
   * @throws ParamInvalidException if preset with such uin does 
   *   not belong to this user or if there's no user registered with such name
   */
  public UsagePreset getUsagePreset(String userName,byte uin)
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // primary key (f_uin,f_useruin) is unique
      ps=c.prepareStatement("SELECT f_name,f_fromdate,f_todate,f_nicknameon,"+
        "f_nickname,f_groupnameon,f_groupname,f_hostfromon,f_hostfrom,f_hosttoon,"+
        "f_hostto,f_porttoon,f_portto,f_recordtype,f_sessionlogondateon,"+
        "f_sessionlogoffdateon,f_totalperiodon,f_totalperiodtime,f_totalperiodtype,"+
        "f_timeon,f_trafficinon,f_trafficouton,f_trafficallon,f_amountcalculatedon,"+
        "f_amountcollectedon FROM t_usagepresets WHERE f_useruin=? AND f_uin=?");
      ps.setShort(1,userUIN);
      ps.setShort(2,CommonDB.cb(uin));
      ResultSet rs=ps.executeQuery();
      if (rs.next()) {
        UsagePreset p=new UsagePreset(uin,rs.getString(1),rs.getString(2),rs.getString(3),
          rs.getBoolean(4),rs.getString(5),rs.getBoolean(6),rs.getString(7),
          rs.getBoolean(8),rs.getString(9),rs.getBoolean(10),rs.getString(11),
          rs.getBoolean(12),rs.getString(13),rs.getBoolean(14),rs.getBoolean(15),
          rs.getBoolean(16),rs.getBoolean(17),rs.getShort(18),CommonDB.cb(rs.getShort(19)),
          rs.getBoolean(20),rs.getBoolean(21),rs.getBoolean(22),rs.getBoolean(23),
          rs.getBoolean(24),rs.getBoolean(25));
        rs.close();
        return p;
      } else {
        // A uin that is not one of this user's usage presets is reported against StatisticsForm's
        // id parameter.
        throw new ParamInvalidException(StatisticsForm.parID());
      }
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets `usage presets' user interface element.
   * @param userName name of the user whose presets are being get
   * @return array of user interface elements which contain 
   *   infromation about all of the user's usage presets
   * @throws SQLException if a problem with DB occurs
   * @throws ParamInvalidException if there isn't any user with 
   *   the specified name
   */
  public UIElement[] getUsagePresets(String userName) 
      throws SQLException,ParamInvalidException {
    return this.getPresets("t_usagepresets",userName);
  }
  /**
   * Gets traffic preset id by name.
   * @param userName name of the user whose preset is being scanned
   * @param n preset name to get id by
   * @return traffic preset id of the preset having the specified name,
   *   or 0 if there is not a preset with such name for the user
   * @throws SQLException if there is a problem with the database
   * @throws ParamInvalidException if there is not a user with such name
   */
  public byte getTrafficPresetID(String userName,String n) 
      throws SQLException,ParamInvalidException {
    return this.getPresetID("t_trafficpresets",userName,n);
  }
  /**
   * Creates traffic preset.
   * @param userName name of the user whose preset is being created
   * @param p preset to create
   * @return uin of the created preset
   * @throws SQLException if there appeared a problem with DB
   * @throws NoFreeUINException if there's no free uin for this preset 
   *   for the specified user
   * @throws ParamInvalidException if there is not a user with 
   *   the specified name
   */
  public byte createTrafficPreset(String userName,
      TrafficPreset p) throws SQLException,NoFreeUINException,ParamInvalidException {
    short userid=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // Same per-user uin allocation as for usage presets, over t_trafficpresets.
      ps=c.prepareStatement("SELECT f_uin FROM t_trafficpresets WHERE f_useruin=?");
      ps.setShort(1,userid);
      ResultSet rs=ps.executeQuery();
      ArrayList uins=new ArrayList();
      while (rs.next()) {
        uins.add(new Byte(CommonDB.cb(rs.getShort(1))));
      }
      rs.close();
      ps.close();
      byte newUIN=newByteUIN(uins,"tpreset");
      ps=c.prepareStatement("INSERT INTO t_trafficpresets (f_useruin,f_uin,f_name,"+
        "f_fromdate,f_todate,f_hostfromon,f_hostfrom,f_hosttoon,f_hostto,f_porttoon,"+
        "f_portto,f_periodon,f_periodtime,f_periodtype,f_trafficinon,f_trafficouton,"+
        "f_trafficallon)VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
      ps.setShort(1,userid);
      ps.setShort(2,CommonDB.cb(newUIN));
      ps.setString(3,p.getName());
      ps.setString(4,p.fromDate);
      ps.setString(5,p.toDate);
      ps.setBoolean(6,p.hostFromOn);
      ps.setString(7,p.hostFrom);
      ps.setBoolean(8,p.hostToOn);
      ps.setString(9,p.hostTo);
      ps.setBoolean(10,p.portToOn);
      ps.setString(11,p.portTo);
      ps.setBoolean(12,p.periodOn);
      ps.setShort(13,p.period.getTime());
      ps.setByte(14,p.period.getType());
      ps.setBoolean(15,p.trafficInOn);
      ps.setBoolean(16,p.trafficOutOn);
      ps.setBoolean(17,p.trafficAllOn);
      ps.executeUpdate();
      p.setID(newUIN);
      return newUIN;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Updates traffic preset.
   * @param userName name of the user whose preset is being updated
   * @param p preset to update; the id of one of the user's traffic presets
   *   must be set
   * @throws SQLException in case of problems with database connection
   * @throws ParamInvalidException if there isn't a user with the specified name
   */
  public void updateTrafficPreset(String userName,TrafficPreset p)
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("UPDATE t_trafficpresets SET f_useruin=?,f_uin=?,"+
        "f_name=?,f_fromdate=?,f_todate=?,f_hostfromon=?,f_hostfrom=?,f_hosttoon=?,f_hostto=?,"+
        "f_porttoon=?,f_portto=?,f_periodon=?,f_periodtime=?,f_periodtype=?,"+
        "f_trafficinon=?,f_trafficouton=?,f_trafficallon=? WHERE f_useruin=? AND f_uin=?");
      // As for usage presets, owner and uin are rewritten with their own values, and a foreign uin
      // updates nothing.
      short uin=CommonDB.cb((byte)p.getID());
      ps.setShort(1,userUIN);
      ps.setShort(2,uin);
      ps.setString(3,p.getName());
      ps.setString(4,p.fromDate);
      ps.setString(5,p.toDate);
      ps.setBoolean(6,p.hostFromOn);
      ps.setString(7,p.hostFrom);
      ps.setBoolean(8,p.hostToOn);
      ps.setString(9,p.hostTo);
      ps.setBoolean(10,p.portToOn);
      ps.setString(11,p.portTo);
      ps.setBoolean(12,p.periodOn);
      ps.setShort(13,p.period.getTime());
      ps.setByte(14,p.period.getType());
      ps.setBoolean(15,p.trafficInOn);
      ps.setBoolean(16,p.trafficOutOn);
      ps.setBoolean(17,p.trafficAllOn);
      ps.setShort(18,userUIN);
      ps.setShort(19,uin);
      ps.executeUpdate();
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Removes traffic preset.
   * @param userName name of the user whose preset is being removed
   * @param uin uin of the traffic preset to remove
   * @throws SQLException in case of a problems with DB
   * @throws ParamInvalidException if user with such name 
   *   does not exist
   */
  public void removeTrafficPreset(String userName,byte uin)
      throws SQLException,ParamInvalidException {
    this.removePreset("t_trafficpresets",userName,uin);
  }
  /**
   * Checks whether the specified uin corresponds to an existing 
   * traffic preset uin.
   * @param userName name of the user whose preset is being checked
   * @param uin uin of the preset to check
   * @return true if the specified uin corresponds to an existing traffic 
   *   preset uin, false if not
   * @throws SQLException in case of problems with DB
   * @throws ParamInvalidException if there's no any user registered 
   *   with such name
   */
  public boolean isValidTrafficPresetID(String userName,byte uin) 
      throws SQLException,ParamInvalidException {
    return this.isValidPresetID("t_trafficpresets",userName,uin);
  }
  /**
   * Gets traffic preset by uin.
   * @param userName name of the user whose preset is being get
   * @param uin traffic preset uin
   * @return traffic preset having the specified uin
   * @throws SQLException in case of problems with getting the requested preset
   * @throws ParamInvalidException if preset with such uin 
   *   does not belong to this user
   */
  public TrafficPreset getTrafficPreset(String userName,byte uin)
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // (f_uin,f_useruin) is unique
      ps=c.prepareStatement("SELECT f_name,f_fromdate,f_todate,f_hostfromon,"+
        "f_hostfrom,f_hosttoon,f_hostto,f_porttoon,f_portto,"+
        "f_periodon,f_periodtime,f_periodtype,f_trafficinon,f_trafficouton,"+
        "f_trafficallon FROM t_trafficpresets WHERE f_useruin=? AND f_uin=?");
      ps.setShort(1,userUIN);
      ps.setShort(2,CommonDB.cb(uin));
      ResultSet rs=ps.executeQuery();
      if (rs.next()) {
        TrafficPreset p=new TrafficPreset(uin,rs.getString(1),rs.getString(2),
          rs.getString(3),rs.getBoolean(4),rs.getString(5),
          rs.getBoolean(6),rs.getString(7),rs.getBoolean(8),rs.getString(9),rs.getBoolean(10),
          rs.getShort(11),CommonDB.cb(rs.getShort(12)),rs.getBoolean(13),rs.getBoolean(14),
          rs.getBoolean(15));
        rs.close();
        return p;
      } else {
        // A uin that is not one of this user's traffic presets is reported against
        // StatisticsForm's id parameter.
        throw new ParamInvalidException(StatisticsForm.parID());
      }
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets `traffic presets' user interface element.
   * @param userName name of the user whose presets are being get
   * @return array of user interface elements which contain 
   *   infromation about all of the user's traffic presets
   * @throws SQLException if there is a problem with DB
   * @throws ParamInvalidException if there isn't any user with 
   *   the specified name
   */
  public UIElement[] getTrafficPresets(String userName) 
      throws SQLException,ParamInvalidException {
    return this.getPresets("t_trafficpresets",userName);
  }
  /**
   * Gets state preset for the specified user.
   * @param userName name of the user to get state preset for
   * @return state preset for the specified user
   * @throws SQLException in case of problems with DB
   * @throws ParamInvalidException if there's no any user registered 
   *   with such name
   */
  public StatePreset getStatePreset(String userName) 
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT f_lastnhours,f_reloadon,f_reloadtime,f_reloadtype FROM t_statepresets WHERE f_useruin=?");
      ps.setShort(1,userUIN);
      ResultSet rs=ps.executeQuery();
      StatePreset p;
      // A user with no stored row gets the defaults of new StatePreset(); nothing is written here.
      if (rs.next()) {
        p=new StatePreset(rs.getShort(1),rs.getBoolean(2),
            rs.getShort(3),CommonDB.cb(rs.getShort(4)));
      } else {
        p=new StatePreset();
      }
      rs.close();
      return p;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Sets state preset for the specified user.
   * @param userName name of the user to set state preset for
   * @param p state preset to set
   * @throws SQLException if there's a problem interacting with DB
   * @throws ParamInvalidException if there isn't a user with such name
   */
  public void setStatePreset(String userName,StatePreset p) 
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT COUNT(*) FROM t_statepresets"+
          " WHERE f_useruin=?");
      ps.setShort(1,userUIN);
      ResultSet rs=ps.executeQuery();
      rs.next();
      String query;
      // Insert when no row exists yet, otherwise update. f_useruin is the fifth parameter in both
      // statements.
      if (rs.getInt(1)==0) {
        query="INSERT INTO t_statepresets "+
          "(f_lastnhours,f_reloadon,f_reloadtime,f_reloadtype,f_useruin) "+
          "VALUES (?,?,?,?,?)";
      } else {
        query="UPDATE t_statepresets SET f_lastnhours=?,f_reloadon=?,"+
          "f_reloadtime=?,f_reloadtype=? WHERE f_useruin=?";
      }
      rs.close();
      ps.close();
      ps=c.prepareStatement(query);
      ps.setShort(1,p.getLastNHours());
      ps.setBoolean(2,p.isReloadOn());
      ps.setShort(3,p.getReloadPeriod().getTime());
      ps.setByte(4,p.getReloadPeriod().getType());
      ps.setShort(5,userUIN);
      ps.executeUpdate();
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets active sessions state for the specified `last n hours' parameter.
   * @param lastN 'last n hours' parameter
   * @return active sessions state for the last N hours
   * @throws SQLException if there's a problem with DB
   */
  public ArrayList getActiveSessionsState(short lastN) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    // curMillis is taken once, so every row's duration is measured to the same moment.
    long curMillis=System.currentTimeMillis();
    // lastN hours in milliseconds. The long cast comes before the multiplication: 32767 hours is
    // 117,961,200,000 ms, far beyond int. 24 hours gives 86,400,000.
    long curLog=System.currentTimeMillis()-(((long)lastN)*60*60*1000);
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT u.f_nick,r.f_groupuin,h.f_name,s.f_logon,"+
        "(SELECT SUM(f_bytes) FROM t_intraffic WHERE f_host=h.f_uin AND f_moment>=s.f_logon), "+
        "(SELECT SUM(f_bytes) FROM t_outtraffic WHERE f_host=h.f_uin AND f_moment>=s.f_logon) "+
        "FROM t_sessions s,t_hosts h,t_users u,t_useringroup r "+
        "WHERE s.f_host=h.f_uin AND s.f_logon>=? AND s.f_useruin=u.f_uin "+
        "AND r.f_useruin=u.f_uin AND s.f_logoff IS NULL ORDER BY h.f_name");
      // Only open sessions (null logoff) that started within the window are listed. Traffic sums
      // take all traffic of the host since the session's logon, matched by f_host and f_moment,
      // not by user.
      ps.setTimestamp(1,new Timestamp(curLog));
      ResultSet rs=ps.executeQuery();
      ArrayList result=new ArrayList();
      while (rs.next()) {
        Timestamp sessLog=rs.getTimestamp(4);
        long sessPeriod=curMillis-sessLog.getTime();
        // getInt on a NULL sum, when the host had no traffic, gives 0. The amount is -1.0F for
        // every active row.
        result.add(new StateRow(rs.getString(1),
            CommonDB.cb(rs.getShort(2)),rs.getString(3),
            sessLog,sessPeriod,rs.getInt(5),
            rs.getInt(6),-1.0F));
      }
      rs.close();
      return result;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets unpaid sessions state for the specified `last n hours' parameter.
   * @param lastN 'last n hours' parameter
   * @return unpaid sessions state for the last N hours
   * @throws SQLException if there's a problem with DB
   */
  public ArrayList getUnpaidSessionsState(short lastN) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT u.f_nick,h.f_name,s.f_logon,s.f_logoff,"+
        "s.f_intraffic,s.f_outtraffic,s.f_calculated "+
        "FROM t_sessions s,t_hosts h,t_users u WHERE s.f_host=h.f_uin "+
        "AND (s.f_logon>=? OR s.f_logoff>=?) AND s.f_logoff IS NOT NULL "+
        "AND s.f_useruin=u.f_uin AND s.f_paid IS NULL ORDER BY h.f_name");
      // Same hours-to-milliseconds window. A session is listed if it started or ended inside it,
      // is closed, and has a null f_paid.
      Timestamp log=new Timestamp(System.currentTimeMillis()-(((long)lastN)*60*60*1000));
      ps.setTimestamp(1,log);
      ps.setTimestamp(2,log);
      ResultSet rs=ps.executeQuery();
      ArrayList result=new ArrayList();
      while (rs.next()) {
        Timestamp sessLog=rs.getTimestamp(3);
        // Duration is logoff minus logon; logoff is never null here because of the IS NOT NULL
        // filter.
        long sessPeriod=rs.getTimestamp(4).getTime()-sessLog.getTime();
        // f_calculated is divided by 100 into a float, so 1250 becomes 12.5.
        result.add(new StateRow(rs.getString(1),
            (byte)0, // group, skipped
            rs.getString(2),sessLog,sessPeriod,rs.getInt(5),
            rs.getInt(6),((float)rs.getInt(7))/100));
      }
      rs.close();
      return result;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets free up hosts names for the specified 'last n hours' parameter.
   * @param lastN 'last n hours' parameter
   * @return free up hosts names that are free for at least 
   *   the last N hours
   * @throws SQLException if there's a problem with DB
   */
  public String[] getFreeUpHosts(short lastN) throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    long curLog=System.currentTimeMillis()-(((long)lastN)*60*60*1000);
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT h.f_name FROM t_hosts h WHERE NOT EXISTS"+
        "(SELECT 0 FROM t_sessions s WHERE s.f_logon>=? AND s.f_host=h.f_uin "+
        "AND s.f_logoff IS NULL)");
      // A host counts as free unless it has an open session that began within the window. A
      // session still open but started more than lastN hours ago does not make it busy.
      ps.setTimestamp(1,new Timestamp(curLog));
      ResultSet rs=ps.executeQuery();
      ArrayList names=new ArrayList();
      while (rs.next()) {
        names.add(rs.getString(1));
      }
      rs.close();
      int total=names.size();
      String[] result=new String[total];
      for (short i=0;i<total;i++) {
        result[i]=(String)names.get(i);
      }
      return result;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Does specified payments.
   * @param userName name of the user doing payments
   * @param p payments to do
   * @throws SQLException if there's a problem with DB
   * @throws ParamInvalidException if there is not a user with 
   *   such name
   * @throws PaymentException if there appeared a problem when paying
   */
  public void doPayment(String userName,Payment p[]) 
      throws SQLException, PaymentException,ParamInvalidException,
      DemoException {
    // The cashier is resolved before the empty check, so an unknown name fails even when there is
    // nothing to pay.
    short gobjuin=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    int l=p.length;
    if (l==0) return;
    try {
      c=this.dbsource.getConnection();
      // Each element is read, checked and written on its own. When a later element throws, the
      // updates for the earlier ones have already been executed.
      for (int i=0;i<l;i++) {
        byte hostuin=p[i].getHost();
        Timestamp period=p[i].getLogonDate();
        int amount=p[i].getAmount();
        // uin and period identify the specified session
        ps=c.prepareStatement("SELECT f_paid,f_logoff,f_useruin,f_calculated "+
            "FROM t_sessions WHERE f_host=? AND f_logon=?");
        // A session is identified by host and exact logon timestamp. The timestamp must equal the
        // stored value, not just fall inside the session.
        ps.setShort(1,CommonDB.cb(hostuin));
        ps.setTimestamp(2,period);
        ResultSet rs=ps.executeQuery();
        // A payment whose session does not exist is skipped without any error.
        if (!rs.next()) {
          ps.close();
          continue;
        }
        if (rs.getObject(1)!=null) { // session is already paid
          rs.close();
          // PaymentException codes used here: ALREADY_PAID, STILL_ACTIVE for a session not yet
          // closed, DIFFERENCE_EXCEED for an amount outside the allowed difference.
          throw new PaymentException(PaymentException.ALREADY_PAID,hostuin,period);
        }
        Date endPeriod=rs.getTimestamp(2);
        // a session that hasn't been finished yet can't be paid
        if (endPeriod==null) {
          rs.close();
          throw new PaymentException(PaymentException.STILL_ACTIVE,hostuin,period);
        }
        rs.getShort(3);
        long length=endPeriod.getTime()-period.getTime();
        int calculated=rs.getInt(4);
        rs.close();
        ps.close();
        // check that the amount corresponds to the calculated one
        if (((float)Math.abs(calculated-amount))>
            this.prices.getDifference()) {
          // The amount is accepted while its gap to the calculated amount is at most
          // prices.getDifference(). With calculated 1000 and difference 10, 990 and 1010 pass and
          // 989 fails.
          throw new PaymentException(PaymentException.DIFFERENCE_EXCEED,hostuin,period);
        }
        // Marks the session paid with the amount actually given, and records this user as cashier;
        // removeUser later deletes sessions by that cashier.
        ps=c.prepareStatement("UPDATE t_sessions SET f_paid=?, f_cashier=? "+
            "WHERE f_host=? AND f_logon=?");
        ps.setInt(1,amount);
        ps.setShort(2,gobjuin);
        ps.setShort(3,CommonDB.cb(hostuin));
        ps.setTimestamp(4,period);
        ps.executeUpdate();
        ps.close();
      }
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets date time in settings for the specified user.
   * @param userName name of the user to get dtin for
   * @return date time in set for the specified user
   * @throws SQLException if there is a problem with DB
   * @throws ParamInvalidException if there isn't a user with such name
   */
  public DateTimeIn getDateTimeIn(String userName) 
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT f_datetype,f_datechar,f_time24,f_timechar "+
          "FROM t_datetimein WHERE f_useruin=?");
      ps.setShort(1,userUIN);
      ResultSet rs=ps.executeQuery();
      DateTimeIn dateTimeIn;
      if (rs.next()) {
        // Character settings are stored as strings, and only their first character is used.
        dateTimeIn=new DateTimeIn(CommonDB.cb(rs.getShort(1)),
          rs.getString(2).charAt(0),rs.getBoolean(3),
          rs.getString(4).charAt(0));
      } else {
        dateTimeIn=new DateTimeIn();
      }
      rs.close();
      return dateTimeIn;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Sets date time in settings for the specified user.
   * @param userName name of the user to set datein settings for
   * @param dateTimeIn datein settings to set
   * @throws SQLException if there's a problem interacting with DB
   * @throws ParamInvalidException if there isn't a user with the specified name
   */
  public void setDateTimeIn(String userName,DateTimeIn dateTimeIn) 
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT COUNT(*) FROM t_datetimein WHERE "+
          "f_useruin=?");
      ps.setShort(1,userUIN);
      ResultSet rs=ps.executeQuery();
      rs.next();
      String query;
      if (rs.getInt(1)==0) {
        query="INSERT INTO t_datetimein "+
          "(f_datetype,f_datechar,f_time24,f_timechar,f_useruin) "+
          "VALUES (?,?,?,?,?)";
      } else {
        query="UPDATE t_datetimein SET f_datetype=?,f_datechar=?,"+
          "f_time24=?,f_timechar=? WHERE f_useruin=?";
      }
      rs.close();
      ps.close();
      ps=c.prepareStatement(query);
      ps.setByte(1,dateTimeIn.getDateType());
      // Chars are stored as one-character strings and read back with charAt(0).
      ps.setString(2,String.valueOf(dateTimeIn.getDateChar()));
      ps.setBoolean(3,dateTimeIn.isTime24());
      ps.setString(4,String.valueOf(dateTimeIn.getTimeChar()));
      ps.setShort(5,userUIN);
      ps.executeUpdate();
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets date time out settings for the specified user.
   * @param userName name of the user to get dtout settings for
   * @return date time out settings for the specified user
   * @throws SQLException if there is a problem with DB
   * @throws ParamInvalidException if there isn't a user with such name
   */
  public DateTimeOut getDateTimeOut(String userName) 
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT f_datetype,f_dateday,f_datemonth,"+
          "f_dateyear,f_datechar,f_dateweek,f_time24,f_timehour,"+
          "f_timeminute,f_timeseconds,f_timechar,f_timebeforedate "+
          "FROM t_datetimeout WHERE f_useruin=?");
      ps.setShort(1,userUIN);
      ResultSet rs=ps.executeQuery();
      DateTimeOut dateTimeOut;
      if (rs.next()) {
        // Columns are read in the SELECT's order, where f_datechar comes before f_dateweek; the
        // write binds them by column name, so each lands in its own column either way.
        dateTimeOut=new DateTimeOut(CommonDB.cb(rs.getShort(1)),
          rs.getBoolean(2),CommonDB.cb(rs.getShort(3)),
          CommonDB.cb(rs.getShort(4)),rs.getString(5).charAt(0),
          rs.getBoolean(6),rs.getBoolean(7),rs.getBoolean(8),
          rs.getBoolean(9),rs.getBoolean(10),
          rs.getString(11).charAt(0),rs.getBoolean(12));
      } else {
        dateTimeOut=new DateTimeOut();
      }
      rs.close();
      return dateTimeOut;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Sets date time out settings for the specified user.
   * @param userName name of the user to set dtout settings for
   * @param dateTimeOut dateout settings to set
   * @throws SQLException if there's a problem interacting with DB
   * @throws ParamInvalidException if there isn't a user with the specified name
   */
  public void setDateTimeOut(String userName,DateTimeOut dateTimeOut) 
      throws SQLException,ParamInvalidException {
    short userUIN=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      ps=c.prepareStatement("SELECT COUNT(*) FROM t_datetimeout"+
          " WHERE f_useruin=?");
      ps.setShort(1,userUIN);
      ResultSet rs=ps.executeQuery();
      rs.next();
      String query;
      if (rs.getInt(1)==0) {
        query="INSERT INTO t_datetimeout (f_datetype,f_dateday,f_datemonth,"+
          "f_dateyear,f_dateweek,f_datechar,f_time24,f_timehour,f_timeminute,"+
          "f_timeseconds,f_timechar,f_timebeforedate,f_useruin) "+
          "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      } else {
        query="UPDATE t_datetimeout SET f_datetype=?,f_dateday=?,"+
          "f_datemonth=?,f_dateyear=?,f_dateweek=?,f_datechar=?,"+
          "f_time24=?,f_timehour=?,f_timeminute=?,f_timeseconds=?,"+
          "f_timechar=?,f_timebeforedate=? WHERE f_useruin=?";
      }
      rs.close();
      ps.close();
      ps=c.prepareStatement(query);
      ps.setByte(1,dateTimeOut.getDateType());
      ps.setBoolean(2,dateTimeOut.getDateDay());
      ps.setByte(3,dateTimeOut.getDateMonth());
      ps.setByte(4,dateTimeOut.getDateYear());
      ps.setBoolean(5,dateTimeOut.isDateDayOfWeek());
      ps.setString(6,String.valueOf(dateTimeOut.getDateChar()));
      ps.setBoolean(7,dateTimeOut.isTime24());
      ps.setBoolean(8,dateTimeOut.getTimeHour());
      ps.setBoolean(9,dateTimeOut.getTimeMin());
      ps.setBoolean(10,dateTimeOut.isTimeSeconds());
      ps.setString(11,String.valueOf(dateTimeOut.getTimeChar()));
      ps.setBoolean(12,dateTimeOut.isTimeBeforeDate());
      ps.setShort(13,userUIN);
      ps.executeUpdate();
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets `locales' user interface element.
   * @param cl client whose strings are used for the locale names
   * @return array of user interface elements which 
   *   contain infromation about all locales
   */
  public UIElement[] getLocales(Client cl) {
    // Unlike the other lists, this one is not sorted. Labels come from the client's strings, keyed
    // by language code.
    Iterator i=this.locales.values().iterator();
    UIElement[] result=new UIElement[this.locales.size()];
    int index=0;
    while (i.hasNext()) {
      byte localeuin=((Byte)i.next()).byteValue();
      result[index]=new UIElement((short)localeuin,
          cl.getString("prefs.language."+this.getLocale(localeuin).getLanguage()));
      index++;
    }
    return result;
  }
  /**
   * Gets locale by its uin.
   * @param uin uin to get locale by
   * @return locale having the specified uin
   */
  public Locale getLocale(byte uin) {
    // null for a uin that is not cached.
    return (Locale)StoringUtils.getKeyByValue(this.locales,new Byte(uin));
  }
  /**
   * Removes data from DB for sessions having logon timestamp in 
   * the specified date interval.
   * @param i dates to remove data for
   * @return number of rows that have been changed (either removed 
   *   or changed somehow)
   * @throws SQLException if a problem with DB occurs
   */
  public long removeData(DateInterval i) throws SQLException {
    long changed=0;
    // Performers go first, and their counts are added to the returned total along with the rows of
    // each table.
    for (int j=0;j<performers.length;j++) {
      changed+=performers[j].removeData(i);
    }
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // Both ends open: every session and traffic row is deleted.
      if ((i.from==null)&&(i.to==null)) {
        ps=c.prepareStatement("DELETE FROM t_sessions");
        changed+=ps.executeUpdate();
        ps.close();
        ps=c.prepareStatement("DELETE FROM t_intraffic");
        changed+=ps.executeUpdate();
        ps.close();
        ps=c.prepareStatement("DELETE FROM t_outtraffic");
      } else if (i.to==null) {
        // Only a start: sessions that logged on at or after from, and traffic at or after from.
        ps=c.prepareStatement("DELETE FROM t_sessions WHERE f_logon>=?");
        ps.setTimestamp(1,i.from);
        changed+=ps.executeUpdate();
        ps.close();
        ps=c.prepareStatement("DELETE FROM t_intraffic WHERE f_moment>=?");
        ps.setTimestamp(1,i.from);
        changed+=ps.executeUpdate();
        ps.close();
        ps=c.prepareStatement("DELETE FROM t_outtraffic WHERE f_moment>=?");
        ps.setTimestamp(1,i.from);
      } else if (i.from==null) {
        // Only an end: closed sessions that logged off by to, open sessions that logged on by to,
        // and traffic up to to.
        ps=c.prepareStatement("DELETE FROM t_sessions WHERE f_logoff<=? OR "+
            "(f_logoff IS NULL AND f_logon<=?)");
        ps.setTimestamp(1,i.to);
        ps.setTimestamp(2,i.to);
        changed+=ps.executeUpdate();
        ps.close();
        ps=c.prepareStatement("DELETE FROM t_intraffic WHERE f_moment<=?");
        ps.setTimestamp(1,i.to);
        changed+=ps.executeUpdate();
        ps.close();
        ps=c.prepareStatement("DELETE FROM t_outtraffic WHERE f_moment<=?");
        ps.setTimestamp(1,i.to);
      } else {
        // Both ends: sessions that logged on at or after from and either logged off by to or are
        // still open. An open session is deleted even if it started after to.
        ps=c.prepareStatement("DELETE FROM t_sessions WHERE f_logon>=? AND "+
            "(f_logoff<=? OR (f_logoff IS NULL))");
        ps.setTimestamp(1,i.from);
        ps.setTimestamp(2,i.to);
        changed+=ps.executeUpdate();
        ps.close();
        ps=c.prepareStatement("DELETE FROM t_intraffic WHERE f_moment>=? "+
            "AND f_moment<=?");
        ps.setTimestamp(1,i.from);
        ps.setTimestamp(2,i.to);
        changed+=ps.executeUpdate();
        ps.close();
        ps=c.prepareStatement("DELETE FROM t_outtraffic WHERE f_moment>=? "+
            "AND f_moment<=?");
        ps.setTimestamp(1,i.from);
        ps.setTimestamp(2,i.to);
      }
      // Every branch leaves the t_outtraffic delete prepared and bound; it runs here for all four
      // cases.
      changed+=ps.executeUpdate();
      ps.close();
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
    return changed;
  }
  /**
   * Gets names of installed plugins.
   * @return names of installed plugins
   * @throws SQLException if a problem with DB occurs.
   */
  public String[] getPluginsNames() throws SQLException {
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // Every row of t_plugins is listed, including plugins whose f_performer is null.
      ps=c.prepareStatement("SELECT f_name FROM t_plugins");
      ResultSet rs=ps.executeQuery();
      ArrayList al=new ArrayList();
      while (rs.next()) {
        al.add(rs.getString(1));
      }
      rs.close();
      int size=al.size();
      String[] result=new String[size];
      for (int i=0;i<size;i++) {
        result[i]=(String)al.get(i);
      }
      return result;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Generates new byte uin from the specified collection using 
   * StoringUtils.generateByteUIN.
   * @param uins collection of uins to generate a new one except of.
   *   The types of elements must be Byte in here
   * @param what describes what the caller tries to create 
   *   (e.g. 'a user')
   * @return a new non-zero uin, except for those that
   *   exist in the specified collection
   * @throws NoFreeUINException if there is no any free uin
   */
  public static byte newByteUIN(Collection uins,String what) throws NoFreeUINException {
    // The generator answers 0 when no uin is free, so this method never returns 0 as an id.
    byte uin=StoringUtils.generateByteUIN(uins);
    if (uin==0) {
      throw new NoFreeUINException(what);
    }
    return uin;
  }
  /**
   * Generates new short uin from the specified collection using 
   * StoringUtils.generateShortUIN.
   * @param uins collection of uins to generate a new one except of.
   *   The types of elements must be Short in here
   * @param what describes what the caller tries to create 
   *   (e.g. 'a user')
   * @return a new non-zero uin, except for those that
   *   exist in the specified collection
   * @throws NoFreeUINException if there is no any free uin
   */
  public static short newShortUIN(Collection uins,String what) throws NoFreeUINException {
    // Same rule for short uins; users rely on 0 never being a valid uin.
    short uin=StoringUtils.generateShortUIN(uins);
    if (uin==0) {
      throw new NoFreeUINException(what);
    }
    return uin;
  }
  /**
   * Gets preset uin by its name and the user it belongs to.
   * @param table table to perform action in
   * @param userName name of the preset user
   * @param presetName preset name to get id by
   * @return preset uin of the preset having the specified name, 
   *   or 0 if there is not a preset with such name for the user
   * @throws SQLException if there is a problem with the database
   * @throws ParamInvalidException if there is not a user with 
   *   such name
   */
  byte getPresetID(String table,String userName,String presetName) 
      throws SQLException,ParamInvalidException {
    short userID=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // The table name is pasted into the SQL text; every caller in this class passes a fixed
      // name. If several presets share a name, the first row returned wins.
      ps=c.prepareStatement("SELECT f_uin FROM "+table+" WHERE f_useruin=? AND f_name=?");
      ps.setShort(1,userID);
      ps.setString(2,presetName);
      ResultSet rs=ps.executeQuery();
      if (rs.next()) {
        byte result=CommonDB.cb(rs.getShort(1));
        rs.close();
        return result;
      }
      // 0 for no match; newByteUIN never hands out 0.
      return 0;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Removes the specified preset by its uin and the user it belongs to.
   * @param table table to perform action in
   * @param userName name of the user whose preset is being removed
   * @param uin of the traffic preset to remove
   * @throws SQLException in case of a problems with DB
   * @throws ParamInvalidException if user with such name does not exist
   */
  void removePreset(String table,String userName,byte uin) 
      throws SQLException,ParamInvalidException {
    short userID=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // A uin the user does not own deletes nothing and raises no error.
      ps=c.prepareStatement("DELETE FROM "+table+" WHERE f_uin=? AND f_useruin=?");
      ps.setShort(1,CommonDB.cb(uin));
      ps.setShort(2,userID);
      ps.executeUpdate();
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Checks whether the specified uin corresponds to an 
   * existing preset uin.
   * @param table table to perform action in
   * @param userName name of the user whose preset is being checked
   * @param uin of the preset to check
   * @return true if the specified uin corresponds to an existing usage 
   *   preset uin, false if not
   * @throws SQLException in case of problems with DB
   * @throws ParamInvalidException if there's no any user registered 
   *   with such name
   */
  boolean isValidPresetID(String table,String userName,byte uin) 
      throws SQLException,ParamInvalidException {
    short userID=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // primary key (f_uin,f_useruin) is unique
      ps=c.prepareStatement("SELECT COUNT(f_uin) FROM "+table+
          " WHERE f_useruin=? AND f_uin=?");
      ps.setShort(1,userID);
      ps.setShort(2,CommonDB.cb(uin));
      ResultSet rs=ps.executeQuery();
      rs.next();
      // Exactly one row is required, matching the (f_uin,f_useruin) key.
      boolean result=(rs.getInt(1)==1);
      rs.close();
      return result;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Gets `presets' user interface element.
   * @param table table to perform action in
   * @param userName name of the user whose presets are being get
   * @return array of user interface elements which contain 
   *   infromation about all of the user's presets in the table
   * @throws SQLException if there is a problem with DB
   * @throws ParamInvalidException if there isn't any user with 
   *   the specified name
   */
  UIElement[] getPresets(String table,String userName) 
      throws SQLException,ParamInvalidException {
    short userID=this.getUserID(userName);
    Connection c=null;
    PreparedStatement ps=null;
    try {
      c=this.dbsource.getConnection();
      // ORDER BY f_name is superseded by Arrays.sort below, which uses UIElement's ordering.
      ps=c.prepareStatement("SELECT f_uin,f_name FROM "+table+
          " WHERE f_useruin=? ORDER BY f_name");
      ps.setShort(1,userID);
      ResultSet rs=ps.executeQuery();
      ArrayList al=new ArrayList();
      while (rs.next()) {
        al.add(new UIElement((short)CommonDB.cb(rs.getShort(1)),rs.getString(2)));
      }
      rs.close();
      UIElement[] uies=new UIElement[al.size()];
      for (short i=0;i<uies.length;i++) {
        uies[i]=(UIElement)al.get(i);
      }
      Arrays.sort(uies);
      return uies;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * DB cache initialization.
   * @param cfg configuration values
   * @throws InitializationException if there's a problem getting cache 
   *   data from DB
   */
  private void cache(Config cfg) throws InitializationException {
    this.uncache();
    Connection c=null;
    PreparedStatement ps=null;
    try {
      // Each step below reuses c and ps. A step closes its statement before the next one reassigns
      // ps, and on an exception the outer finally closes whichever statement is current.
      try {
        c=this.dbsource.getConnection();
        // General data: the first row supplies the bruteforce settings (columns 1-3) and the
        // prices (columns 4-7). No row at all is reported as an integrity violation.
        ps=c.prepareStatement("SELECT f_pauseafter,f_pauseduration,f_resetafter,"+
          "f_hourprice,f_intrafficprice,f_outtrafficprice,f_amountdifference "+
          "FROM t_generaldata");
        ResultSet rs=ps.executeQuery();
        if (rs.next()) {
          this.brute=new BruteforcePreventor(
            CommonDB.cb(rs.getShort(1)),
            rs.getInt(2),
            rs.getInt(3));
          this.prices=new Prices(
            rs.getFloat(4),
            rs.getFloat(5),
            rs.getFloat(6),
            rs.getInt(7));
        } else {
          throw new SQLException("DB integrity violation detected. "+
            "Try to restart server.");
        }
        rs.close();
        ps.close();
      } catch (SQLException sqle) {
        throw new InitializationException("Error getting general "+
          "data from db",sqle);
      }
      try {
        // Uin 0 is left out of the user cache, so no lookup by name or id ever yields it.
        ps=c.prepareStatement("SELECT f_nick,f_uin FROM t_users "+
            "WHERE f_uin<>0 ORDER BY f_nick");
        ResultSet rs=ps.executeQuery();
        while (rs.next()) {
          this.users.put(rs.getString(1),
              new Short(rs.getShort(2)));
        }
        rs.close();
        ps.close();
      } catch (SQLException sqle) {
        throw new InitializationException("Error getting "+
            "users from db",sqle);
      }
      try {
        // Unlike users and locales, groups are loaded without excluding uin 0.
        ps=c.prepareStatement("SELECT f_name,f_uin FROM t_groups "+
            "ORDER BY f_name");
        ResultSet rs=ps.executeQuery();
        while (rs.next()) {
          this.groups.put(rs.getString(1),
              new Byte(CommonDB.cb(rs.getShort(2))));
        }
        rs.close();
        ps.close();
      } catch (SQLException sqle) {
        throw new InitializationException("Error getting "+
            "groups from db",sqle);
      }
      try {
        // The IP is rebuilt from the four octet columns; f_address is not read here.
        ps=c.prepareStatement("SELECT f_address1,f_address2,f_address3,"+
            "f_address4,f_name,f_uin FROM t_hosts");
        ResultSet rs=ps.executeQuery();
        while (rs.next()) {
          Byte uinObj=new Byte(CommonDB.cb(rs.getShort(6)));
          this.hosts.put(uinObj,new IP(
            CommonDB.cb(rs.getShort(1)),
            CommonDB.cb(rs.getShort(2)),
            CommonDB.cb(rs.getShort(3)),
            CommonDB.cb(rs.getShort(4))));
          this.hostnames.put(rs.getString(5),uinObj);
        }
        rs.close();
        ps.close();
      } catch (SQLException sqle) {
        throw new InitializationException("Error getting hosts from db",sqle);
      }
      try {
        // Group coefficients are stored on t_groups itself. User coefficients live in t_usercoefs,
        // and users without a row there get no cache entry.
        ps=c.prepareStatement("SELECT f_hourcoef,f_intrafficcoef,f_outtrafficcoef,f_uin "+
            "FROM t_groups");
        ResultSet rs=ps.executeQuery();
        while (rs.next()) {
          this.groupcoefs.put(new Coefs(rs.getFloat(1),rs.getFloat(2),rs.getFloat(3)),
              new Byte(CommonDB.cb(rs.getShort(4))));
        }
        rs.close();
        ps.close();
      } catch (SQLException sqle) {
        throw new InitializationException("Error getting "+
            "group coefs from db",sqle);
      }
      try {
        ps=c.prepareStatement("SELECT f_hourcoef,f_intrafficcoef,f_outtrafficcoef,f_useruin "+
            "FROM t_usercoefs");
        ResultSet rs=ps.executeQuery();
        while (rs.next()) {
          this.usercoefs.put(new Coefs(rs.getFloat(1),rs.getFloat(2),rs.getFloat(3)),
              new Short(rs.getShort(4)));
        }
        rs.close();
        ps.close();
      } catch (SQLException sqle) {
        throw new InitializationException("Error getting "+
            "user coefs from db",sqle);
      }
      try {
        ps=c.prepareStatement("SELECT f_language,f_country,f_uin FROM t_locales "+
            "WHERE f_uin<>0 ORDER BY f_language");
        ResultSet rs=ps.executeQuery();
        while (rs.next()) {
          // Language and country are trimmed before the Locale is built.
          this.locales.put(new Locale(rs.getString(1).trim(),rs.getString(2).trim()),new Byte(CommonDB.cb(rs.getShort(3))));
        }
        rs.close();
        ps.close();
      } catch (SQLException sqle) {
        throw new InitializationException("Error getting locales from db",sqle);
      }
      try {
        ps=c.prepareStatement("SELECT f_performer FROM t_plugins");
        ResultSet rs=ps.executeQuery();
        ArrayList al=new ArrayList();
        Object performer;
        String perfClassName;
        while (rs.next()) {
          // f_performer holds a class name relative to com.oblaro.cachalot.uiu, and null means
          // the plugin has none. Each class needs an accessible no-argument constructor and must
          // implement ChangePerformer, otherwise the cast in the copy loop fails with an uncaught
          // ClassCastException.
          perfClassName=rs.getString(1);
          if (perfClassName!=null) {
            perfClassName="com.oblaro.cachalot.uiu."+perfClassName;
            performer=Class.forName(perfClassName).newInstance();
            al.add(performer);
          }
        }
        this.performers=new ChangePerformer[al.size()];
        for (int i=0;i<this.performers.length;i++) {
          this.performers[i]=(ChangePerformer)al.get(i);
        }
        rs.close();
        ps.close();
      } catch (SQLException sqle) {
        throw new InitializationException("Error getting plugins' "+
            "change performers from db",sqle);
      } catch (ClassNotFoundException cnfe) {
        throw new InitializationException("Plugins' change performer cannot be found",cnfe);
      } catch (InstantiationException ie) {
        throw new InitializationException("Plugins' change performer cannot be instantiated",ie);
      } catch (IllegalAccessException iae) {
        throw new InitializationException("Plugins' change performer cannot be instantiated",iae);
      }
      EventConnector conn=new EventConnector();
      try {
        // eids and eid come from EventConnector. In this class eid is only used as the host limit,
        // and eids only as the message of ParamDistortedException.
        this.eids=new String((byte[])conn.getNotifier());
        String estring=cfg.getCfgProperty(new String((byte[])conn.getSynchronizer()),
            (byte)2);
        if (null==conn.getConnector(estring)) {
          this.eid=-1; // i.e. 0xffffffff
        } else {
          this.eid=((Integer)conn.getWaiter()).intValue();
        }
      } catch (InvalidConfigurationException iece) {
        // A configuration error here is reported the same way as an exceeded host count.
        throw new ParamDistortedException(this.eids);
      }
      // A map size is never negative, so when eid is -1 this check always fails initialization.
      // Otherwise it rejects a database that already holds more hosts than eid.
      if (this.hosts.size()>this.eid) {
        throw new ParamDistortedException(this.eids);
      }
    } catch (ParamDistortedException pde) {
      // Only this exception empties the cache before propagating. The InitializationExceptions
      // above leave whatever had been loaded so far.
      this.uncache();
      throw pde;
    } finally {
      DBUtils.safeCloseStatement(ps);
      this.dbsource.releaseConnectionSafe(c);
    }
  }
  /**
   * Clears hosts, users, groups, locales and both coefficient maps, and drops the prices.
   */
  private void uncache() {
    this.hosts.clear();
    this.users.clear();
    this.groups.clear();
    this.locales.clear();
    this.groupcoefs.clear();
    this.usercoefs.clear();
    this.prices=null;
  }
}
