/*
 * Loads users, group and per-user coefficients, hosts and prices from a JDBC database into
 * in-memory maps during init. Each two-way request is then checked: the sender's IP must be a
 * cached host and the leading bytes of the message must match the configured password, and an
 * Event is built from it. The Event is queued to the EventProcessor only when the socket server
 * later calls commit(), so a request that fails in handle leaves no event behind. init must finish
 * before any request is handled, because handle reads the maps, eid and the processor that init
 * fills.
 */
package com.oblaro.cachalot.eru;

import com.oblaro.cachalot.Constants;
import com.oblaro.cachalot.ERUConstants;
import com.oblaro.cachalot.EventConnector;
import com.oblaro.cachalot.common.CommonDB;
import com.oblaro.socketserver.MessageHandler;
import com.oblaro.socketserver.TwoWayRequestHandler;
import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.db.ConnectionTuner;
import com.oblaro.util.db.DBConnectionSource;
import com.oblaro.util.db.DBUtils;
import com.oblaro.util.exception.InitializationException;
import com.oblaro.util.exception.InvalidValueException;
import com.oblaro.util.log.LoggerInterface;
import com.oblaro.util.net.IP;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A single instance serves every request; each nested NetclubMessageHandler reads this instance's
 * maps, password, logger and processor through its parent field.
 */
public final class RequestHandler implements TwoWayRequestHandler, ConnectionTuner, ERUConstants, Constants
{
    /**
     * Reply codes sent as the first byte of a reply. OK, ERROR and AUTHFAILED are one-byte arrays
     * that handle returns as the whole reply, while DENIED is read only by ServerResponse. CACHEDB
     * is compared with the descriptor after its cast to byte, so descriptor 255 from the socket
     * becomes -1.
     */
    static final byte
        CACHEDB     = -1,
        OK[]        = new byte[] { 0 },
        DENIED      = 1,
        ERROR[]     = new byte[] { 2 },
        AUTHFAILED[]= new byte[] { -1 };
    public static final boolean DEBUG = false;

    /**
     * Built in init with this object as its ConnectionTuner; released when init fails after
     * creating it, and in shutdown.
     */
    private DBConnectionSource dbsource;
    
    /**
     * Parsed from db.transaction by DBUtils.parseTXLevel; -1 means the value was not recognised,
     * and init aborts.
     */
    private int
        txLevel;
    private LoggerInterface logger;    
    /**
     * users maps a lowercased nick to a Short uin, hosts maps an IP to a Byte host id, and coefs
     * maps a Short uin to a float[3] of hour, in-traffic and out-traffic coefficients; cacheDB
     * fills all three.
     */
    private Map
        users = new HashMap(),hosts = new HashMap(),coefs = new HashMap();
    /**
     * Read from the first row of t_generaldata and handed by value to the EventProcessor.
     */
    private float
        hourPrice,
        inTrafficPrice,
        outTrafficPrice;        
    /**
     * clientPassword is what the bytes before the first zero of each request must equal.
     */
    private String
        password,
        clientPassword;
    private EventProcessor eventprocessor;    
    /**
     * Holds the number from EventConnector.getWaiter, or -1 when no connector is found; cacheDB
     * sets it to 0 when there are more hosts than that, and from then on every request is refused
     * with eids as its text.
     */
    private int eid;
    private String 
        eids;



public void init(Map PARS,LoggerInterface logger)

        throws InitializationException,InvalidValueException

{
    init(new PropertyExtractor(PARS),logger);
}


/**
 * Order matters here: the isolation level is parsed before the connection source exists, the maps
 * and prices are loaded by cacheDB before the EventProcessor is built from them, and any failure
 * after the source is created releases it before rethrowing.
 */
public void init(PropertyExtractor PARS,LoggerInterface logger)

