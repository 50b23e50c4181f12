package com.oblaro.cachalot.uiu;

import com.oblaro.cachalot.common.CommonDB;
import com.oblaro.cachalot.uiu.exception.InvalidInputException;
import com.oblaro.cachalot.uiu.exception.NoFreeUINException;
import com.oblaro.cachalot.uiu.form.StatisticsForm;
import com.oblaro.cachalot.uiu.model.Operation;
import com.oblaro.cachalot.uiu.model.OperationsPreset;
import com.oblaro.util.db.DBConnectionSource;
import com.oblaro.util.db.DBUtils;
import com.oblaro.util.web.UIElement;
import com.oblaro.util.web.exception.ParamInvalidException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every operation in a static map keyed by Byte UIN, loaded once by the constructor. Create,
 * update and remove change the map only after their SQL statements return. Cached operations never
 * hold a description; getOperationByID reads it from the table when asked.
 */
public class OperationDB implements WebConstants, GlobalVariables {
	public static String siOpers="operations";
	private static DBConnectionSource dbsource; 
	/**
	 * Values are Operation objects whose description is kept null. Keys are Byte, so lookups must
	 * wrap the byte UIN.
	 */
	private static Map operations=new HashMap();	//<Byte,Operation>
	  
	private static OperationDB instance;
	
	
	/**
	 * Synchronized so that only one instance, and so one load of the map, is made. If the
	 * constructor throws, instance stays null and the next call tries the load again.
	 */
	public synchronized static OperationDB getInstance(){
		if (instance==null)
			instance=new OperationDB();
		return instance;
	}
  
	/**
	 * Registers operation execution as performed by specified user
	 * @param login		user login
	 * @param operationID	identifier of operation
	 * @param cnt			count of operation executions
	 * @return			registered operation object
	 * @throws SQLException
	 */
	public Operation registerOperation(String login, byte operationID, short cnt) throws SQLException, ParamInvalidException{
		short userID=db.getUserID(login);
		// operationID must be a key of the map (see isValidOperationID); for an unknown ID op is
		// null and the next line throws NullPointerException.
		Operation op=(Operation)operations.get(new Byte(operationID));
		// Example: cnt 3 at price 2.5 gives 7.5, and times 100 gives 750, the value stored in
		// f_paid.
		float payment=cnt*op.getPrice();
		payment*=100;	//convert into real money
		// Math.round on a float above the int range returns Integer.MAX_VALUE, so without this
		// check an overflowing payment would be stored clamped instead of rejected.
		if (payment>Integer.MAX_VALUE) throw new InvalidInputException("Payment amount value exceeds maximum allowed");
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();
			st=conn.prepareStatement(
				"INSERT INTO t_doneoperations (f_cashier,f_operation,f_numberof,f_moment,f_paid) VALUES (?,?,?,?,?)");
		
			st.setShort(1,userID);
			st.setShort(2,CommonDB.cb(operationID));
			st.setShort(3,cnt);
			st.setTimestamp(4,new Timestamp(System.currentTimeMillis()));
			st.setInt(5,Math.round(payment));
			st.executeUpdate();
			return op;
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}
    
	/**
	 * Returns all the operations existing in the DB
	 * @return	array of UIElements which represent the operations
	 */
	public UIElement[] getOperations(){
		Iterator it=operations.keySet().iterator();
		UIElement res[]=new UIElement[operations.size()];
		int cnt=0;
		while (it.hasNext()){
			Byte b=(Byte)it.next();
			res[cnt]=new UIElement(b.byteValue(),((Operation)operations.get(b)).getName());
			cnt++;
		}
		// HashMap iteration order is arbitrary, so sorting gives callers a stable order; UIElement
		// must be Comparable or the sort throws ClassCastException.
		Arrays.sort(res);
		return res;
	}
  
