/*
 * The output target that FileLogger uses: where the log folder lives and how each message with its
 * level letter is emitted.
 */
package dz.log;

public interface LogSink{

    public String getLogDir();
    
	public void log(String tag, String msg, Throwable tr, char logLevel);
	
}
