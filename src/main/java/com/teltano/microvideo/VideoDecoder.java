/*
 * A single process-wide scheduler that runs VideoDecodeTasks, one per URL, on a pool of four
 * low-priority threads. taskMap holds active tasks and futureMap their futures, while
 * pausedTaskMap keeps tasks held back during a pause; this instance's monitor guards all three.
 * decode starts a task or refreshes an existing one, pauseAllTasks flags active tasks as cancelled
 * and parks them, and resumeAllTasks submits new tasks for the parked ones. Tasks leave taskMap
 * through removeTask, which VideoDecodeTask calls when it ends or fails.
 */
package com.teltano.microvideo;

import android.util.Log;

import com.teltano.loochadroid.utils.executor.LowPriorityThreadFactory;
import com.teltano.loochadroid.utils.LogUtil2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class VideoDecoder {

	private static final String LOG_TAG = VideoDecoder.class.getSimpleName();
	
	static {
		System.loadLibrary("video");
	}
	
	/**
	 * 全局音视频解码线程池
	 */
	private ExecutorService executor;
	
	private Map<String, VideoDecodeTask> taskMap;
	
	/**
	 * <URL, Future> pairs
	 */
	private Map<String, Future> futureMap;

	private Map<String, VideoDecodeTask> pausedTaskMap;
	
	private static VideoDecoder instance = null;

    private boolean taskPaused = false;
	
	private VideoDecoder() {
		initResources();
		taskMap = new HashMap<String, VideoDecodeTask>();
		futureMap = new HashMap<String, Future>();
		pausedTaskMap = new HashMap<String, VideoDecodeTask>();
		executor = Executors.newFixedThreadPool(4, new LowPriorityThreadFactory());
	}
	
	public static VideoDecoder getInstance() {
		// Locking the class makes creation, and so initResources, happen once even when several
		// threads call first.
		synchronized (VideoDecoder.class) {
			if (instance == null) {
				instance = new VideoDecoder();
			}
			return instance;
		}
	}
	
	/**
	 * 全局解码资源初始化
	 */
	private native void initResources();
	
	public boolean decode(String path, int width, int height, IMicroVideoGetter getter) {
		// Returns false only for a null path or getter. While paused, taskMap is empty, so each
		// call creates a new task and replaces any parked task for the same path.
		synchronized (this) {
            boolean ret = false;
			if (path != null && getter != null) {
				Log.d(LOG_TAG, "decode: " + path);
				VideoDecodeTask decodeTask = taskMap.get(path);
				LogUtil2.log(LOG_TAG, new Object[] { "decode - get task: ", decodeTask });
				if (decodeTask == null) {
					decodeTask = new VideoDecodeTask();
					decodeTask.setVideoUrl(path);
					decodeTask.setVideoGetter(getter);
					decodeTask.setPreferWidth(width);
					decodeTask.setPreferHeight(height);
					if (!taskPaused) {
						taskMap.put(path, decodeTask);
						// Any earlier future for this URL belongs to a task no longer in taskMap,
						// so the new task is always submitted.
						Future future = executor.submit(decodeTask);
						futureMap.put(path, future);
					} else {
						pausedTaskMap.put(path, decodeTask);
					}
				} else {
					// An active task is reused: only its getter and preferred size change, and
					// nothing is resubmitted.
					decodeTask.setVideoGetter(getter);
					decodeTask.setPreferWidth(width);
					decodeTask.setPreferHeight(height);
				}
				LogUtil2.log(LOG_TAG, new Object[] { "decode - task map size: ", taskMap.size() });
				LogUtil2.log(LOG_TAG, new Object[] { "executor: ", executor.toString() });
                ret = true;
			}
            return ret;
		}
	}
	
	/**
	 * 停止所有解码任务
	 */
	public void stopAllTasks() {
		// taskPaused stays true afterwards, so decode keeps parking new tasks until resumeAllTasks
		// is called.
		synchronized (this) {
			pauseAllTasks();
			pausedTaskMap.clear();
		}
	}
	
	public void pauseAllTasks() {
		synchronized (this) {
			Log.d(LOG_TAG, "pauseAllTask");
			taskPaused = true;
			// Tasks are copied out and flagged before taskMap is cleared, because stopDecode finds
			// tasks through taskMap. Futures are not cancelled.
			pausedTaskMap.putAll(taskMap);
			for (String key : pausedTaskMap.keySet()) {
				stopDecode(key);
			}
			taskMap.clear();
            LogUtil2.log(LOG_TAG, new Object[] { "pauseAllTasks - task map size: ", taskMap.size() });
			LogUtil2.log(LOG_TAG, new Object[] { "pauseAllTasks - paused task map size: ", pausedTaskMap.size() });
		}
	}
	
	public void resumeAllTasks() {
		synchronized (this) {
			Log.d(LOG_TAG, "resumeAllTask");
			// The flag is cleared first so that decode submits instead of parking again. decode
			// writes only to taskMap, so the loop does not change pausedTaskMap while iterating
			// it. Each parked task is replaced by a new one with the same URL, getter and size.
			taskPaused = false;
			for (String key : pausedTaskMap.keySet()) {
				VideoDecodeTask task = pausedTaskMap.get(key);
				if (task != null) {
					decode(key, task.getPreferWidth(), task.getPreferHeight(), task.getVideoGetter());
				}
			}
			pausedTaskMap.clear();
            LogUtil2.log(LOG_TAG, new Object[] { "resumeAllTasks - task map size: ", taskMap.size() });
			LogUtil2.log(LOG_TAG, new Object[] { "resumeAllTasks - paused task map size: ", pausedTaskMap.size() });
		}
	}
	
	/**
	 * 通知native停止解码操作
	 */
	public void stopDecode(String videoUrl) {
		synchronized (this) {
            // Only sets the cancel flag of an active task. Paused or unknown URLs are ignored, and
            // no map is changed.
            if (videoUrl != null) {
				Log.d(LOG_TAG, "stopDecode: " + videoUrl);
				VideoDecodeTask task = taskMap.get(videoUrl);
				if (task != null) {
					task.cancel();
				}
                LogUtil2.log(LOG_TAG, new Object[] { "executor: ", executor.toString() });
            }
		}
	}
	
	/**
	 * 移除任务
	 */
	@Deprecated
	public void removeTask(String videoUrl) {
		synchronized (this) {
            LogUtil2.log(LOG_TAG, new Object[] { "removeTask: ", videoUrl });
			// Forgets the URL in both maps without cancelling anything.
			taskMap.remove(videoUrl);
			futureMap.remove(videoUrl);
            LogUtil2.log(LOG_TAG, new Object[] { "removeTask - task map size: ", taskMap.size() });
            LogUtil2.log(LOG_TAG, new Object[] { "executor: ", executor.toString() });
        }
	}
	
}
