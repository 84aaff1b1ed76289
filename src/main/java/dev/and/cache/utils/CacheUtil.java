/*
 * Reads, writes and deletes cache files in one of two places, chosen once when the class loads. If
 * external storage is mounted, files go in the directory from CommonHelper.Path.getCacheFull();
 * otherwise they go in the app's private storage through the Context. Every writer opens its file
 * through getFileOutputStream. Readers and deleters make the same storage choice, so a name always
 * resolves to the same place. The writeCache overloads store a serialized object, raw bytes in
 * append or overwrite mode, a zip archive unpacked into separate files, or raw bytes that always
 * overwrite.
 */
package dev.and.cache.utils;

import android.content.Context;
import android.os.Environment;

import dev.and.common.BaseProperties;
import dev.and.common.CommonHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 缓存工具类
 * @description 该工具提供了对应用文件数据进行缓存（内部存储与外部存储）的API，并能够根据
 * 				手机是否存在SD卡等情况，把应用数据缓存在不同的地方，能有效缓解手机安装空间数据量的压力
 */
public class CacheUtil {
	/**
	 * 缓存文件路径
	 */
	private static String cacheFileDir;
	/**
	 * Chunk size in bytes for the read and write copy loops.
	 */
	public static final int BUFFER=1024;
	/**
	 * SD卡是否存在
	 */
	private static boolean isSdCard=false;
	static{
		// Runs once when the class loads, so a card mounted or removed later does not change where
		// files go.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			isSdCard=true;
		}else{
			isSdCard=false;
		}
	}

	/**
	 * 应用上下文
	 */
	private Context context;

	/**
	 * The context is used only on the internal storage branches.
	 */
	public CacheUtil(Context context){
		this.context=context;
	}
	

	/**
	 * Returns BaseProperties' settings, for example the DB_SELF database name used by the cache
	 * manager.
	 */
	public static Properties getCacheProperty(){
		return BaseProperties.getProperties();
	}
	
	/**
	 * 把Object对象，写入缓存
	 * @param obj 对象
	 * @param fileName 文件名
	 * @param writeType 写入类型{追加写入(既不删除源文件，直接在尾部追加写入),覆写(会删除原有内容)}
	 */
	public void writeCache(Object obj,String fileName,CacheConstant.WRITE_TYPE writeType) throws IOException{

		// Serializes obj with ObjectOutputStream. An IOException while opening or writing is
		// printed and rethrown; an error while closing is only printed.
		FileOutputStream fos=null;
		ObjectOutputStream oos=null;
		try {
			boolean isAppend=isAppendMode(writeType);
			
			fos=getFileOutputStream(fileName,isAppend);
		    oos=new ObjectOutputStream(fos);   
            oos.writeObject(obj);   
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally{
			try {
				if(oos!=null){
					oos.close();
				}
				if(fos != null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}   

	}
	

	/**
	 * 判断是否追加写入
	 * @param writeType 写入类型{追加写入(既不删除源文件，直接在尾部追加写入),覆写(会删除原有内容)}
	 * @return false 覆写
	 * 		   true 追加写入
	 */
	private boolean isAppendMode(CacheConstant.WRITE_TYPE writeType) {
		// Maps APPEND_WRITE to true and OVER_WRITE to false. A null writeType throws
		// NullPointerException at the switch.
		boolean isAppend=false;
		switch(writeType){
		case APPEND_WRITE:
			isAppend=true;
			break;
		case OVER_WRITE:
			isAppend=false;
			break;
		}
		return isAppend;
	}
	

	/**
	 * 以字节数组的形式写入
	 * @param bytes
	 * @param fileName
	 * @param writeType
	 */
	public void writeCache(byte[] bytes,String fileName,CacheConstant.WRITE_TYPE writeType) throws IOException{

		boolean isAppend=isAppendMode(writeType);
		
		// The stream is opened before the try block, so a failure to open it propagates directly.
		// Closing bos flushes its buffered bytes into fos.
		FileOutputStream fos=getFileOutputStream(fileName,isAppend);
		BufferedOutputStream bos=new BufferedOutputStream(fos);
		try {
			bos.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally{
			try {
				bos.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 以字节数组写入，并生成缓存文件名列表,只支持补充,不修改覆写之类
	 * @param bytes
	 * @return
	 * @throws Exception
	 */
	public List<String> writeCache(byte[] bytes) throws Exception {

		// Writes each zip entry to a file of the same name, overwriting any existing file. Returns
		// the names in archive order; null or empty input returns an empty list.
		List<String> fileNameList=new ArrayList<String>();

		if(bytes==null || bytes.length==0){//如果为空
			return fileNameList;
		}

		ByteArrayInputStream bis=null;//字节输入流
		ZipInputStream zis=null;//zip格式处理流
		FileOutputStream fos=null;//输出流

		try{
			
			bis=new ByteArrayInputStream(bytes);
			zis=new ZipInputStream(bis);
			
			ZipEntry entry=null;
			while((entry=zis.getNextEntry()) != null){
				// Each name is checked before its file is opened, so a rejected name writes
				// nothing for that entry and triggers the cleanup below.
				if(!isInCacheDir(entry.getName())){
					throw new IOException("缓存文件名无效("+entry.getName()+")");
				}
				fos=getFileOutputStream(entry.getName(),false);
				byte[] data=new byte[BUFFER];
				int count=0;
				while((count=zis.read(data))!=-1){
					fos.write(data,0,count);
				}
				//把文件名加入列表
				fileNameList.add(entry.getName());
				//关闭流
				fos.flush();
				fos.close();
				// Setting this to null stops the finally block from closing a stream that was
				// already closed.
				fos=null;
			}
		}catch(IOException e){
			//删除全部缓存文件
			for(String fileName:fileNameList){
				// Only entries already added to the list are removed. For example, a failure on
				// the third entry deletes the first two files.
				deleteFile(fileName);
			}
			
			e.printStackTrace();
			throw new Exception("写入缓存异常,可能的原因("+e.getMessage()+")");
		}finally{
			// This still holds a stream only if an error happened in the middle of an entry.
			if(fos!=null){
				fos.flush();
				fos.close();
			}
		}

		return fileNameList;

	}
	
	/**
	 * 判断文件名对应的缓存文件是否位于缓存目录之内
	 * @param fileName 文件名
	 * @return
	 * @throws IOException
	 */
	private boolean isInCacheDir(String fileName) throws IOException {
		if(fileName==null){
			return false;
		}
		// On the SD card both paths are made canonical, so "." and ".." are resolved before the
		// comparison. With base /x/cache/, "../y" becomes /x/y and is rejected, while "a/b"
		// becomes /x/cache/a/b and is accepted.
		if(isSdCard){
			String basePath=new File(CommonHelper.Path.getCacheFull()+File.separator).getCanonicalPath();
			// The trailing separator stops a sibling directory such as /x/cache2 from matching the
			// prefix /x/cache.
			if(!basePath.endsWith(File.separator)){
				basePath+=File.separator;
			}
			String targetPath=new File(CommonHelper.Path.getCacheFull()+File.separator+fileName).getCanonicalPath();
			return targetPath.startsWith(basePath) && targetPath.length()>basePath.length();
		}
		// Internal storage files are plain names, so "a.bin" is accepted and "a/b" is rejected.
		// Context.openFileOutput also rejects names that contain a separator.
		return fileName.indexOf(File.separatorChar)<0 && fileName.indexOf('/')<0;
	}
	
	/**
	 * 把字节数据写入本地，一般存放于SD卡
	 * @param bytes 字节流
	 * @param fileName 文件名
	 * @return
	 * @throws Exception
	 */
	public boolean writeCache(byte[] bytes,String fileName) throws Exception {

		// Null or empty bytes, or a blank name, return true without writing anything. Every path
		// that completes returns true.
		if(bytes==null || bytes.length==0){//如果为空
			return true;
		}
		
		if(fileName==null || fileName.trim().length()==0){//如果为空
			return true;
		}

		ByteArrayInputStream bis=null;//字节输入流
		FileOutputStream fos=null;//输出流

		try{
			
			bis=new ByteArrayInputStream(bytes);
			
			// Always overwrites; there is no append option in this overload.
			fos=getFileOutputStream(fileName,false);
			byte[] data=new byte[BUFFER];
			int count=0;
			while((count=bis.read(data))!=-1){
				fos.write(data,0,count);
			}
			
		}catch(IOException e){
			
			e.printStackTrace();
			throw new Exception("写入缓存异常,可能的原因("+e.getMessage()+")");
		}finally{
			if(fos!=null){
				fos.flush();
				fos.close();
			}
		}

		return true;

	}
	
	/**
	 * 获取缓存文件输出流
	 * @param fileName
	 * @param isAppend 是否以追加方式写入
	 * @return
	 * @throws IOException if the stream cannot be opened
	 */
	public FileOutputStream getFileOutputStream(String fileName,boolean isAppend) throws IOException{

		FileOutputStream fos=null;

		// Throws if the stream cannot be opened, after printing the error.
		if(isSdCard){//是否存在sdcard


			// Only the cache directory itself is created; the file is created inside it before it
			// is opened.
			File dir=new File(CommonHelper.Path.getCacheFull());
			if(!dir.exists()){
				dir.mkdirs();
			}

			File saveFile = new File(CommonHelper.Path.getCacheFull()+File.separator+fileName);

			try {
				if(!saveFile.exists()){
					saveFile.createNewFile();
				}
				fos = new FileOutputStream(saveFile,isAppend);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}   
		}else{
			try {
				
				// MODE_APPEND keeps the existing content, while MODE_PRIVATE truncates the file
				// before writing.
				if(isAppend){
					fos=context.openFileOutput(fileName, Context.MODE_APPEND);
				}else{
					fos=context.openFileOutput(fileName, Context.MODE_PRIVATE);
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			}
		}

		return fos;
	}

	/**
	 * 删除所有的缓存文件
	 */
	public void delAllCacheFile(){
		// Does nothing without an SD card. Otherwise it deletes the direct entries of the cache
		// directory and ignores the result of each delete.
		if(isSdCard){//是否存在sdcard
			
			
			File dir=new File(CommonHelper.Path.getCacheFull());
			if(dir.isDirectory()){
				
				File[] fs=dir.listFiles();
				
				for(File f:fs){
					f.delete();
				}
				
			}

		}
	}
	
	/**
	 * 获取文件输入流
	 * @param fileName 文件名
	 * @return
	 * @throws Exception 
	 */
	public FileInputStream getFileInputStream(String fileName) throws Exception{
		FileInputStream fis=null;
		// A missing file throws an Exception with a message instead of a FileNotFoundException, on
		// both branches.
		if(isSdCard){//是否存在sdcard
			
			File f=new File(CommonHelper.Path.getCacheFull(),fileName);
	         if(!f.exists()){
	        	 throw new Exception("找不到缓存块，无法拼接文件");
	         }
	         try{
	        	 fis=new FileInputStream(f);
	         }catch(FileNotFoundException e){
	        	 e.printStackTrace();
	        	 throw new Exception("获取缓存块失败");
	         }
			
		}else{
			try {

				fis=context.openFileInput(fileName);

			} catch (FileNotFoundException e) {
	        	 e.printStackTrace();
	        	 throw new Exception("获取缓存块失败");
			}
		}
		return fis;
	}
	
	/**
	 * 获取缓存文件全路径
	 * @param fileName
	 * @return
	 */
	public File getFile(String fileName){
		// Only resolves the path; the file may not exist.
		File result=null;
		if(isSdCard){//是否存在sdcard
			
			result=new File(CommonHelper.Path.getCacheFull(),fileName);
		}else{
			
			result=context.getFileStreamPath(fileName);
		}
		return result;
	}
	
	/**
	 * 删除缓存文件
	 * @param fileName 缓存名称（路径部分除外）
	 * @return 是否删除成功
	 */
	public boolean deleteFile(String fileName){
		// On the SD card a file that is already missing counts as deleted and returns true.
		// Context.deleteFile returns false when no file was removed.
		boolean isdelSuccess=true;
		if(isSdCard){//是否存在sdcard
			 
			File saveFile = new File(CommonHelper.Path.getCacheFull(),fileName);   
			if(saveFile.exists()){
				isdelSuccess=saveFile.delete();
			}
			
		}else{
			isdelSuccess=context.deleteFile(fileName);
		}
		return isdelSuccess;
	}
	
}
