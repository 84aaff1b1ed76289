/*
 * Declares the app-facing operations over stores, items, users, books, rents and orders. Most take
 * or return beans from the service bean package. Every method may throw any checked Exception, so
 * callers must handle failures from each call.
 */
package dev.trade.service;

import dev.trade.service.bean.BookDetail;
import dev.trade.service.bean.BookInfo;
import dev.trade.service.bean.CommonRes;
import dev.trade.service.bean.CommonUserRes;
import dev.trade.service.bean.MtFind;
import dev.trade.service.bean.MtInfo;
import dev.trade.service.bean.OrderInfo;
import dev.trade.service.bean.RentDetail;
import dev.trade.service.bean.RentInfo;
import dev.trade.service.bean.TXXStoreInfo;
import dev.trade.service.bean.TXXUserOpinion;
import dev.trade.service.bean.UserInfo;

import java.util.List;

public interface InfTxxShow {
	
	public  List<TXXStoreInfo> findStoreInfos(TXXStoreInfo input)throws Exception;
	
	public List<MtInfo> selectMt(MtFind input)throws Exception;
	
	public CommonRes judgeMtFind(MtFind input)throws Exception;
	
	/**
	 * Login and registration return CommonUserRes, while the password operations return the
	 * plainer CommonRes.
	 */
	public CommonUserRes userLogin(String username,String password)throws Exception;
	
	public CommonUserRes userRegister(UserInfo input)throws Exception;

	public CommonRes userFindPassword(String Username,String Email)throws Exception;
	
	public CommonRes userModifyPassword(String Username,String OldPassword,String NewPassword)throws Exception;
	
	/**
	 * Unlike the other user operations, logout reports its outcome only as a boolean.
	 */
	public boolean userLogOut(UserInfo input)throws Exception;
	
	public CommonRes uploadUserOpinion(TXXUserOpinion input)throws Exception;
	
	public CommonRes uploadStoreInfo(TXXStoreInfo input)throws Exception;
	
	public BookDetail getBookDetail(String bookId)throws Exception;
	
	public RentDetail getRentDetail(String rentId)throws Exception;
	
	/**
	 * fromNum and toNum are paging bounds, matching the fromnum and tonum fields that BaseModel
	 * carries for queries.
	 */
	public List<BookInfo> getUserBooks(String userId,Integer fromNum,Integer toNum)throws Exception;
	
	/**
	 * Returns a String rather than a bean, and cancelOrder later takes an order id as a String.
	 */
	public String createOrder(OrderInfo input)throws Exception;
	
	/**
	 * Takes an OrderInfo and returns an OrderInfo, so the pay result comes back in the same bean
	 * type.
	 */
	public OrderInfo computerPay(OrderInfo input)throws Exception;
	
	public Integer cancelOrder(String orderId)throws Exception;
	
	public List<RentInfo> getUserRents(String userId,Integer fromNum,Integer toNum)throws Exception;
	
	public Integer getUserPoint(String userId)throws Exception;
	
	/**
	 * Returns plain strings; getAllMtTypes does the same and takes a brands string as its filter.
	 */
	public List<String> getAllMtBrands(String mtType)throws Exception;
	
	public List<String> getAllMtTypes(String mtBrands)throws Exception;
}
