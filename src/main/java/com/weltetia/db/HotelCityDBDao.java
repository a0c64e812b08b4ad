/*
 * Keeps hotel cities in the SQLite table "hcitys", where the column seq is each city's position,
 * and answers lookups by position, by keyword, by country name and by a domestic/international
 * split. Writes run in one transaction, after CountryDBDao.dealHotelDatas has been given the
 * cities whose countries they reference. Inserts and deletes shift the seq of later rows so
 * positions stay in order. A city counts as domestic when its country index equals that of the
 * country row named "中国". Most calls report progress by sending integer status codes to the
 * optional Handler.
 */
package com.weltetia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.weltetia.model.SimpleCity;
import com.weltetia.model.response.HotelCitysUpdateResult;
import com.weltetia.utils.QArrays;

import java.util.ArrayList;
import java.util.List;

public class HotelCityDBDao implements DaoInterface<HotelCity> {
	private final DBOpenHelper dbHelper;
	/**
	 * May be null; handleMsg then sends nothing.
	 */
	private final Handler handler;
	
	public HotelCityDBDao(Context context, Handler handler) {
		this.dbHelper=new DBOpenHelper(context,handler);
		this.handler=handler;
	}

	@Override
	@Deprecated
	public boolean insertAll(List<HotelCity> citys) {
		// Returns false for a null or empty list, a null database, or any exception in the loop;
		// the transaction is then ended without being marked successful, so no row of the batch is
		// kept.
		boolean isOK=false;
		if(citys!=null && !citys.isEmpty()){   
			//准备好国家数据库
			new CountryDBDao(dbHelper).dealHotelDatas(citys);
			
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			if(db!=null){
				handleMsg(3003);
		    	db.beginTransaction();
		    	try{
		    		for(int i=0;i<citys.size();i++){
		    			insertHCity(db, citys.get(i)); 
		    		}
		    		
		    		db.setTransactionSuccessful();
					isOK=true;
				}catch(Exception e){
					e.printStackTrace();
					isOK=false;
				}finally{
					db.endTransaction();
					db.close();
				}
		    }
			// 3005 is sent whether or not the transaction succeeded, unlike update and delete,
			// which send separate success and failure codes.
			handleMsg(3005);
		}
		return isOK;
	}

	
	/*
	 * 插入一个元素，原先该序号及之后的元素向后移一位
	 */
	protected void insertHCity(SQLiteDatabase db,HotelCity city){  
		//向后移动需要插入点及之后的索引
		if(findById(city.seq, false)!=null){
			// seq>seq-1 selects every row at or after the insert point. Example: with rows 1,2,3,
			// inserting seq 2 moves rows 2,3 to 3,4, and the new row takes 2. If no row holds that
			// seq, nothing shifts and the row is inserted as is.
			db.execSQL("update hcitys set seq=seq+1 where seq>?",new Object[]{city.seq-1});   
    	}
    	db.insert("hcitys", null, getContentValues(city));        	
	}

	@Override
	@Deprecated
	public boolean insert(HotelCity city) {
		// Wraps the city so it goes through the same country preparation, transaction and status
		// codes as a batch.
		List<HotelCity> citys=new ArrayList<HotelCity>();
		citys.add(city);
		return insertAll(citys);
	}

	@Override
	@Deprecated
	public boolean update(HotelCity city) {
		List<HotelCity> citys=new ArrayList<HotelCity>();
		citys.add(city);
		return update(citys);
	}

	@Override
	@Deprecated
	public boolean update(List<HotelCity> citys) {
		// A city whose seq has no row is skipped without error, so the batch can still return true
		// while changing nothing.
		boolean isOK=false;
		if(citys!=null && !citys.isEmpty()){
			//准备好国家数据库
			new CountryDBDao(dbHelper).dealHotelDatas(citys);
			
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			if(db!=null){
				handleMsg(3009);
		    	db.beginTransaction();
		    	try{
		    		for(int i=0;i<citys.size();i++){
		    			updateHCity(db, citys.get(i));
		    		}
		    		
		    		db.setTransactionSuccessful();
					isOK=true;
				}catch(Exception e){
					e.printStackTrace();
					isOK=false;
				}finally{
					db.endTransaction();
					db.close();
				}
		    }
			
			handleMsg(isOK?3010:3011);
		}
		return isOK;
	}
	
