/*
 * Job service that keeps a periodic job scheduled. Each time the job runs, it initialises push if
 * GetuiPushService is not among the running services. Every callback only posts a message to one
 * Handler: what 10 runs the job, while 20 (job stopped) and 30 (service started) both rebuild and
 * schedule the job. Because onStartJob returns true, the job stays open until handleStartJob calls
 * jobFinished.
 */
package com.dz.adviser.common.getui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;

import java.util.List;

/**
 * 守护进程的JobService
 */
@TargetApi(value = 21)
public class DaemonJobService extends JobService {
    /**
     * Every buildJobInfo call uses this same id, so a reschedule replaces the pending job
     * instead of adding another one.
     */
    private int jobCounter = 0;
    /**
     * Built without an explicit Looper, so it binds to the thread that creates the service, and
     * all messages run there in order.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    handleStartJob((JobParameters) msg.obj);
                    break;
                case 20:
                case 30:
                    scheduleJob(buildJobInfo());
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    //建立job
    private JobInfo buildJobInfo() {
        //建立job对象
        JobInfo.Builder builder = new JobInfo.Builder(jobCounter, new ComponentName(this, DaemonJobService.class));
        //任意网络
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // The platform accepts persisting across reboots only when the app holds
        // RECEIVE_BOOT_COMPLETED.
        builder.setPersisted(true);
        // Charging and device idle must both hold, along with any network, before the job can run.
        builder.setRequiresCharging(true);
        builder.setRequiresDeviceIdle(true);
        // The period is 30000 ms. Newer platform versions raise periods below their minimum, so
        // runs can be further apart.
        builder.setPeriodic(30000L);
        return builder.build();
    }

    //发送消息
    private void sendJobMessage(int what, JobParameters params) {
        // Message.obtain takes a pooled message with the handler as its target, and sendToTarget
        // then queues it.
        Message message = Message.obtain(handler);
        message.what = what;
        message.obj = params;
        message.sendToTarget();
    }

    private void handleStartJob(JobParameters params) {
        // 启动服务
        if (!isServiceRunning(this, GetuiPushService.class.getName())) {

            AppUtil.initPush(getApplication());
            Loggers.errorLogger.debug("DaemonService", "onStartJob() 启动GetuiPushService");
            Loggers.errorLogger.log("onStartJob() 启动GetuiPushService");
        }

        // false means no retry for this run; the periodic schedule continues.
        jobFinished(params, false);
    }

    private boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 running services and stops at the first class-name match; an empty list
        // gives false.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
        int count = serviceList.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (serviceList.get(i).service.getClassName().equals(className) == true) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    /*
    ** 开始调度Job
    */
    public void scheduleJob(JobInfo job) {
        Loggers.debugLogger.debug("DaemonService", "调度job");
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(job);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Loggers.debugLogger.debug("DaemonService", "jobService启动");
        sendJobMessage(30, null);
        // The system does not recreate the service after killing it unless new start requests
        // arrive.
        return START_NOT_STICKY;
    }

    /*
    ** 返回true表示job在后台继续执行，
    ** 注意：执行完成后需要调用jobFinished()
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Loggers.debugLogger.debug("DaemonService", "执行了onStartJob方法");
        sendJobMessage(10, params);
        return true;
    }


    //job被系统停止时调用，重新调度job
    @Override
    public boolean onStopJob(JobParameters params) {
        Loggers.debugLogger.debug("DaemonService", "执行了onStopJob方法");
        //发送消息
        sendJobMessage(20, params);
        // Returning true asks the system to reschedule the stopped job, in addition to the
        // explicit reschedule posted above.
        return true;
    }
}
