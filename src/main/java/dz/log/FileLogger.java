/*
 * Tagged loggers, with one instance per tag regardless of case, kept in a static map. The
 * debug/info/warn/error methods go through writeLog straight to a LogSink, which is
 * android.util.Log by default. The debug2/error2/info(msg) methods instead build a formatted
 * record and hand it to a java.util.logging Logger. That Logger's FileHandler appends to one text
 * file per tag and per day, under the sink's log directory. Before each record, writeRecord checks
 * for a date change and, for loggers created with files on, swaps in the new day's file.
 * deleteLogsBefore removes day folders older than a given number of days.
 */
package dz.log;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * 输出日志的工具类，日志文件带日期。 并且可删除超过一定天数的日志文件
 *
 */
public class FileLogger implements ILogger{
    /**
     * When false, both writeLog and writeRecord return at once, so nothing is emitted.
     */
    private boolean enabled = true; 
    private String tag = "ILog"; // 类型标识
	/**
	 * A yyyy-MM-dd string from LogUtils. rotateLogFileIfNewDay compares it with today's string,
	 * and it also names the day's folder and file.
	 */
	private String currentDate = ""; // 初期的日志文件，以该时间为准，如果该时间过期，会自动创建新的日志文件
	/**
	 * Set by normalizePath to "\\" when the root contains a backslash. createLogFilePath uses it
	 * between the tag and the date folder.
	 */
	private String separator = "/";
	private Logger logger = null;
    /**
     * Keyed by the normalized tag upper-cased with Locale.CHINA, so "net" and "NET" share one
     * logger. Every read and write of the map locks on the map itself.
     */
    private final static HashMap<String, ILogger> instances = new HashMap<String, ILogger>();
    /**
     * True while a file handler is in place. createFileHandler sets it to false on failure, and
     * writeRecord then routes records to the sink instead.
     */
    private boolean fileEnabled = true;
    /**
     * The constructor's isFileEnabled; only such a logger opens a file at a day change.
     */
    private final boolean fileRequested;
	private LogSink sink;
	/**
	 * The default of 0 lets every level through.
	 */
	private int logLevel = 0; // android.util.Log priority; lower ones are dropped

    private FileLogger(String tag,boolean enabled,boolean isFileEnabled,LogSink sink){   
        this.enabled = enabled;
   		this.tag = normalizeTag(tag);
   		this.sink = sink;
   		this.currentDate = LogUtils.getDateString();
   		this.fileEnabled = isFileEnabled;
   		this.fileRequested = isFileEnabled;
   		// The sink must be set before the file handler is built, because the file path comes from
   		// sink.getLogDir().
   		if(this.sink==null){
   			initDefaultSink();
   		}
   		
		logger = Logger.getLogger(this.tag);
   		if(isFileEnabled){
        	logger.addHandler(createFileHandler());
        }
    }

    public static ILogger getInstance(String tag,boolean enabled,boolean isFileEnabled) {
        return getInstance(tag, enabled, isFileEnabled, null);
    }

    /**
     * A later call with a tag that already exists returns the existing logger, and its enabled,
     * isFileEnabled and sink arguments are ignored. The second lookup inside the lock stops two
     * threads from both creating a logger for the same tag.
     */
    public static ILogger getInstance(String tag,boolean enabled,boolean isFileEnabled,LogSink sink) {
        ILogger logger = findInstance(tag);
        if (logger == null) {
            synchronized (instances) {
                logger = findInstance(tag);
                if (logger == null) {
                    logger = new FileLogger(tag,enabled,isFileEnabled,sink);
                    // Uses the normalized tag, so a null or blank tag is stored under "ILOG", the
                    // same key that findInstance computes.
                    instances.put(logger.getTag().toUpperCase(Locale.CHINA), logger);
                }
            }
        }
        return logger;
    }

    /**
     * A null or whitespace-only tag becomes "ILog". Any other tag is kept exactly as given,
     * without trimming.
     */
    private static String normalizeTag(String tag) {
    	if(tag==null||"".equals(tag.trim())){
    		tag = "ILog";
    	}
		return tag;
	}