	protected void updateHCity(SQLiteDatabase db,HotelCity city){
		// Every column is rewritten, so the row found by seq takes all the new values, including
		// the country index.
		if(findById(city.seq, false)!=null){
    		db.update("hcitys", getContentValues(city), "seq=?", new String[]{String.valueOf(city.seq)});        	
    	}
	}

	@Override
	@Deprecated
	public boolean delete(int id) {  //将下面的下移一位，删除对应元素
		boolean isOK=false;
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		// Returns false and sends 3014 when no row holds this seq, as well as when the delete
		// throws.
		if(findById(id, false)!=null && db!=null){ 
	    	handleMsg(3012);
	    	db.beginTransaction();
	    	try{
	    		deleteHCity(id, db);
	    		
	    		db.setTransactionSuccessful();
				isOK=true;
			}catch(Exception e){
				e.printStackTrace();
				isOK=false;
			}finally{
				db.endTransaction();
				db.close();
			}		    	
		}
		handleMsg(isOK?3013:3014);
		return isOK;
	}
	
	protected void deleteHCity(int id,SQLiteDatabase db){
		db.execSQL("delete from hcitys where seq=?",new Object[]{id}); 
		// Closes the gap left by the removed row. Example: with rows 1..4, deleting 2 moves rows
		// 3,4 to 2,3.
		db.execSQL("update hcitys set seq=seq-1 where seq>?",new Object[]{id});
	}
	
	/*
	 * 返回一个城市列表，具体构成是：
	 * 城市名 && 简拼 && 对应URL
	 */
	@Override
	public List<SimpleCity> getAllSimpleCity(Boolean isGN) {
		// isGN null lists all cities, true lists domestic ones and false lists international ones;
		// each list is ordered by seq.
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		List<SimpleCity> citys=new ArrayList<SimpleCity>();
		if(db!=null){
			handleMsg(3006);
			
			Country country=new CountryDBDao(dbHelper).findCountryByName("中国", db);//找到代表国内城市的国家对象
		    // Without the "中国" row the split cannot be made, so an empty list is returned; with
		    // isGN null that row is not needed.
		    if(isGN!=null && country==null){
		    	db.close();
		    	return citys;
		    }
		    
		    Cursor cursor=null;
			try{
				if(isGN==null){
					String sql= "select cname,jpy,curl from hcitys order by seq asc";
					cursor=db.rawQuery(sql, null);   //选择全部城市
				}else{
					if(isGN){   //展示国内城市
						String sql= "select cname,jpy,curl from hcitys where country=? "+" order by seq asc";
						cursor=db.rawQuery(sql, new String[]{String.valueOf(country.index)});  
					}else{   //展示国际城市
						String sql= "select cname,jpy,curl from hcitys where country<>? "+" order by seq asc";
						cursor=db.rawQuery(sql, new String[]{String.valueOf(country.index)});  
					}					
				}				
				while(cursor!=null && cursor.moveToNext()){
					// Columns are read by position (0 cname, 1 jpy, 2 curl), matching the order of
					// the select lists above.
					SimpleCity city=new SimpleCity(cursor.getString(0), cursor.getString(1), cursor.getString(2));
					citys.add(city);
				}
				
				handleMsg(3007);
			}catch (Exception e) {
				e.printStackTrace();
				handleMsg(3008);
			}finally{
				if(cursor!=null)cursor.close();
				db.close();
			}			
		}
		return citys;
	}
	
