/*
 * Base class for the model types, holding paging bounds, software id and version, a session string
 * list and sort settings. The session list is exchanged as one bracketed, comma-joined string:
 * getSoftSession writes it and setSoftSession parses it back into the same list object.
 */
package dev.trade.mybatis.model;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class BaseModel{
	protected Integer fromnum;
	protected Integer tonum;
	protected Integer softID;
	protected Integer softVersion;
	/**
	 * Starts as an empty list so both session-string methods work without setup; setSessionList
	 * can replace it with any list, including null.
	 */
	protected List<String> sessionList = new ArrayList<String>();
	protected String sortname;
	protected String sortorder;
	
	public String getSoftSession(){
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if(sessionList!=null && sessionList.size()>0){
			for(String str : sessionList){
				// Null entries print as the word null, so a round trip yields the string "null"
				// rather than a null element.
				if(str==null)str="null";
				sb.append(str).append(",");
			}
			// Drops the trailing comma, so ["a","b"] gives "[a,b]"; an empty or null list skips
			// this and returns "[]".
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append("]");
		return sb.toString();
	}
	
	public void setSoftSession(String softSession){
		if(softSession==null || softSession.trim().length()==0 || softSession.equals("[]")){
			if(sessionList!=null){
				sessionList.clear();
			}
			return;
		}
		if(sessionList!=null){
			sessionList.clear();
		}else{
			sessionList=new ArrayList<String>();
		}
		// Drops the first and last characters, then splits on commas; StringTokenizer skips empty
		// tokens and keeps spaces, so "[a,,b]" gives a,b and "[a, b]" gives "a" and " b".
		String subStr = softSession.substring(1,softSession.length()-1);
		StringTokenizer stoken = new StringTokenizer(subStr, ",");  
		String tmp =null;
		while(stoken.hasMoreTokens()) {  
			tmp = stoken.nextToken();
			sessionList.add(tmp);
		}
	}
	
	public Integer getSoftID() {
		return softID;
	}

	public void setSoftID(Integer softID) {
		this.softID = softID;
	}

	public Integer getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(Integer softVersion) {
		this.softVersion = softVersion;
	}

	public List<String> getSessionList() {
		return sessionList;
	}

	public void setSessionList(List<String> sessionList) {
		this.sessionList = sessionList;
	}

	public Integer getFromnum() {
		return fromnum;
	}

	public void setFromnum(Integer fromnum) {
		this.fromnum = fromnum;
	}

	public Integer getTonum() {
		return tonum;
	}

	public void setTonum(Integer tonum) {
		this.tonum = tonum;
	}

	public String getSortname() {
		return sortname;
	}

	public void setSortname(String sortname) {
		this.sortname = sortname;
	}

	public String getSortorder() {
		return sortorder;
	}

	public void setSortorder(String sortorder) {
		if(sortorder!=null){
			// The value is stored in lowercase, so "DESC" becomes "desc".
			this.sortorder = sortorder.toLowerCase();
		}else{
			this.sortorder = sortorder;
		}
	}
}