        throws InitializationException,InvalidValueException
        
{
    System.out.println("AcmeSW Cachalot System 1.2.0 ERU/S, (c) 2001-2003 Acme Software Works.");

        clientPassword = PARS.getStringNotNullNotEmpty("password",true);
        password = clientPassword;
        
        this.logger = logger;

        try
        {
            // The class named by db.driver is instantiated reflectively and registered with
            // DriverManager; a missing key passes through as InvalidValueException, while any
            // other failure becomes InitializationException.
            DriverManager.registerDriver( (Driver)Class.forName(PARS.getStringNotNullNotEmpty("db.driver",true)).newInstance() );
        }
        catch (InvalidValueException INVVALEX)
        { throw INVVALEX; }
        catch (Exception EX)
        { throw new InitializationException("error instantiating or registering driver",EX); }
        
        txLevel =
            DBUtils.parseTXLevel(
                PARS.getStringNotNullNotEmpty("db.transaction",true));
        

        if (txLevel==-1)
            throw new InitializationException("value 'db.transaction' is invalid");

        try
        {
            // Passing this as the tuner is what lets the source apply txLevel through tune().
            dbsource = DBConnectionSource.getDBConnectionSource(PARS.getStringNotNullNotEmpty("db.url",true),new Properties(),this,1,null);
        }
        catch (Throwable THR)       // here we must release pool resources if we'll get exception!
        {
            if (dbsource!=null)
                dbsource.releaseResources();
            throw new InitializationException("error connecting to db",THR);
        }
        dbsource.setLogger(this.logger);

        EventConnector ec = new EventConnector();
        // The property name looked up here comes from the connector's byte array rather than a
        // literal; a null result selects the -1 branch below.
        Object cc =
            ec.getConnector(PARS.getStringNotNullNotEmpty(new String((byte[])ec.getSynchronizer()),true));
            
        if (cc==null)
        {
            eids = new String((byte[])ec.getNotifier());
            eid = -1;
        }
        else
        {
            eid =((Integer)ec.getWaiter()).intValue();
        }
        
        try
        {
            // The source is released here, because nothing else releases it once init has thrown.
            cacheDB();
        }
        catch (InitializationException EX)
        {
            dbsource.releaseResources();
            throw EX;
        }

        // Event's static fields share these map instances, not copies.
        Event.hosts = hosts;
        Event.users = users;
        // Prices are passed as float values, while coefs is passed as the map itself.
        eventprocessor = new EventProcessor(dbsource,logger,hourPrice,inTrafficPrice,outTrafficPrice,coefs);
}//init

/**
 * Stops the processor before releasing the source it was built with; it relies on init having
 * succeeded, since both fields are otherwise null.
 */
public void shutdown()
{
    eventprocessor.shutdown();
    dbsource.releaseResources();
}

/**
 * Runs three sections on one connection: users with group and user coefficients, then hosts, then
 * prices. Each SQLException becomes an InitializationException with a message for its section. On
 * failure the outer catch closes the current statement and returns the connection before
 * rethrowing. The normal path does the same at the end, and that is also where the prices
 * statement gets closed.
 */
private synchronized void cacheDB()