	/**
	 * Check if the specified UIN is a valid operation UIN
	 * @param uin		UIN to check
	 * @return true if uin is a valid operation ID
	 */
	public boolean isValidOperationID(byte uin){
		return operations.containsKey(new Byte(uin));
	}
  
	/**
	 * Gets name of operation by its UIN
	 * @param uin		UIN of operation
	 * @return			name of the specified operation
	 */
	public String getOperationNameByID(byte uin) throws ParamInvalidException{
		// An unknown UIN yields null here, not an exception.
		UIElement res=(Operation)operations.get(new Byte(uin));
		if (res==null) return null;
		return res.getName();
	}
  
	/**
	 * Returns Operation object with the specified UIN
	 * @param uin		UIN of operation
	 * @return			Operation object corresponding to the specified UIN
	 */
	public Operation getOperationByID(byte uin) throws SQLException{
		Operation op=(Operation)operations.get(new Byte(uin));
		// An unknown UIN returns null without touching the DB.
		if (op==null) return null;		//be TOLERANT
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();
			st=conn.prepareStatement(
				"SELECT f_description FROM t_operations WHERE f_uin=?");
      
			st.setShort(1,CommonDB.cb(uin));
			ResultSet rs=st.executeQuery();
			if (rs.next()){
				// The description is written into the shared cached object. A later create or
				// update for this UIN puts a new object whose description is null.
				op.setDescr(rs.getString(1));
				rs.close();
			}else
				throw new SQLException ("DB integrity violation detected. Try to restart server.");
			return op;
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}
  
	/**
	 * Gets UIN of operation object by its name
	 * @param name	name of operation to find
	 * @return 	UIN of operation with the specified name
	 */
	public byte getOperationID(String name) throws SQLException{
		int cnt=0;
		Iterator it=operations.keySet().iterator();
		while (it.hasNext()){
			Byte b=(Byte)it.next();
			if (name.equalsIgnoreCase(((Operation)operations.get(b)).getName()))
				return b.byteValue();
			cnt++;
		}
		// 0 is returned when no name matches. Names are compared ignoring case, and the first
		// match in map iteration order wins.
		return 0;
	}

	/**
	 * Creates new operation in the DB
	 * @param op		Operation to be stored
	 * @return 		UIN of the stored operation
	 */
	public byte createOperation(Operation op) throws SQLException, NoFreeUINException{
		// The new UIN is picked from the cached keys. NoFreeUINException leaves the method before
		// any DB work.
		byte uin=DB.newByteUIN(operations.keySet(),"operation");
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();
			st=conn.prepareStatement(
				"INSERT INTO t_operations (f_name,f_uin,f_price,f_description) VALUES (?,?,?,?)");

			st.setString(1,op.getName());
			st.setShort(2,CommonDB.cb(uin));
			st.setDouble(3,op.getPrice());
			st.setString(4,op.getDescr());
            
			st.executeUpdate();
			// Cleared only after the insert succeeds, so a failed insert leaves the caller's
			// object and the map as they were. The caller's object becomes the cached one and
			// loses its description.
			op.setDescr(null);
			operations.put(new Byte(uin),op);   
			op.setID((short)uin);
			return uin;
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}
  
	/**
	 * Updates parameters of the existing Operations objects in the DB
	 * @param op	Operations object, contains its UIN.
	 */
	public void updateOperation(Operation op) throws SQLException {
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();

			st=conn.prepareStatement(
				"UPDATE t_operations SET f_name=?,f_price=?,f_description=? WHERE f_uin=?");
      
			st.setString(1,op.getName());
			st.setDouble(2,op.getPrice());
			st.setString(3,op.getDescr());
			st.setShort(4,CommonDB.cb((byte)op.getID()));
			st.executeUpdate();
			// The cached entry is replaced by the caller's object, and the description is dropped
			// as in createOperation.
			Byte b=new Byte((byte)op.getID());
			operations.remove(b);
			op.setDescr(null);
			operations.put(b,op);
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}
  
