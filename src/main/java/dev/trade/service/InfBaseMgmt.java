/*
 * Declares the device-side base operations: register device info, look up configuration items,
 * check a version and upload a log. Every method may throw any checked Exception.
 */
package dev.trade.service;

import dev.trade.mybatis.model.MOBLogInfo;
import dev.trade.mybatis.model.MOBSysConf;
import dev.trade.mybatis.model.MOBVerInfo;
import dev.trade.service.bean.CommonRes;
import dev.trade.service.bean.MOBDeviceInfo;

import java.util.List;

public interface InfBaseMgmt{
	    public CommonRes addDeviceInfo(MOBDeviceInfo input)throws Exception;
	    
	    public List<MOBSysConf> findMOBSysConfs(MOBSysConf input)throws Exception;
	    
	    /**
	     * Takes and returns the same model type; the software id and version it carries come from
	     * BaseModel.
	     */
	    public MOBVerInfo detectVersion(MOBVerInfo input)throws Exception;
	    
	    public CommonRes uploadLog(MOBLogInfo input)throws Exception;
}
