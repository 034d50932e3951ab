/*
 * Records one link or form target: an id, an HTTP method, an href, and name/value pairs kept in
 * insertion order. getParamsTable turns those pairs into a table.
 */
package com.bratelor.browser;

import com.bratelor.common.URLEncoder;

import java.util.Hashtable;
import java.util.Vector;

public class Anchor {
  Vector postfieldName = new Vector();
  Vector postfieldValue = new Vector();
  String id;
  String method;
  String href;
  public Anchor() { super(); }
public void setId(String id) {
this.id = id;
}
public String getId() {
  return id;
}
public void setMethod(String method) {
	// A null or empty method becomes "GET". Any other value is upper-cased, so "post" is stored as
	// "POST".
	if(method == null || method.equals("")) {
		this.method = "GET";
	} else {
		this.method = method.toUpperCase();
	}
}
public void setHref(String href) {
	this.href = URLEncoder.encodeChinese(href);
}
public void addPostfield(String name,Object value) {
  postfieldName.addElement(name);
  postfieldValue.addElement(value);
}
public String getMethod() {
	return this.method;
}
public String getHref() {
	return this.href;
}
public Hashtable getParamsTable() {
	 Hashtable t = new Hashtable();
     String u;
     Object s;
     int m=postfieldName.size();
	 for(int i=0;i<m;i++) {
       u=(String)postfieldName.elementAt(i);
         s=postfieldValue.elementAt(i);
         // Pairs with a null value are skipped. A later duplicate name overwrites an earlier one.
         // A value that is not a String fails this cast with ClassCastException.
         if(s!=null) t.put(u,(String)s);
    }
    return t;
}
}