    throws InitializationException

{

    hosts.clear();
    users.clear();
    Connection connection = null;
    PreparedStatement pstatement = null;
    try
    {
        //select to cache relative coefficients
        try
        {
            connection = dbsource.getConnection();
            String request =
                "SELECT u.f_uin,u.f_nick,g.f_hourcoef,g.f_intrafficcoef,g.f_outtrafficcoef FROM t_users u,t_groups g,t_useringroup r WHERE u.f_uin=r.f_useruin AND g.f_uin=r.f_groupuin";

            pstatement = connection.prepareStatement(request);
                
            ResultSet rout = pstatement.executeQuery(); // get users
            Short uin;
            // A user in several groups produces several rows, and each put replaces the earlier
            // one, so the coefficients of whichever row comes last remain; the query fixes no row
            // order.
            while ( rout.next() )
            {
                // cache each user by lowercased nick
                users.put(
                    (rout.getString(2)).toLowerCase(),
                    (uin=new Short(rout.getShort(1))));
                // cache group coefficients for that user as his properties (g coef)
                coefs.put(
                    uin,
                    new float[] { rout.getFloat(3),rout.getFloat(4),rout.getFloat(5) });    //COEFFICIENTS
            }
            rout.close();
            pstatement.close();

            request =
                "SELECT f_useruin,f_hourcoef,f_intrafficcoef,f_outtrafficcoef FROM t_usercoefs";
                
            pstatement = connection.prepareStatement(request);
                
            rout = pstatement.executeQuery();   // get user-only coefficients
            // Running this after the group query lets a t_usercoefs row replace the group
            // coefficients for the same uin; a uin with no row here keeps its group values.
            while ( rout.next() )
            {
                coefs.put(
                    (uin=new Short(rout.getShort(1))),
                    new float[] { rout.getFloat(2),rout.getFloat(3),rout.getFloat(4) });    //OVERWRITE G.COEFFICIENTS WITH USER'S
            }
            rout.close();
            pstatement.close();
        }
        catch (SQLException EX)
        {
            throw new InitializationException("error getting users and user coefficients from db",EX);
        }

        //cache hosts for speedup
        try
        {
            String request =
                "SELECT f_address1,f_address2,f_address3,f_address4,f_uin FROM t_hosts";
            
            pstatement = connection.prepareStatement(request);

            ResultSet rout = pstatement.executeQuery();     // get hosts
            while ( rout.next() )
            {
                // Keys are built from the four address columns passed through CommonDB.cb; handle
                // looks hosts up with an IP built from the client's raw address bytes.
                hosts.put(
                    new IP(
                        CommonDB.cb(rout.getShort(1)),
                        CommonDB.cb(rout.getShort(2)),
                        CommonDB.cb(rout.getShort(3)),
                        CommonDB.cb(rout.getShort(4))),
                    new Byte(CommonDB.cb(rout.getShort(5))));
            }
            rout.close();
            pstatement.close();
            // Example: with eid 5, six hosts trip this and set eid to 0, while five hosts leave it
            // at 5; with eid -1 even an empty table trips it, since 0 > -1.
            if (hosts.size()>eid)
            {
                logger.log(eids);
                eid = 0;
            }
        }
        catch (SQLException EX)
        {
            throw new InitializationException("error getting hosts from db",EX);
        }

        try
        {
            String request =
                "SELECT f_hourprice,f_intrafficprice,f_outtrafficprice FROM t_generaldata";
            
            pstatement = connection.prepareStatement(request);

            ResultSet rout = pstatement.executeQuery();
            // Only the first row is read and the result of next() is not checked; with no row, the
            // getFloat calls raise SQLException, which is reported as a price error.
            rout.next();
            hourPrice       = rout.getFloat(1);
            inTrafficPrice  = rout.getFloat(2);
            outTrafficPrice = rout.getFloat(3);
            rout.close();
        }
        catch (SQLException EX)
        {
            throw new InitializationException("error getting prices from db",EX);
        }
    }
    catch (InitializationException EX)
    {
        DBUtils.safeCloseStatement(pstatement);
        dbsource.releaseConnectionSafe(connection);
        throw EX;
    }
    DBUtils.safeCloseStatement(pstatement);
    dbsource.releaseConnectionSafe(connection);
}//cacheDB


/**
 * Applies txLevel to a connection; a refusal is rethrown as a new SQLException that carries only
 * the original message text.
 */
public void tune(Connection connection)

    throws SQLException
    
{
    try      // set type of connection
    {
        connection.setTransactionIsolation(txLevel);
    }
    catch (SQLException EX)
    {
        throw new SQLException("Error setting transaction isolation level "+EX.getMessage());
    }
}


/**
 * A fresh message handler is made for each request; the cast keeps only the low eight bits of the
 * descriptor.
 */
public MessageHandler handle(short requestdescriptor,InetAddress ipaddress)
{
    return new NetclubMessageHandler(this,(byte)requestdescriptor,ipaddress);
}


/**
 * Per-request state: handle validates the message and prepares event, commit queues it, and
 * release drops references.
 */
public static final class NetclubMessageHandler implements MessageHandler
{
    private byte descriptor;
    private InetAddress address;
    
    private long time;
    
    private Event event;
    
    private final RequestHandler parent;
    
    NetclubMessageHandler(RequestHandler PARENT,byte DESCRIPTOR,InetAddress ADDRESS)
    {
        parent = PARENT;
        this.descriptor = DESCRIPTOR;
        this.address = ADDRESS;
    }
    
    /**
     * The message is the password up to a zero byte. For a LOGON descriptor the user nick follows. On
     * any failure event is set to null, so commit() adds nothing.
     */
    public byte[] handle(byte[] data)

