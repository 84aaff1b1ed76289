/*
 * Shared application constants: the database name, the log file name, the location source kinds,
 * the default progress dialog texts and the line count for log upload.
 */
package dev.and.txx.show.common;

import dev.and.common.BaseProperties;

/**
 * Description: 固定值
 */
public class CoreConstants {

    public static final String DB_SELF = "DB_WGYW";

    /**
     * Read from BaseProperties once, when this class is first initialized. The field is final, so
     * later changes to that property are not seen.
     */
    public static final String LOG_FILE = BaseProperties.getProperty("log_file_name");

    /** 获取定位Div */
    public enum LOCATE_TYPE {
        BAIDU,
        GPS,
        TEST

    }

    // 提示框 default
    public static final String PROGRESS_DIALOG_TITLE = "请稍等片刻";
    public static final String PROGRESS_DIALOG_CONTENT_REQUEST = "正在请求...";
    public static final String PROGRESS_DIALOG_CONTENT_LOCATE = "正在定位...";

    /**
     * 上传LOG文件Line设定
     */
    public final static int UPLOAD_LOG_LINENUM = 500;


}
