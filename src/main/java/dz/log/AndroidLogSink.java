/*
 * Default LogSink that FileLogger creates when it is given none. It places log files under the
 * app's folder on external storage. It writes each message to android.util.Log at the priority
 * that its level letter names.
 */
package dz.log;

public class AndroidLogSink implements LogSink {

    @Override
    public String getLogDir() {
        // getStorageDir returns "/" when it finds no external directory, and otherwise a path that
        // already ends in "/". Example: "X/dzkj/" becomes "X/dzkj/fyt/release/2.x".
        String logDir = LogUtils.getStorageDir();
        if("/".equals(logDir)){
            logDir ="/mnt/sdcard/dzkj/fyt/release/2.x";
        }else {
            logDir = logDir + "fyt/release/2.x";
        }

        return logDir;
    }

    @Override
    public void log(String tag, String msg, Throwable tr, char level) {
        // Two switches are needed because only the three-argument Log overloads append the
        // throwable's stack trace.
        if (tr == null) {
            switch (level) {
                case 'v':
                    android.util.Log.v(tag, msg);
                    break;
                case 'd':
                    android.util.Log.d(tag, msg);
                    break;
                case 'i':
                    android.util.Log.i(tag, msg);
                    break;
                case 'w':
                    android.util.Log.w(tag, msg);
                    break;
                case 'e':
                    android.util.Log.e(tag, msg);
                    break;
                // Letters other than the five lowercase ones, such as 'D' or 'x', are logged at
                // info priority.
                default:
                    android.util.Log.i(tag, msg);
                    break;
            }
        } else {
            switch (level) {
                case 'v':
                    android.util.Log.v(tag, msg, tr);
                    break;
                case 'd':
                    android.util.Log.d(tag, msg, tr);
                    break;
                case 'i':
                    android.util.Log.i(tag, msg, tr);
                    break;
                case 'w':
                    android.util.Log.w(tag, msg, tr);
                    break;
                case 'e':
                    android.util.Log.e(tag, msg, tr);
                    break;
                default:
                    android.util.Log.i(tag, msg, tr);
                    break;
            }
        }
    }

}