	/**
	* Removes operation from DB
	* @param uin		operation UIN
	*/
	public String removeOperation(byte uin) throws SQLException{
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();
			short suin=CommonDB.cb(uin);
			//delete from t_operationspresetoperations
			st=conn.prepareStatement(
				"DELETE FROM t_operationspresetoperations WHERE f_operationuin=?");
			st.setShort(1,suin);
			st.executeUpdate();
			st.close();
			//delete from t_doneoperations
			st=conn.prepareStatement("DELETE FROM t_doneoperations WHERE f_operation=?");
			st.setShort(1,suin);
			st.executeUpdate();
			st.close();
			//delete from t_operations
			st=conn.prepareStatement("DELETE FROM t_operations WHERE f_uin=?");
			st.setShort(1,suin);
			st.executeUpdate();
			// uin must be in the map; otherwise remove returns null and this throws after the rows
			// are already deleted.
			return ((Operation)operations.remove(new Byte(uin))).getName();
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}
  

	/**
	 * Returns identifier of operations preset by its name within specifed user
	 * @param login		user login, to which <code>presetName</code> belongs
	 * @param presetName	name of preset to search for
	 * @return			UIN of preset with specfied name
	 */
	public byte getOperationsPresetID(String login, String presetName) throws SQLException, ParamInvalidException{
		return db.getPresetID("t_operationspresets",login,presetName);
	}