	private static ILogger findInstance(String tag) {
    	tag = normalizeTag(tag);
        String key = tag.toUpperCase(Locale.CHINA);
        synchronized (instances) {
            return instances.get(key);
        }
    }


    /**
     * 输出调试日志
     * 
     * @param msg 日志信息
     */
    public final void debug(String msg){
    	// Logs through the sink at debug level under this logger's own tag.
    	debug(tag,msg);
    }
    /**
     * 输出调试日志
     * @param msg 消息
     */
    public void debug2(String msg){
    	// Unlike debug, this goes through writeRecord and so lands in the day's file while file
    	// output is on.
    	writeRecord("DEBUG", msg, null);
    }

    /**
     * 输出调试日志
     * @param msg 消息
     * @param throwable 异常
     */
    public void debug2(String msg,Throwable throwable){
    	writeRecord("DEBUG", msg, throwable);
    }

	/**
     * 输出调试日志
     * 
     * @param msg 日志信息
     */
    public final void debug(String tag,Throwable throwable){
    	debug(this.tag,tag,throwable);
    }

	/**
	 * 输出调试日志
	 * 
	 * @param tag 日志标识
	 * @param msg 日志信息
	 */
	public final void debug(String tag,String msg){
		debug(tag,msg,null);
	}

	/**
	 * 输出调试日志
	 * 
	 * @param tag 日志标识
	 * @param msg 日志信息
	 * @param throwable 异常
	 */
	public final void debug(String tag,String msg,Throwable throwable){
		writeLog(tag, msg, throwable, 'd');
	}

    public final void error(String errMsg){
    	error(tag,errMsg,null);
    }

    /**
     * 输出错误日志
     * 
     * @param tag 类标识
     * @param msg 错误描述
     */
    public final void error(String tag,String msg){
    	error(tag,msg,null);
    }

    /**
     * 输出错误日志
     * 
     * @param tag 日志标识
     * @param msg 错误描述
     * @param throwable 异常
     */
    public final void error(String tag,String msg,Throwable throwable){
    	writeLog(tag, msg, throwable, 'e');
    }

    /**
     * 输出错误日志
     * 
     * @param tag 错误描述
     * @param throwable 异常
     */
    public final void error(String tag,Throwable throwable){
    	// As with debug(String, Throwable), the first argument is the message and this.tag is the
    	// tag.
    	error(this.tag,tag,throwable);
    }

    /**
     * 输出错误日志
     * @param tag 错误描述
     * @param throwable 异常
     */
    public void error2(String tag,Throwable throwable){
    	// The first argument is the message text written into the record.
    	writeRecord("ERROR", tag, throwable);
    }

    /**
     * 输出错误日志
     * 
     * @param msg 错误描述
     */
    public void error2(String msg){
    	writeRecord("ERROR", msg, null);
    }
    
    /**
     * 是否日志文件输出
     * 
     * @param isFileAvaliable 是日志文件输出
     */
    private void setFileEnabled(boolean isFileAvaliable) {
        this.fileEnabled = isFileAvaliable;
    }

    /**
     * 移除所有的日志Handler
     */
    private void removeAllHandlers() {
        // Removes every handler attached to this named Logger, so that the next one added is the
        // only file output.
        Handler[] arrayOfHandler = this.logger.getHandlers();
        if ((arrayOfHandler != null) && (arrayOfHandler.length > 0)) {
            for (int i = 0; i < arrayOfHandler.length; i++) {
                this.logger.removeHandler(arrayOfHandler[i]);
            }
        }
    }

	private void initDefaultSink() {
		sink = new AndroidLogSink();//默认使用android sink
	}
	
	/**
     * 输出信息日志
     * 
     * @param msg 其他信息
     */
    public void info(String msg){
    	// Unlike info(tag, msg), this one-argument form writes a record to the file path through
    	// writeRecord.
    	writeRecord("INFO", msg,null);
    }