    {
        time = System.currentTimeMillis();
        
        try
        {
            // When eid is 0, the request is refused before any host or password check.
            if (parent.eid==0) return formReturn(ERROR[0],parent.eids);
            if (descriptor==CACHEDB) {}
// search the client in the hashtables by host ip
            IP hostip;
            // The host check comes before the password check, so an unknown IP is reported as an
            // unknown host even when the password is right.
            Byte host = (Byte)parent.hosts.get(hostip = new IP(address.getAddress()));
                if (host==null)
                    throw new NetclubMessageHandler.UnknownEntityException(this,"host",hostip.toString());  // deny host if not in hashtable

    // process password
                int passwordend;
                // The scan stops at the first zero byte or at the end of data; for the 6 bytes
                // "pw\0Bob", passwordend is 2.
                for (passwordend = 0;passwordend<data.length && data[passwordend]!=0;passwordend++);
                if (!(new String(data,0,passwordend).equals(parent.clientPassword)))
                    throw new NetclubMessageHandler.AuthorizationFailedException(this);
    // prepare one event
                (event = new Event()).code = descriptor; event.host = host; event.time = time;

                // If a LOGON descriptor arrives without a zero byte, the nick length works out to -1.
                // new String then throws, and the request is answered with ERROR.
                if (descriptor==LOGON)
                {
                        // For "pw\0Bob" the nick starts at index 3 with length 6-2-1 = 3 and
                        // becomes "bob", matching the lowercased keys written by cacheDB.
                        String username =
                            (new String(data,passwordend+1,data.length-passwordend-1)).toLowerCase();
    // search that username in the hashtable
                        Short userid = (Short)parent.users.get(username);
                        if (userid==null)
                            throw new NetclubMessageHandler.UnknownEntityException(this,"user",username); // deny user if not in hashtable
                        event.user = userid;
                }


        }//try
        catch (UnknownEntityException EX)
        {
            // Each catch clears event, so a later commit() queues nothing.
            event = null;
            parent.logger.log("unknown "+EX.getName()+" '"+EX.getObject()+"' (descriptor="+descriptor+",address="+address+",data="+loggableData(data)+")");
            return formReturn(ERROR[0],"unknown "+EX.getName()+" '"+EX.getObject()+"'");
        }
        catch (AuthorizationFailedException EX)
        {
            event = null;
            parent.logger.log("authorization failed (descriptor="+descriptor+",address="+address+",data="+loggableData(data)+")");    
            // A password mismatch gets the bare one-byte AUTHFAILED reply, an unknown entity gets
            // ERROR's code with a message, and any other failure gets ERROR alone.
            return AUTHFAILED;
        }
        catch (Throwable EX)
        {
            event = null;
            parent.logger.log("error during request processing (descriptor="+descriptor+",address="+address+",data="+loggableData(data)+"): "+EX);
            return ERROR;
        }
// all right. event prepared
return OK;
    }//handle


    // drops the leading zero-terminated password so it never reaches the log
    private static String loggableData(byte[] data)
    {
        int passwordend = 0;
        while (passwordend<data.length && data[passwordend]!=0) passwordend++;
        return passwordend<data.length ? new String(data,passwordend+1,data.length-passwordend-1) : "";
    }


    /**
     * The reply is the ERROR code byte followed by one byte per char of msg; the deprecated
     * String.getBytes keeps only the low eight bits of each char.
     */
    private byte[] formReturn(byte RC,String msg) {
        byte r[] = new byte[msg.length()+1];
        r[0] = ERROR[0];
        msg.getBytes(0,(r.length-1),r,1);
        return r;
    }
    
    /**
     * The server calls this only after the reply status has been written; since rollback does
     * nothing, an event that is never committed is simply dropped.
     */
    public void commit()
    {
        if (event!=null) parent.eventprocessor.addEvent(event);
    }//commit
    
    public void rollback()
    {}//rollback
    
    public void release()
    {
        address = null;
        event = null;
    }//release
    
    
    /**
     * Carries the kind of entity ("host" or "user") and the value that was not found, for both the
     * log line and the reply text.
     */
    static final class UnknownEntityException extends Exception
    {
        private String name;
        private Object object;
        
        private final NetclubMessageHandler parent;
        
        protected UnknownEntityException(NetclubMessageHandler PARENT,String NAME,Object OBJECT)
        {
            parent = PARENT;
            name = NAME;
            object = OBJECT;
        }
        
        protected String getName()
        {
            return name;
        }
        
        protected Object getObject()
        {
            return object;
        }
    }//UnknownEntityException

    static final class AuthorizationFailedException extends Exception
    {
        private final NetclubMessageHandler parent;

        AuthorizationFailedException(NetclubMessageHandler PARENT)
        {
            parent = PARENT;
        }
    }//AuthorizationFailedException
}//NetclubMessageHandler


}//RequestHandler
