/*
 * Gathers static XML helpers and instance helpers for preferences, permissions and package checks.
 * getValue and setValue walk a dom4j tree recursively through the listNodes overloads, which share
 * the static flag and value fields. An attribute whose value equals the key raises flag, and the
 * next attribute named appkey (read) or value (write) is taken. setValue reads and writes fixed
 * file paths and saves through writeXMLFile.
 */
package com.ixvovik.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.FileWriter;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class Util {
	/**
	 * Both fields are static and shared by the recursive calls, and each lookup starts them anew. A
	 * match seen on one node carries over into later nodes.
	 */
	private static boolean flag = false;
	private static String value = null;

	public static String getValue(String appKey, InputStream is) {
		String appKeyStr = null;
		flag = false;
		value = null;
		// A read or parse failure is swallowed and null is returned. For attributes name="k"
		// appkey="42" in that order, looking up "K" raises flag on the first and returns "42" on
		// the second.
		try {
			SAXReader reader = new SAXReader();
			// document object
			Document document = reader.read(is);
			Element root = document.getRootElement();
			appKeyStr = value = listNodes(root, appKey);
		} catch (Exception e) {
			
		}
		return appKeyStr;
	}

	/**
	 * The value parameter shadows the static field, so the given text is written and the static
	 * value is left alone; the result is always null.
	 */
	public static String setValue(String appKey, String value) {
		flag = false;
		try {
			SAXReader reader = new SAXReader();
			java.io.File pFile = new java.io.File("D:/AndroidManifest.xml");
			Document document = reader.read(pFile);
			Element root = document.getRootElement();
			listNodes(root, appKey, value);
			writeXMLFile(document);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String listNodes(Element node, String appKey) {
		@SuppressWarnings("unchecked")
		List<Attribute> list = node.attributes();
		for (Attribute attribute : list) {
			// The attribute's value is compared, not its name, so an appkey attribute whose own
			// value equals appKey both raises flag and is returned.
			if(attribute.getValue().equalsIgnoreCase(appKey)) {
				flag = true;
			}
			if(flag && attribute.getName().equalsIgnoreCase("appkey")) {
				value = attribute.getValue();
				flag = false;
				return value;
			} 
			
		}

		// 当前节点下面子节点迭代器
		Iterator<Element> it = node.elementIterator();
		// 遍历
		while (it.hasNext()) {
			// 获取某个子节点对象
			Element e = it.next();
			// 对子节点进行遍历
			listNodes(e, appKey);
		}
		// The children's returns are ignored; a match deep in the tree still comes back because it
		// was stored in the static value.
		return value;
	}

	/**
	 * Unlike the reading overload, this never stops early: every node is visited, and each raised
	 * flag rewrites the next value attribute, so several matches update several attributes.
	 */
	private static void listNodes(Element node, String appKey, String value) {
		@SuppressWarnings("unchecked")
		List<Attribute> list = node.attributes();
		for (Attribute attribute : list) {
			if(attribute.getValue().equalsIgnoreCase(appKey)) {
				flag = true;
			}
			if(flag && attribute.getName().equalsIgnoreCase("value")) {
				System.out.println("before  ---   " + attribute.getValue());
				attribute.setValue(value);
				System.out.println("after  ---   " + attribute.getValue());
				flag = false;
			}
		}
		if (!(node.getTextTrim().equals(""))) {
		}
		// 当前节点下面子节点迭代器
		Iterator<Element> it = node.elementIterator();
		// 遍历
		while (it.hasNext()) {
			// 获取某个子节点对象
			Element e = it.next();
			// 对子节点进行遍历
			listNodes(e, appKey, value);
		}
	}

	/**
	 * Pretty-prints the document with UTF-8 declared, and prints any write error instead of
	 * throwing it.
	 */
	private static void writeXMLFile(Document document) {
		// 设置生成xml的格式
		OutputFormat format = OutputFormat.createPrettyPrint();
		
		// 设置编码格式
		format.setEncoding("UTF-8");

		// 生成xml文件
		try {
			XMLWriter writer = new XMLWriter(new FileWriter(new java.io.File(
					"D:/test.xml")), format);
			writer.write(document);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 存储数据到SharedPreferences
	 * @param appKey  需要存储数据的节点
	 * @param key	 存储数据的键
	 * @param value	存储数据的值
	 */
	public void saveDataToSP(Activity activity, String appKey, String key, String value) {
        // appKey names the preferences file, so each appKey keeps its own set of keys; commit
        // writes synchronously.
        SharedPreferences sp = activity.getSharedPreferences(appKey, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value );
        editor.commit();
    }

	
	/**
	 * 从SharedPreferences中获取数据
	 * @param appKey 	存储数据根路径
	 * @param key	存储数据的键
	 */
    public String getDataFromSP(Activity activity, String appKey, String key){
    	String result = "";
        SharedPreferences sp = activity.getSharedPreferences(appKey, Context.MODE_APPEND);   
        // An empty key skips the lookup; both an empty key and a missing key give the empty
        // string.
        if (!"".equalsIgnoreCase(key)) {  
            result = sp.getString(key, "");  
        }  
        return result; 
    }
    
    
    /**
     *  动态申请授权
     *  
     * @param activity
     * @param permissions
     */
    public void checkPermission(Activity activity, String[] permissions ) {
    	
    	for (int i = 0; i < permissions.length; i++) {
			// The first permission not yet granted triggers one request for the whole array with
			// request code 11.
			if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, permissions, 11);
				break;
			}
		}
    }
    
    

    /**
     *  检查应用是否安装
     *  
     * @param packageName  安装包的package
     * @return true 	已经安装
     * 			false   没安装
     */
    public boolean isInstallApp(Activity activity, String packageName) {
    	boolean result = false;
    	try {
    		// getApplicationInfo throws NameNotFoundException for a package that is not installed,
    		// which leaves result false.
    		activity.getPackageManager().getApplicationInfo(packageName, 0);
    		result = true;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
    	return result;
    	
    }
}