	@Override
	public HotelCity findById(int id, boolean needCloseDB) {   //拿到序号对应的所有城市信息
		// Returns null when no row has this seq or the query throws. 3006 is sent before the
		// query, 3007 after it succeeds and 3008 if it throws.
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		HotelCity city=null;
		if(db!=null){
			handleMsg(3006);
			
			Cursor cursor=null;
			try{
				cursor = db.rawQuery("select * from hcitys where seq=?",new String[]{String.valueOf(id)}); 
				if(cursor.moveToFirst()){
					city=cursor2Obj(cursor);
					//根据国家序号组装国家内容
					city.country=new CountryDBDao(dbHelper).findCountryById(city.country.index, db);
				}

				handleMsg(3007);
			}catch (Exception e) {
				e.printStackTrace();
				handleMsg(3008);
			}finally{
				if(cursor!=null)cursor.close();
				// Callers inside a transaction pass false so the handle stays open for their
				// remaining statements.
				if(needCloseDB)db.close();
			}
		}
		return city;
	}

	/*
	 * 根据传入的字符在该表中按前缀查找
	 * 关键字会转换成全小写
	 */
	@Override
	public List<HotelCity> findByKey(String keyword, String column, int limit) {
		// The keyword is lowercased and matched as a prefix of the given column, for example "bj"
		// becomes "bj%". The column name goes straight into the SQL. "0,"+limit means no offset
		// and at most limit distinct rows. A null keyword throws inside the try, so 3008 is sent
		// and an empty list is returned.
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		ArrayList<HotelCity> citys=new ArrayList<HotelCity>();
		if(db!=null){
			handleMsg(3006);
			Cursor cursor=null;
			try{
				keyword=keyword.toLowerCase();  //全部转小写
				cursor=db.query(true, "hcitys", null,
						column+" like ?",
						new String[]{keyword+"%"}, null, null, "seq asc", "0,"+limit); 
				
				CountryDBDao countryDao=new CountryDBDao(dbHelper);
				while(cursor.moveToNext()){
					HotelCity city=cursor2Obj(cursor);
					city.country=countryDao.findCountryById(city.country.index, db);//装载国家
					citys.add(city);
				}
				
				handleMsg(3007);
			}catch (Exception e) {
				e.printStackTrace();
				handleMsg(3008);
			}finally{
				if(cursor!=null)cursor.close();
				db.close();
			}	
		}
		return citys;
}
	
	public List<HotelCity> findByCountryName(String countryName){   //条件是国家名称
		// Returns null for a null or empty name, and an empty list when no country has that name;
		// in that case 3007 is not sent.
		ArrayList<HotelCity> citys=null;
		if(!TextUtils.isEmpty(countryName)){
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			citys=new ArrayList<HotelCity>();
			if(db!=null){
				handleMsg(3006);
				Cursor cursor=null;
				try{
					Country country=new CountryDBDao(dbHelper).findCountryByName(countryName, db);
					if(country!=null){
						cursor=db.query(true, "hcitys", null,
								"country="+country.index,
								null, null, null, "seq asc", null);   
						HotelCity city;
						while(cursor.moveToNext()){
							city=cursor2Obj(cursor);
							// Each city gets its own Country copy built from the one lookup rather
							// than a fresh query per row.
							city.country=new Country(country.index, country.countryName);
							citys.add(city);
						}
						
						handleMsg(3007);
					}					
				}catch (Exception e) {
					e.printStackTrace();
					handleMsg(3008);
				}finally{
					if(cursor!=null)cursor.close();
					db.close();
				}
			}
		}
		return citys;
	}
	
	@Override
	public List<HotelCity> findByKey(String keyword, String column, int limit,boolean isGN) {
		// Defaults to prefix matching.
		return findByKey(keyword, column, limit, isGN, false);
	}
	