	/**
	 * Creates operations search preset in the DB with the specified user as owner
	 * @param login			user login, who will be the owner of the preset
	 * @param preset		operations search preset object which will be copied to storage
	 * @return			UIN of the added preset
	 */
	public byte createOperationsPreset(String login, OperationsPreset preset) throws SQLException, NoFreeUINException, ParamInvalidException{
		short luin=db.getUserID(login);
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();
			//get list of existing preset UINs within user
			st=conn.prepareStatement("SELECT f_uin FROM t_operationspresets WHERE f_useruin=?");
			st.setShort(1,luin);
			ResultSet rs=st.executeQuery();
			ArrayList ids=new ArrayList();
			while (rs.next())
				ids.add(new Byte(CommonDB.cb(rs.getShort(1))));
			rs.close();st.close();
			byte uin=DB.newByteUIN(ids,"opreset");
			
			st=conn.prepareStatement(
				"INSERT INTO t_operationspresets (f_useruin,f_uin,f_name,f_fromdate,f_todate," +
				"f_cashier,f_cashieron,f_operationon,f_dateon,f_counton,f_amounton," +
				"f_periodon,f_periodtime,f_periodtype) " +
				"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				
			st.setShort(1,luin);
			st.setShort(2,CommonDB.cb(uin));
			st.setString(3,preset.getName());
			st.setString(4,preset.fromDate);
			st.setString(5,preset.toDate);
			st.setString(6,preset.cashier);
			st.setBoolean(7,preset.cashierOn);
			st.setBoolean(8,preset.operationOn);
			st.setBoolean(9,preset.dateOn);
			st.setBoolean(10,preset.countOn);
			st.setBoolean(11,preset.amountOn);
			st.setBoolean(12,preset.periodOn);
			st.setShort(13,preset.period.getTime());
			st.setByte(14,preset.period.getType());
            
			st.executeUpdate();
			preset.setID((short)uin);
			return uin;
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}
  
	/**
	 * Updates the specified operations search preset existing in the storage
	 * @param login		owner user login
	 * @param preset		updated preset, which must overlap stored preset with the same UIN and owner
	 */
	public void updateOperationsPreset(String login, OperationsPreset preset) throws SQLException, ParamInvalidException{
		short luin=db.getUserID(login);
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();

			// The key columns are set to the same values the WHERE clause matches, so the row
			// keeps its owner and UIN. If no row matches, nothing is updated and no error is
			// raised.
			st=conn.prepareStatement(
				"UPDATE t_operationspresets " +
				"SET f_useruin=?,f_uin=?,f_name=?,f_fromdate=?,f_todate=?,f_cashier=?," +
				"f_cashieron=?,f_operationon=?,f_dateon=?,f_counton=?,f_amounton=?," +
				"f_periodon=?,f_periodtime=?,f_periodtype=? " +
				"WHERE f_useruin=? AND f_uin=?");
      
			// The preset ID is narrowed to byte, as UINs are created in createOperationsPreset.
			short suin=CommonDB.cb((byte)preset.getID());
			st.setShort(1,luin);
			st.setShort(2,suin);
			st.setString(3,preset.getName());
			st.setString(4,preset.fromDate);
			st.setString(5,preset.toDate);
			st.setString(6,preset.cashier);
			st.setBoolean(7,preset.cashierOn);
			st.setBoolean(8,preset.operationOn);
			st.setBoolean(9,preset.dateOn);
			st.setBoolean(10,preset.countOn);
			st.setBoolean(11,preset.amountOn);
			st.setBoolean(12,preset.periodOn);
			st.setShort(13,preset.period.getTime());
			st.setByte(14,preset.period.getType());
			st.setShort(15,luin);
			st.setShort(16,suin);
			st.executeUpdate();
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}
  
	/**
	 * Removes specified operations search preset from storage
	 * @param login		user, to whom presetUIN belongs
	 * @param presetUIN	preset UIN
	 */
	public void removeOperationsPreset(String login, byte presetUIN) throws SQLException, ParamInvalidException{
		short luin=db.getUserID(login);
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();

			// Operation links of the preset are deleted, and this connection released, before
			// db.removePreset is called.
			st=conn.prepareStatement("DELETE FROM t_operationspresetoperations WHERE f_presetuin=? AND f_useruin=?");
			st.setShort(1,CommonDB.cb(presetUIN));
			st.setShort(2,luin);
			st.executeUpdate();
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
		db.removePreset("t_operationspresets",login,presetUIN);
	}
  
	/**
	 * Checks if specified preet UIN is correct for specified user
	 * @param login		owner, to whom integrity we watch
	 * @param presetUIN	UIN of preset to check
	 * @return <code>true</code> if user has the specified preset UIN
	 */
	public boolean isValidOperationsPresetID(String login, byte presetUIN) throws SQLException, ParamInvalidException{
		return db.isValidPresetID("t_operationspresets",login,presetUIN);
	}

	/**
	 * Returns operations search preset object specified by its UIN which must belong
	 * specified user
	 * @param login		owner, to whom integrity we watch
	 * @param presetUIN	UIN of preset to return
	 * @return 	operations search preset object
	 * @throws ParamInvalidException if the user has no preset with this UIN
	 */
	public OperationsPreset getOperationsPreset(String login, byte presetUIN) throws SQLException, ParamInvalidException{
		short luin=db.getUserID(login);
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();
			st=conn.prepareStatement(
				"SELECT f_name,f_fromdate,f_todate,f_cashier,f_cashieron," +
				"f_operationon,f_dateon,f_counton,f_amounton,f_periodon," +
				"f_periodtime,f_periodtype FROM t_operationspresets " +
				"WHERE f_useruin=? AND f_uin=?");
      
			st.setShort(1,luin);
			st.setShort(2,CommonDB.cb(presetUIN));
			ResultSet rs=st.executeQuery();
			if (rs.next()){
				OperationsPreset res=new OperationsPreset(presetUIN,rs.getString(1),rs.getString(2),
					rs.getString(3),rs.getString(4),rs.getBoolean(5),rs.getBoolean(6),rs.getBoolean(7),
					rs.getBoolean(8),rs.getBoolean(9),rs.getBoolean(10),
					rs.getShort(11),CommonDB.cb(rs.getShort(12)));
				rs.close();
				return res;
			}else
				throw new ParamInvalidException(StatisticsForm.parID()); 
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}

	}
  
