/*
 * Stores settings, the logged-in user and the selected city as key/value pairs in one private
 * SharedPreferences file. Each typed write opens its own editor and commits synchronously, and the
 * matching reads return a default when a key is absent. writeUser/getUser and writeCity/getCity
 * map bean fields onto fixed keys, and clearUser removes the user's string keys. A key must be
 * read with the same type it was written with, or SharedPreferences throws ClassCastException.
 * Doubles in particular are stored as floats.
 */
package com.ellaza.bgyeat.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.bgyeat.app.bean.CityBean;
import com.ellaza.bgyeat.app.bean.UserBean;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*************************************
 *功能描述： SharedPreferences的工具类
 *************************************/
public class SharedPreferencesUtil {
    /**
     * Every method in this class reads and writes this one file.
     */
    private static final String INFO_NAME = "bgyeat.cfg";

    /**
     * 批量写入数据
     * @param context
     * @param params
     */
    public static void write(Context context, Map<String,String> params){
        // A null context makes the write a no-op. All pairs go into one editor, so the whole batch
        // is stored with a single commit.
        if(context!=null){
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Set<String> keys = params.keySet();
            Iterator<String> iterator = keys.iterator();
            String key;
            while(iterator.hasNext()){
                key = iterator.next();
                editor.putString(key,params.get(key));
            }
            editor.commit();
        }
    }


    /*————————————————————————登陆用户数据存取API实现位置 START——————————————————————————*/
    /**
     * 保存用户信息
     * @param context
     * @param d
     */
    public static void writeUser(Context context,UserBean d){
        // Each field is committed separately, so saving a user takes eight synchronous writes;
        // GENDER is the only int key.
        write(context, "UID",d.getUid());
        write(context,"USER_NAME",d.getUserName());
        write(context,"LOGIN_NAME",d.getLoginName());
        write(context,"PASSWORD",d.getPassword());
        write(context,"CELL_PHONE",d.getCellPhone());
        write(context,"HEAD_ICON",d.getLogo());
        write(context,"EMAIL",d.getEmail());
        writeInt(context,"GENDER",d.getGender());
    }

    /**
     * 获取保存的用户信息
     * @param context
     * @return
     */
    public static UserBean getUser(Context context){
        UserBean d = new UserBean();
        // Absent string keys come back null, so after clearUser every text field is null and
        // gender falls back to 0.
        d.setUid(read(context, "UID"));
        d.setUserName(read(context,"USER_NAME"));
        d.setLoginName(read(context,"LOGIN_NAME"));
        d.setPassword(read(context,"PASSWORD"));
        d.setCellPhone(read(context,"CELL_PHONE"));
        d.setLogo(read(context, "HEAD_ICON"));
        d.setEmail(read(context,"EMAIL"));
        d.setGender(readInt(context,"GENDER",0));
        return d;
    }
    /*————————————————————————登陆用户数据存取API实现位置 END——————————————————————————*/

    /**
     * 保存城市数据
     * @param mContext
     * @param cityBean
     */
    public static void writeCity(Context mContext,CityBean.CityLocationBean cityBean){
        // Longitude and latitude go through writeDouble and are narrowed to float. CID_KEY is an
        // int and must be read with readInt.
        write(mContext,"TITLE_KEY",cityBean.getTitle());
        write(mContext,"CODE_KEY",cityBean.getCode());
        writeInt(mContext,"CID_KEY",cityBean.getCid());
        writeDouble(mContext,"LONGITUDE_KEY",cityBean.getLongitude());
        writeDouble(mContext,"LATITUDE_KEY",cityBean.getLatitude());
        System.out.println("----------保存坐标："+cityBean.getLongitude()+"  哈哈："+cityBean.getLongitude());
        // Reads the values back at once to print the stored, float-rounded coordinates.
        System.out.println("------------马上读取坐标："+readDouble(mContext,"LONGITUDE_KEY",-1)+"--"+readDouble(mContext, "LATITUDE_KEY", -1));
    }