	/*
	 * 根据isGN在国内或国际城市中查找，isFromMidLike为true时在中间位置模糊匹配
	 */
	@Override
	public List<HotelCity> findByKey(String keyword, String column, int limit,boolean isGN,boolean isFromMidLike) {
		// Returns an empty list, without any status message, when the "中国" row is missing.
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		List<HotelCity> citys=new ArrayList<HotelCity>();
		if(db!=null){
			CountryDBDao countryDao=new CountryDBDao(dbHelper);
			Country country=countryDao.findCountryByName("中国", db);
			if(country!=null){ 
				handleMsg(3006);
				
				Cursor cursor=null;
				try{
					keyword=keyword.toLowerCase();
					// With the trailing % added below, the pattern becomes "%bj%", so the keyword
					// may appear anywhere in the column instead of only at its start.
					if(isFromMidLike)keyword="%"+keyword;  //是否以模糊方式查找
					if(isGN){ 
						cursor=db.query(true, "hcitys", null,
												column+" like ? and country=" +"'"+country.index+"'", 
												new String[]{keyword+"%"}, null, null, "seq asc", "0,"+limit); 
					}else{
						cursor=db.query(true, "hcitys", null,
												column+" like ? and country<>" +"'"+country.index+"'", 
												new String[]{keyword+"%"}, null, null, "seq asc", "0,"+limit); 
					}
					
					while(cursor.moveToNext()){
						HotelCity city=cursor2Obj(cursor);
						city.country=countryDao.findCountryById(city.country.index, db);
						citys.add(city);
					}
					
					handleMsg(3007);
				}catch (Exception e) {
					e.printStackTrace();
					handleMsg(3008);
				}finally{
					if(cursor!=null)cursor.close();
					db.close();
				}	
			}else{
				db.close();
			}
		}
		return citys;
	}
	
	@Override
	public int getCount() {
		// Sends 3006 and, only on failure, 3008; no success code is sent. Returns 0 if the query
		// fails.
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		int count=0;
		if(db!=null){
			handleMsg(3006);
			
			Cursor cursor=null;
			try{
				cursor = db.rawQuery("select count(*) from hcitys",null);
				if(cursor.moveToFirst()){
					count=cursor.getInt(0);
				}
			}catch (Exception e) {
				e.printStackTrace();
				handleMsg(3008);
			}finally{
				if(cursor!=null)cursor.close();
				db.close();
			}	
		}
		return count;
	}
	
