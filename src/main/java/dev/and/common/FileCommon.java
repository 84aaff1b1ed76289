/*
 * Small file helpers that append UTF-8 text, delete a directory tree, count lines and read a file
 * from a given line onward. Most I/O errors are printed rather than thrown.
 */
package dev.and.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件操作类
 */
public class FileCommon {

	/** 以追加方式写文件，目录不存在时创建 */
	public static void writeFileByAppend(String path, String text) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			// The second argument true opens the file in append mode, so repeated calls add up; a
			// write failure is only printed.
			Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "utf-8");
			out.write(text);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void delFolderAndFiles(String path) {
		delFolderAndFiles(new File(path));
	}

	/** 删除目录及其下所有文件 */
	public static void delFolderAndFiles(File file) {
		// Children are deleted first because a non-empty directory cannot be deleted. listFiles
		// gives null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delFolderAndFiles(child);
			}
		}
		file.delete();
	}

	/** 文件的行数 */
	public static int getLineNumber(String fileName) throws FileNotFoundException {
		// The file is opened before the try, so a missing file throws FileNotFoundException to the
		// caller instead of giving 0.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
		int count = 0;
		try {
			while (reader.readLine() != null) {
				count++;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return count;
	}

	/** 从第 lineNumber 行（从1开始）到文件末尾的内容 */
	public static String getContentFromLineNumber(String fileName, int lineNumber) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "utf-8"));
			String line;
			int i = 0;
			while ((line = reader.readLine()) != null) {
				if (++i >= lineNumber) {
					sb.append(line).append("\n");
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