	/**
	 * Returns list of UIElements which represents list of all operations search
	 * presets within specified user
	 * @param login		user, to whom search presets must belong
	 * @return 	array of UIElements of user's operations search presets
	 */
	public UIElement[] getOperationsPresets(String login) throws SQLException, ParamInvalidException{
		return db.getPresets("t_operationspresets",login);
	}
  
	/**
	 * Returns set which contains all operations (Byte UINs) in specified operations search preset
	 * @param login		owner user login of search preset
	 * @param presetUIN	UIN of search preset
	 * @return Set of operations UINs
	 */
	public HashSet getOperationsInPreset(String login, byte presetUIN) throws SQLException, ParamInvalidException{
		short luin=db.getUserID(login);
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();
			st=conn.prepareStatement("SELECT f_operationuin FROM t_operationspresetoperations " +
				"WHERE f_useruin=? AND f_presetuin=?");
			st.setShort(1,luin);
			st.setShort(2,CommonDB.cb(presetUIN));
			ResultSet rs=st.executeQuery();
			HashSet res=new HashSet();
			while (rs.next())
				res.add(new Byte(CommonDB.cb(rs.getShort(1))));
			rs.close();
			return res;
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}

	/**
	 * Sets operation in specified operations search preset to be exactly <code>opers</code>
	 * @param login		owner of preset
	 * @param presetUIN	UIN of preset to be updated
	 * @param opers		Bytes set of operations UIN to be applied
	 */
	public void setOperationsInPreset(String login, byte presetUIN, Set opers) throws SQLException, ParamInvalidException{
		short luin=db.getUserID(login);
		Connection conn=null;
		PreparedStatement st=null;
		try{
			conn=dbsource.getConnection();
			short suin=CommonDB.cb(presetUIN);
			//first delete old operations from the set
			st=conn.prepareStatement("DELETE FROM t_operationspresetoperations WHERE f_useruin=? AND f_presetuin=?");
			st.setShort(1,luin);
			st.setShort(2,suin);
			st.executeUpdate();
			st.close();
			//now add needed ones
			st=conn.prepareStatement("INSERT INTO t_operationspresetoperations (f_useruin,f_presetuin,f_operationuin) VALUES (?,?,?)");
			st.setShort(1,luin);
			st.setShort(2,suin);
			Iterator it=opers.iterator();
			int cnt=0;
			while (it.hasNext()){
				// Every element of opers must be a Byte, or this throws ClassCastException partway
				// through, after the old rows are already deleted.
				st.setShort(3,CommonDB.cb(((Byte)it.next()).byteValue()));
				st.executeUpdate();
				cnt++;
			}
			st.close();
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}
  
	/**
	 * Creates new instance of OperationDB
	 * PRIVATE because of single-object pattern
	 */
	private OperationDB(){
		Connection conn=null;
		PreparedStatement st=null;
		// Uses the shared connection source of the global db object for every later query.
		dbsource=GlobalVariables.db.dbsource;
		try{
			conn=dbsource.getConnection();
			//pull out all the operations in the DB
			st=conn.prepareStatement("SELECT f_uin,f_name,f_price FROM t_operations ORDER BY f_name");
			ResultSet rs=st.executeQuery();
			while (rs.next()){
				byte uin=CommonDB.cb(rs.getShort(1));
				// Descriptions aren't loaded here; getOperationByID fetches them on demand.
				operations.put(new Byte(uin),new Operation(uin,rs.getString(2),rs.getFloat(3),null));
			}
			rs.close();
		}catch (Throwable t){
			// Any failure, checked or not, becomes a RuntimeException, so getInstance needs no
			// throws clause.
			throw new RuntimeException("OperationDB: getInstance(): "+t);
		}finally{
			DBUtils.safeCloseStatement(st);
			dbsource.releaseConnectionSafe(conn);
		}
	}
  
}
