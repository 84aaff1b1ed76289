/*
 * Stand-in for the company's rental server (stubs/): the server side of InfBaseMgmt, working on
 * the data that ServerData holds.
 */
package dev.trade.service.impl;

import dev.trade.mybatis.model.MOBLogInfo;
import dev.trade.mybatis.model.MOBSysConf;
import dev.trade.mybatis.model.MOBVerInfo;
import dev.trade.server.ServerData;
import dev.trade.service.InfBaseMgmt;
import dev.trade.service.bean.CommonRes;
import dev.trade.service.bean.MOBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseMgmtImpl implements InfBaseMgmt {

	private static CommonRes ok(String msg) {
		CommonRes r = new CommonRes();
		r.setCode(1);
		r.setMsg(msg);
		return r;
	}

	@Override
	public CommonRes addDeviceInfo(MOBDeviceInfo input) throws Exception {
		ServerData.get().received.add(input);
		return ok("设备信息已记录");
	}

	@Override
	public List<MOBSysConf> findMOBSysConfs(MOBSysConf input) throws Exception {
		List<MOBSysConf> list = new ArrayList<MOBSysConf>();
		for (MOBSysConf c : ServerData.get().sysConfs) {
			if ((input.getConfEn() == null || input.getConfEn().equals(c.getConfEn()))
					&& (input.getItemFlag() == null || input.getItemFlag().equals(c.getItemFlag()))) {
				list.add(c);
			}
		}
		return list;
	}

	/** The newest version of the caller's software, or null when the server knows none. */
	@Override
	public MOBVerInfo detectVersion(MOBVerInfo input) throws Exception {
		MOBVerInfo newest = null;
		for (MOBVerInfo v : ServerData.get().versions) {
			if (v.getSoftID().equals(input.getSoftID())
					&& (newest == null || v.getSoftVersion() > newest.getSoftVersion())) {
				newest = v;
			}
		}
		return newest;
	}

	@Override
	public CommonRes uploadLog(MOBLogInfo input) throws Exception {
		if (input.getLogContent() == null) {
			throw new Exception("日志内容为空");
		}
		ServerData.get().received.add(input);
		return ok("日志已上传");
	}
}