    /**
     * 输出警告日志
     * 
     * @param tag 类标识
     * @param msg 警告描述
     */
    public final void warn(String tag,String msg){
    	warn(tag,msg,null);
    }
    
    /**
     * 输出信息日志
     * 
     * @param tag 类标识
     * @param msg 特殊记录
     */
    public final void info(String tag,String msg) {
       	info(tag,msg,null);
    }
    
    /**
     * 输出信息日志
     * 
     * @param tag 类标识
     * @param msg 特殊记录
     * @param throwable 异常
     */
    public final void info(String tag,String msg, Throwable throwable) {
    	writeLog(tag, msg, throwable, 'i');
    }
    
    /**
     * 输出警告日志
     * 
     * @param tag 类标识
     * @param msg 警告描述
     * @param throwable 异常
     */
    public final void warn(String tag,String msg, Throwable throwable) {
    	writeLog(tag, msg, throwable, 'w');
    }
    
    public boolean isFileEnabled() {
		return fileEnabled;
	}

	/**
     * 设置日志文件路径
     * 
     * @param root 日志文件路径
     */
    private String normalizePath(String root) {
        // Besides normalizing the path, this sets the separator field as a side effect and creates
        // the directory. Example: "C:\\logs" becomes "C:\\logs\\" with separator "\\". "/a/b"
        // becomes "/a/b/". A root with no slash at all, such as "logs", becomes "/".
        if (root == null || "".equals(root.trim())) {
            root = "/";
        } else {
            if (root.contains("\\") || root.contains("/")) {
                if (root.contains("\\")) {
                    separator = "\\";
                    root = root.replace('/', '\\');
                } else {
                    separator = "/";
                }
                String endString = root.substring(root.length() - 1);
                if (!separator.equals(endString)) {
                    root += separator;
                }
                File rooFile = new File(root);
                if (!rooFile.exists()) {
                    rooFile.mkdirs();
                }
            } else {
                root = "/";
            }
        }

        return root;
    }
    