	@Override
	public int getCount(boolean isGn) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		// Returns 0 when the "中国" row is missing, so callers cannot tell that case from an empty
		// split.
		int count=0;   //可能没有国内的城市  所以count不能预设成1
		if(db!=null){
			handleMsg(3006);
			
			Country country=new CountryDBDao(dbHelper).findCountryByName("中国", db);
			if(country==null){
				db.close();
				return count;
			}else{
				Cursor cursor=null;
				try{
					if(isGn){
						cursor = db.rawQuery("select count(*) from hcitys where country=?", new String[]{String.valueOf(country.index)});  //国内城市
					}else{
						cursor = db.rawQuery("select count(*) from hcitys where country<>?", new String[]{String.valueOf(country.index)});  //国际城市
					}
					if(cursor.moveToFirst()){
						count=cursor.getInt(0);
					}
				}catch (Exception e) {
					e.printStackTrace();
					handleMsg(3008);
				}finally{
					if(cursor!=null)cursor.close();
					db.close();
				}	
			}
		}
		return count;
	}
	
	@Override
	public int getTableVersion(){
		SQLiteDatabase db=dbHelper.getReadableDatabase();   
		int ver=0;
		if(db!=null){
			handleMsg(3006);
			
			Cursor cursor=null;
			try{
				// The version is read from the second column of the row named "hv"; 0 is returned
				// when that row is missing or the query fails.
				cursor = db.rawQuery("select * from version where name=?", new String[]{"hv"});   //查询版本的方式
				if(cursor.moveToFirst()){
					ver=cursor.getInt(1);
				}
			}catch (Exception e) {
				e.printStackTrace();
				handleMsg(3008);
			}finally{
				if(cursor!=null)cursor.close();
				db.close();
			}	
		}
		return ver;
	}

	@Override
	public ContentValues getContentValues(HotelCity city) {
		// city.country must not be null, because its index is stored in the country column; only
		// the index is stored, not the country name.
		ContentValues values=new ContentValues();
		values.put("seq",city.seq);
		values.put("cname", city.cname);
		values.put("ename", city.ename);
		values.put("qpy", city.qpy);
		values.put("jpy", city.jpy);
		values.put("curl", city.cUrl);
		values.put("alias", city.alias);
		values.put("alias_qpy", city.alias_qpy);
		values.put("alias_jpy", city.alias_jpy);
		values.put("country", city.country.index);
		return values;
	}

	@Override
	public HotelCity cursor2Obj(Cursor cursor) {
		HotelCity city=new HotelCity();
		// Columns are looked up by name, so the cursor must include all of them; the three-column
		// cursor in getAllSimpleCity would not work here.
		city.seq=cursor.getInt(cursor.getColumnIndex("seq"));
		city.cname=cursor.getString(cursor.getColumnIndex("cname"));
		city.cUrl=cursor.getString(cursor.getColumnIndex("curl"));
		city.ename=cursor.getString(cursor.getColumnIndex("ename"));
		city.qpy=cursor.getString(cursor.getColumnIndex("qpy"));
		city.jpy=cursor.getString(cursor.getColumnIndex("jpy"));
		
		city.alias=cursor.getString(cursor.getColumnIndex("alias"));
		city.alias_qpy=cursor.getString(cursor.getColumnIndex("alias_qpy"));
		city.alias_jpy=cursor.getString(cursor.getColumnIndex("alias_jpy"));
		// Only the index is known from this table, so the name is left null until a caller loads
		// the full country.
		city.country=new Country(cursor.getInt(cursor.getColumnIndex("country")), null);
		return city;
	}
	
	/**
	 * Sends an empty message whose what field is the status code.
	 */
	protected void handleMsg(int status){
		if(handler!=null){
			handler.sendEmptyMessage(status);
		}
	}

	@Deprecated
	public boolean batchDealUpdateData(ArrayList<HotelCitysUpdateResult.HUCity> huCitys, int ver) {
		// Returns false for an empty list, a null database or any exception; a failure rolls back
		// the row changes and the version update together.
		boolean isOK=false;
		if(!QArrays.isEmpty(huCitys)){
			//1.把所有有用的city信息取出来，批量插入国家表中
			ArrayList<HotelCity> citys=new ArrayList<HotelCity>();
			HotelCity hotelCity;
			for(HotelCitysUpdateResult.HUCity huCity:huCitys){
				hotelCity=huCity.transformData();
				// Only created ("c") and updated ("u") cities need their countries prepared, so
				// deleted entries are left out of this first pass.
				if("c".equalsIgnoreCase(huCity.action) || "u".equalsIgnoreCase(huCity.action)){
					citys.add(hotelCity);
				}
			}
			if(!QArrays.isEmpty(citys)){
				new CountryDBDao(dbHelper).dealHotelDatas(citys);
			}
			
			//2.操作城市表进行数据的维护，同时更新当前的表版本
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			if(db!=null){
				handleMsg(3009);
	        	db.beginTransaction();
	        	try{
	        		// Entries are applied in list order, so seq shifts from earlier inserts and
	        		// deletes change which row a later seq refers to. Actions other than c, u and
	        		// d are ignored.
	        		for(HotelCitysUpdateResult.HUCity huCity:huCitys){
	        			hotelCity=huCity.transformData();
	        			if("c".equalsIgnoreCase(huCity.action)){
	        				insertHCity(db, hotelCity);
	        			}else if("u".equalsIgnoreCase(huCity.action)){
	        				updateHCity(db, hotelCity);
	        			}else if("d".equalsIgnoreCase(huCity.action)){
	        				// The check matters because deleteHCity would still shift every later
	        				// row down even when no row held this seq.
	        				if(findById(hotelCity.seq, false)!=null){
	        					deleteHCity(hotelCity.seq, db);
	        				}
	        			}
	        		}
	        		
	        		//update version
	        		db.execSQL("update version set value=? where name=?", new Object[]{ver,"hv"});
	        		// The version row is updated in the same transaction, so the stored version
	        		// changes only if every city change commits.
	        		db.setTransactionSuccessful();
		    		isOK=true;
	        	}catch(Exception e){
	        		e.printStackTrace();
	        		isOK=false;
	        	}finally{
	        		db.endTransaction();
	        		db.close();
	        	}
			}
			handleMsg(isOK?3010:3011);
		}
		return isOK;
	}
	
}