    /**
     * 获取城市数据
     * @param mContext
     * @return
     */
    public static CityBean.CityLocationBean getCity(Context mContext){
        // CityLocationBean is an inner class of CityBean, so an outer CityBean instance is created
        // just to construct it.
        CityBean.CityLocationBean bean = new CityBean().new CityLocationBean();
        bean.setTitle(read(mContext,"TITLE_KEY"));
        bean.setCode(read(mContext,"CODE_KEY"));
        // Missing city data gives cid -1 and coordinates -1.0, the value DistanceUtil.getDistance
        // checks for.
        bean.setCid(readInt(mContext,"CID_KEY",-1));
        bean.setLongitude(readDouble(mContext,"LONGITUDE_KEY",-1));
        bean.setLatitude(readDouble(mContext, "LATITUDE_KEY", -1));
        System.out.println("------------读取坐标："+readDouble(mContext,"LONGITUDE_KEY",-1)+"--"+readDouble(mContext, "LATITUDE_KEY", -1));
        return bean;
    }



	/*————————————————————————SharedPreferences存取操作API实现位置 START——————————————————————————*/

    /**
     * 添加一项String数据
     * @param context
     * @param key
     * @param value
     */
    public static void write(Context context, String key,String value){
        if(context!=null){
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key,value);
            // commit blocks until the change is written to disk.
            editor.commit();
        }
    }

    /**
     * 添加一项boolean数据
     * @param context
     * @param key
     * @param value
     */
    public static void writeBoolean(Context context, String key,boolean value){
        if(context!=null){
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key,value);
            editor.commit();
        }
    }

    /**
     * 添加一项int数据
     * @param context
     * @param key
     * @param value
     */
    public static void writeInt(Context context, String key,int value){
        if(context!=null){
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key,value);
            editor.commit();
        }
    }

    /**
     * 添加一项long数据
     * @param context
     * @param key
     * @param value
     */
    public static void writeLong(Context context, String key,long value){
        if(context!=null){
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key,value);
            editor.commit();
        }
    }

    /**
     * 存数据类型为double   ，Sp存真类型为float类型
     * @param context
     * @param key
     * @param value
     */
    public static void writeDouble(Context context, String key,double value){
        if(context!=null){
            SharedPreferences sp = context.getSharedPreferences(INFO_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Narrowed to float, which holds about seven significant digits: a longitude of
            // 113.123456 reads back near 113.12346.
            editor.putFloat(key, (float) value);
            editor.commit();
        }
    }

    /**
     * 读取一项String数据
     * @param context
     * @param key
     * @return
     */
    public static String read(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent; strings have no caller-supplied default.
        return sp.getString(key, null);
    }

    /**
     * 读取一项boolean数据
     * @param context
     * @param key
     * @return
     */
    public static boolean readBoolean(Context context,String key){
        // Absent keys read as false.
        return readBoolean(context,key,false);
    }

    /**
     * 读取一项boolean数据(可设定默认值)
     * @param context
     * @param key
     * @param def
     * @return
     */
    public static boolean readBoolean(Context context,String key,boolean def){
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    /**
     * 读取一项int数据
     * @param context
     * @param key
     * @param defValue 默认值(作为参数给出)
     * @return
     */
    public static int readInt(Context context,String key,int defValue){
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        // Absent keys return defValue; a key stored with another type, such as a string, throws
        // ClassCastException.
        return sp.getInt(key,defValue);
    }

    /**
     * 读取一项double数据，Sp存真类型是float类型
     * @param context
     * @param key
     * @param defValue 默认值(作为参数给出)
     * @return
     */
    public static double readDouble(Context context,String key, float defValue){
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        // The float is widened back to double, so the rounding from writeDouble remains. A key
        // never written gives defValue, e.g. -1.0.
        return sp.getFloat(key, defValue);
    }

    /**
     * 读取一项long数据
     * @param context
     * @param key
     * @param defValue 默认值(作为参数给出)
     * @return
     */
    public static long readLong(Context context,String key, long defValue){
        SharedPreferences sp = context.getSharedPreferences(INFO_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    /**
     * 清除登陆用户信息
     * @param context
     */
    public static void clearUser(Context context) {
        // Passing null to putString removes the key, so read then returns null.
        write(context, "UID",null);
        write(context,"USER_NAME",null);
        write(context,"LOGIN_NAME",null);
        write(context,"PASSWORD",null);
        write(context,"CELL_PHONE",null);
        write(context,"HEAD_ICON",null);
        write(context,"EMAIL",null);
        // Gender is reset to 0, the same default getUser uses.
        writeInt(context,"GENDER",0);
    }

    /*————————————————————————SharedPreferences存取操作API实现位置 END————————————————————————————*/
}