    /**
     * 获取当前日志文件路径
     * 
     * @return 当前日志文件路径
     */
    private String createLogFilePath() {
    	String logRoot = getLogRoot();
        // Java evaluates this left to right, so normalizePath runs and sets separator before
        // this.separator is read. The result is root/tag/D/ and the file is root/tag/D/D.txt,
        // where D is currentDate.
        String logFilePath = normalizePath(logRoot) + this.tag + this.separator + this.currentDate + this.separator;
        // 创建目录
        new File(logFilePath).mkdirs();
        String logFullPath = logFilePath + this.currentDate + ".txt";
        File logFile =new File(logFullPath);
        // A createNewFile failure is only printed; the FileHandler below still tries to open the
        // path.
        if(!logFile.exists()){
            try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return logFullPath;
    }
    
    /**
     * 格式化日志信息
     *
     * @param level 日志级别
     * @param message 日志信息
     * @param t 异常
     * @return 格式化后的日志信息
     */
    private String formatMessage(String level,String message,Throwable t) {
    	// Example: level "ERROR", message "x" and a throwable give "ERROR：x", then \r\n and the
    	// stack trace. The separator after the level is a full-width colon.
    	String stackTrace = LogUtils.getStackTraceString(t);
    	String logHeader = "";
    	String logMessage = "";
    	String stackTraceInfo = "";
    	if(stackTrace==null){
    		stackTraceInfo = "";
    	}else{
    		stackTraceInfo = "\r\n"+stackTrace;
    	}
		
		if(level==null||"".equals(level.trim())){
			logHeader =this.logger.getLevel().toString()+"：";
		}else{
			logHeader =level+"："; 
		}
		
		if(message==null||"".equals(message.trim())){
			logMessage ="";
		}else{
			logMessage =message; 
		}
        return logHeader + logMessage + stackTraceInfo;
    }

    /**
     * 创建日志控制Handler
     * @return
     */
    private Handler createFileHandler()
    {
        StreamHandler handler;
        try
        {
            // The true argument opens the FileHandler in append mode, so a restart on the same day
            // adds to the existing file. Its INFO level lets every record through, because
            // writeRecord always calls logger.info.
            String logFilePath = createLogFilePath();
            //指定输出日志文件路径和名称
            FileHandler fileHandler = new FileHandler(logFilePath, true);
            handler = fileHandler;
            // 输出log等级
            fileHandler.setLevel(Level.INFO);
            // 设置日志输出格式
            fileHandler.setFormatter(new LogFormatter());
            // 设置标志位：创建文件日志
            setFileEnabled(true);
        }
        catch (Exception ex)
        {
        	// Reported through the sink, because no file handler exists yet.
        	error(FileLogger.this.tag, "初始化日志控制器失败，原因是："+ex.getMessage());
            // 设置标志位：创建文件日志失败
            setFileEnabled(false);
            // Returns a ConsoleHandler so the caller always gets a handler to add. With
            // fileEnabled false, writeRecord sends records to the sink rather than to this Logger.
            handler = new ConsoleHandler();
        }
        return handler;
    }

	private synchronized void writeRecord(String level,String message,Throwable t) {
		// The level's first letter is lowercased for the filter: "DEBUG" gives 'd', "ERROR" gives
		// 'e' and "INFO" gives 'i'.
		if (!enabled || isBelowLevel(Character.toLowerCase(level.charAt(0))))return;
    	// Rotation runs before writing so that the record lands in the new day's file. The notice
    	// itself goes to the sink, not to the file.
    	if (rotateLogFileIfNewDay()) {
			debug("日志跨天了，新的日期是："+this.currentDate);
		}

    	if(isFileEnabled()){
    		this.logger.info(formatMessage(level,message,t));	
    	}else{
    		// In this fallback every record reaches the sink at debug level, whatever its original
    		// level. For example, error2 text appears as Log.d.
    		debug(formatMessage(level,message,t));
    	}
	}

	/**
	 * 当新的一天，创建新的日志文件
	 * @return true：重新生成日志文件
	 */
	private boolean rotateLogFileIfNewDay() {
		// Example: currentDate is D1 and today is D2. The date becomes D2, and only a logger
		// created with files on gets a fresh handler for D2.txt. That includes one whose earlier
		// handler failed, so file output is retried each new day. The method returns true in both
		// cases.
		try {
			if (this.currentDate == null || !this.currentDate.equals(LogUtils.getDateString())) {
				this.currentDate = LogUtils.getDateString();
				if (fileRequested) {
					removeAllHandlers();
					logger.addHandler(createFileHandler());
				}
				return true;
			}
		} catch (Exception e) {
			// Any failure here is reported through the sink, and false is returned.
			error(LogUtils.getStackTraceString(e));
		}

		return false;
	}

	private String getLogRoot() {
		return sink.getLogDir();
	}

	/**
     * 确保日志文件在指定的天数前被删除
     * @param logsBeforeDays
     */
    public void deleteLogsBefore(int logsBeforeDays) {
    	try {
    		String logRoot = getLogRoot();
	    	logRoot = normalizePath(logRoot);
	    	// This matches the root/tag prefix that createLogFilePath uses, so the day folders are
	    	// direct children of this path.
	    	logRoot = logRoot+getTag();
	    	LogCleaner lc = new LogCleaner(logRoot, logsBeforeDays);
	    	lc.clean();
    	}catch(Exception e) {
    		// The failure is written through writeRecord, so it goes into the log file when one is
    		// open.
    		debug2("删除"+logsBeforeDays+"天前的日志失败。",e);
    	}
	}
   
	public String getTag() {
		return tag;
	}

	public void setLogLevel(int level) {
		this.logLevel = level;
	}

	/** 'v','d','i','w','e' are the android.util.Log priorities 2 to 6. */
	private boolean isBelowLevel(char level) {
		// Example: with logLevel 4 (INFO), 'd' gives 1+2=3<4 and is dropped, while 'w' gives 5 and
		// is kept. With Log.ASSERT (7), even 'e' (6) is dropped. An unknown letter gives -1+2=1,
		// so it is dropped whenever logLevel is above 1.
		return "vdiwe".indexOf(level) + 2 < logLevel;
	}

    
    /**
     * 写日志
     *
     * @param appendTag 日志标识
     * @param msg 日志信息
     * @param t 异常
     * @param logLevel 日志级别
     */
    private synchronized void writeLog(String appendTag,String msg,Throwable t,char logLevel){
   		// Blank tags fall back to this logger's tag. Null or whitespace-only messages become "",
   		// so the sink never receives null for either.
   		if (!enabled || isBelowLevel(logLevel))return;
		if(appendTag==null||"".equals(appendTag.trim())){
			appendTag = this.tag;
		}
		if(msg==null||"".equals(msg.trim())){
			msg = "";
		}

		sink.log(appendTag, msg, t, logLevel);
    }

	
	/**
	 * 日志格式化类
	 */
	private class LogFormatter extends Formatter {
		
		/**
		 * 格式化日志信息
		 * @param record 日志记录
		 * @return 日志格式化内容
		 */
		public String format(LogRecord record) {
			// Each file line reads "HH:mm:ss message" followed by \r\n. The level text is already
			// inside the message from formatMessage, and the date comes from the file name.
			StringBuilder builder = new StringBuilder();
			builder.append(LogUtils.getTimeString());
			builder.append(" ");
			builder.append(record.getMessage());
			builder.append("\r\n");
			return builder.toString();
		}
	}

	/**
	 * Deletes the day folders under one tag's log directory whose folder-name date is at least the
	 * given number of days before today.
	 */
	private static class LogCleaner {
		private final File dir;
		private final long cutoffMs;

		LogCleaner(String logsRoot, int logsBeforeDays) {
			dir = new File(logsRoot);

			// Non-positive values are treated as 1, so today's folder, which has a delta of 0, is
			// never removed.
			if (logsBeforeDays <= 0) {
				logsBeforeDays = 1;
			}
			// The 24L forces long arithmetic, so a large day count does not overflow int. Example:
			// 7 days gives 604,800,000 ms.
			long daysMs = logsBeforeDays * 24L * 60 * 60 * 1000;
			cutoffMs = daysMs;
		}

		/**
		 * On a parse failure this returns the current time. For a folder whose name is not a date,
		 * today's midnight minus now is then at most 0, so that folder is kept.
		 */
		private long parseDate(String dateString) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			long time;
			try {
				time = formatter.parse(dateString).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				Date date = new Date();
				time = date.getTime();
			}

			return time;
		}
		
		private void deleteRecursively(File f,String today) {//如果一个目录超过指定天数，则删除
			// Directories are judged by their name as a date. Plain files are deleted with no date
			// check, which empties an expired folder so that its own delete() can succeed.
			if (f.isDirectory()) {
				String dateString = f.getName();
				long delta = parseDate(today) - parseDate(dateString);
				// Example with 7 days: a folder dated exactly 7 days before today has a delta
				// equal to the cutoff and is deleted, while one dated 6 days before is kept.
				if (delta >= cutoffMs) {
					File[] files = f.listFiles();
					if (files != null && files.length > 0) {
						for (File child : files) {
							deleteRecursively(child,today);
						}
					}
					f.delete();
				}
			} else {
				f.delete();
			}
		}

		/**
		 * Uses the same pattern and default time zone as LogUtils.getDateString, so the result
		 * compares directly with the folder names.
		 */
		private String today(){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	        return formatter.format(new Date());
		}
		
		public void clean() {
			// A missing tag folder, or a path that is not a directory, means there is nothing to
			// clean.
			if (!dir.exists() || !dir.isDirectory()) {
				return;
			}

			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				String today = today();
				for (File f : files) {
					deleteRecursively(f,today);
				}
			}
		}
	}

}
