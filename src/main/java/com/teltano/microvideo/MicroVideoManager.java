/*
 * Downloads short video files to local storage and plays them frame by frame into the views that
 * asked for them. A view's request goes into mBlockingQueue through loadVideo, and PendWorkThread
 * sorts it by the user's load rule into either the local play queue or the network download queue.
 * LoadThread workers download files under a name built from the url and report progress, then
 * requeue finished files for playback. PlayThread workers pass local files to VideoDecoder and
 * send the decoded frames to views. Two LRU caches group every request waiting on the same url or
 * local path, so only the first request starts the work. Callers get the singleton, call resume to
 * start the workers, pause and resume to gate them, and stop to end them and clear the queues and
 * caches.
 */
package com.teltano.microvideo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import codec.hex.ByteHexEncoder;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.FlowControlEntity;
import com.teltano.loochadroid.receiver.CacheCleaner;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.FlowControlManager;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @category 微视频管理类
 */

public class MicroVideoManager implements Handler.Callback {

	/**
	 * 状态：失败
	 */
	public static final int STATUS_FAILED = -1;
	/**
	 * 状态：初始状态
	 */
	public static final int STATUS_NEW = 0;
	/**
	 * 状态：等待播放/加载队列处理
	 */
	public static final int STATUS_WAIT = 1;
	/**
	 * 状态：正在加载
	 */
	public static final int STATUS_LOADING = 2;
	/**
	 * 状态：加载完成，就绪状态
	 */
	public static final int STATUS_LOCAL = 3;

	/**
	 * Constant true, so every log call is passed on to LogUtil2.
	 */
	private static final boolean DEBUG_FLAG = true;
	
	private static final String LOG_TAG = MicroVideoManager.class.getSimpleName();

	/**
	 * A hidden folder, because its name starts with a dot. Downloaded files are saved here under
	 * names built by PendingVideo.isLocalFile.
	 */
	public static final String MICRO_VIDEO_PATH = LoochaCookie.videoDir + "/.micro";

	/**
	 * 同一时刻，最大的播放线程数量
	 */
	private static final int MAX_PLAY_NUMBER = 4;
	
	/**
	 * 同一时刻，最大的加载线程数量
	 */
	private static final int MAX_LOAD_NUMBER = 4;
	
	/**
	 * The what code posted by requestLoading and handled in handleMessage.
	 */
	private static final int MESSAGE_REQUEST_LOADING = 1;
	
	/**
	 * The Handler takes the looper of whichever thread builds the singleton, so getInstance must
	 * first run on a thread that has a looper; handleMessage then runs on that thread.
	 */
	private final Handler mMainThreadHandler = new Handler(this);
	/**
	 * 暂停加载线程的标记
	 */
	private boolean mPaused;
	
	/**
	 * Set when a start message is posted. stop clears it, and so does handleMessage when it finds
	 * the manager paused.
	 */
	private boolean mLoadingRequested;

	private ExecutorService playThreadPool;
	
	private ExecutorService loadThreadPool;
	
	private static MicroVideoManager mManager;
	/**
	 * 需要从网络下载的视频请求
	 */
	VideoPriorityBlockingQueue mPriorityBlockingQueue;
	
	/**
	 * 本地视频播放队列
	 */
	VideoPriorityBlockingQueue mLocalPriorityBlockingQueue;
	
	/**
	 * 所有请求的视频
	 */
	LinkedBlockingQueue<PendingVideo> mBlockingQueue;
	
	/**
	 * 加载缓存
	 */
	Cache mLoadCache;
	
	/**
	 * 播放缓存
	 */
	Cache mPlayCache;

	/**
	 * Counter used only to number load thread names.
	 */
	private static int LOAD_THREAD_FLAG = 0;

	/**
	 * Numbers play thread names, and is also passed to PlayThread.getInstance to pick which pooled
	 * instance gets reused.
	 */
	private static int PLAY_THREAD_FLAG = 0;
	/**
	 * 线程集合
	 */
	private List<WorkThread> mThreads;

	/**
	 * Started in the constructor, and no method here ends its loop, including stop.
	 */
	private PendWorkThread mPendWorkThread;
	/**
	 * 构造函数,初始化队列
	 */
	private MicroVideoManager(){
		// Wrapped as synchronized because handleMessage adds to this list while stop reads and
		// clears it.
		mThreads = Collections.synchronizedList(new ArrayList<WorkThread>());
		mPriorityBlockingQueue = new VideoPriorityBlockingQueue();
		mLocalPriorityBlockingQueue = new VideoPriorityBlockingQueue();
		mBlockingQueue = new LinkedBlockingQueue<PendingVideo>();
		
		// Each WorkThread object is run as a Runnable on a pool thread. Its own Thread is never
		// started, which is why WorkThread overrides interrupt.
		playThreadPool = Executors.newFixedThreadPool(MAX_PLAY_NUMBER);
		loadThreadPool = Executors.newFixedThreadPool(MAX_LOAD_NUMBER);
		
		// LruCache counts one per entry by default, so each cache tracks up to 10 distinct keys
		// and evicts the least recently used one beyond that.
		mLoadCache = new Cache(10);
		mPlayCache = new Cache(10);
		
		createDir(MICRO_VIDEO_PATH);
		mPendWorkThread = new PendWorkThread("PendWorkThread");
		mPendWorkThread.start();
	}
	/**
	 * @return MicroVideoManager 实例
	 */
	public static MicroVideoManager getInstance(){
		synchronized(MicroVideoManager.class){
			if (null == mManager) {
				mManager = new MicroVideoManager();
			}
			return mManager;
		}
	}
	/**
	 * A relative url gets the default server host, a leading slash and the common query. For
	 * example "v/a.mp4" becomes host + "/v/a.mp4" + query. The original url is passed on as the
	 * progress key, since mLoadCache is keyed by it.
	 */
	boolean getHttpVideo(String videoUrl,String filePath){
		String requestUrl = videoUrl;
		if(!videoUrl.toLowerCase().startsWith("http:") && !videoUrl.toLowerCase().startsWith("https:")){
			requestUrl = LoochaCookie.getDefaultServerHost() + (videoUrl.charAt(0) == '/' ? videoUrl : "/"+videoUrl) + ClientInfo.getCommonQuery();
		}
		File file = new File(filePath);
		return downLoadCacheFile(requestUrl,file,videoUrl);
	}
	/**
	 * Returns true only when the saved file is complete. Any status other than 200 leaves the
	 * stream null and gives false. An OutOfMemoryError waits 200 ms and gives false, so LoadThread
	 * can spend its second attempt.
	 */
	private boolean downLoadCacheFile(String videoUrl, File file,String localName) {
		URL url = null;
		try {
			url = new URL(videoUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection con = null;
		InputStream inputStream = null;
		try {
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(3000);
			con.setDoInput(true);
			if (null != con && con.getResponseCode() == 200) {
				inputStream = con.getInputStream();
			}
			if (inputStream != null) {
				return saveBitmapToLocalCache(
						inputStream,
						file,
						videoUrl,
						con.getContentLength(),localName);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom){
			//内存不足时稍等片刻
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			// Both the stream and the connection are released whatever the outcome.
			try {
				if(inputStream != null){
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if(con != null){
					con.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	/**
	 * Writes to the target path plus ".tmp" and renames only at the end, so isLocalFile never
	 * finds a partly written file under the final name.
	 */
	private boolean saveBitmapToLocalCache(InputStream inputStream, File file, String url, int contentLength,String localName) throws IOException {
		if (inputStream == null)
			return false;
		OutputStream outputStream = null;
		int progress = 0;
		int totalRead = 0;
		File file2 = new File(file.getPath()+".tmp");
		try {
			File parentFile = file2.getParentFile();
			if (!parentFile.exists()) parentFile.mkdirs();
			file2.createNewFile();
			outputStream = new BufferedOutputStream(new FileOutputStream(file2), 8 * 1024);
			byte bytes[] = new byte[4 * 1024];
			int count = 0;
			while ((count = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, count);
				totalRead += count;

				// Integer percent of the declared length. For example, 10000 of 200000 bytes gives
				// 5. It is sent only when it rises, so at most one callback per percent. An
				// unknown length of -1 gives negative values, so no progress is sent.
				int currentProgress = totalRead * 100 / contentLength;
				if (currentProgress > progress) {
					progress = currentProgress;
					mLoadCache.noticeProgress(localName, progress);
				}
			}

			outputStream.flush();
			outputStream.close();
			
			// The data counts as complete when it holds at least the declared bytes and is not
			// empty. Otherwise the .tmp file stays and false is returned.
			if(file2.exists() && file2.length() >= contentLength && file2.length() > 0){
				file2.renameTo(file);
				return true;
			}
			
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Write failures are reported to CacheCleaner.
			CacheCleaner.onWriteError();
		} finally {
			if (outputStream != null) outputStream.close();
			
			// Runs on every path, recording the bytes actually read as traffic for the flow
			// control manager.
			FlowControlEntity flowControlEntity = new FlowControlEntity(FlowControlEntity.TYPE_OTHER,
					url, 0L, totalRead, LoochaCookie.isMainProcess);
			FlowControlManager.getInstance().addEntity(flowControlEntity);
		}
		return false;
	}
	
	
	/**
	 * 暂停加载视频
	 */
	public void pause(){
		log("pause micro video manager");
		// While paused, rePlay queues nothing and handleMessage starts no workers. PendWorkThread
		// blocks before its next take, but a take already waiting still hands over one more
		// request.
		mPaused = true;
		mPendWorkThread.onPause();
	}
	private void requestLoading(){
		// Collapses repeated resume calls into one message until stop, or a request dropped while paused, resets the flag.
		if (!mLoadingRequested) {
			mLoadingRequested = true;
			mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}
	/**
	 * 继续加载视频
	 */
	public void resume(){
		log("resume micro video manager - mLoadingRequested: " + mLoadingRequested);
		// The message is posted before mPaused is cleared. When resume runs on the handler's
		// thread, the message is handled after this method returns, so it sees mPaused as false.
		requestLoading();
		mPaused = false;
		mPendWorkThread.onResume();
	}
	/**
	 * PendingVideo equality is by view, so any earlier request from the same view is dropped from
	 * all three queues first. An empty url just cancels. The queues are FIFO, so priority does not
	 * reorder them.
	 */
	public void loadVideo(VideoCachable cachable,String url, int priority) {
		PendingVideo video = new PendingVideo(cachable,url, priority);
		mPriorityBlockingQueue.clean(video);
		mLocalPriorityBlockingQueue.clean(video);
		mBlockingQueue.remove(video);
		if (!TextUtils.isEmpty(url)) {
			log("add queue : ",url);
			mBlockingQueue.add(video);
		}
	}
	
	/**
	 * Interrupting wakes load workers blocked in take and play workers blocked in wait, and the
	 * stop flag ends their run loops. Clearing mThreads lets the next start message create workers
	 * again. mBlockingQueue is left as it is.
	 */
	public void stop(){
		pause();
		// Reset so that the next resume posts a fresh start message.
		mLoadingRequested = false;
		for (int i = 0; i < mThreads.size(); i++) {
			WorkThread t = mThreads.get(i);
			if (!t.isInterrupted()) {
				// Marks the thread to leave its loop.
				t.setStop(true);
				t.interrupt();
			}
		}
		mThreads.clear();
		mPriorityBlockingQueue.clear();
		mLocalPriorityBlockingQueue.clear();
		try {
			// Caught so that the remaining cleanup still runs.
			mPlayCache.evictAll();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		try {
			mLoadCache.evictAll();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		VideoDecoder.getInstance().stopAllTasks();
		log("stop micro video manager");
		CacheCleaner.onVideoStopped();
		System.gc();
	}
	
	/**
	 * A request is stale once its view has been collected or has been bound to another url. For
	 * example, a view recycled from url A to B makes A's request fail this check.
	 */
	public static boolean checkIsSameView(PendingVideo video) {
		if(video.videoCachable.get() == null)
			return false;
		if(!video.url.equals(video.videoCachable.get().getUrl()))
			return false;
		return true;
	}

	/**
	 * 清除网络加载队列
	 */
	public void clear(){
		mPriorityBlockingQueue.clear();
	}
	void log(Object... msg){
		if(DEBUG_FLAG){
			LogUtil2.log(LOG_TAG, msg);
		}
	}
	/**
	 * Skips PendWorkThread and its network rule and goes straight to the download queue. A file
	 * already on disk is reported complete at once, with the local path that isLocalFile just
	 * worked out.
	 */
	public void download(VideoDownload videoDownload) {
		PendingVideo video = new PendingVideo(videoDownload,videoDownload.getUrl(),1);
		if(video.isLocalFile()){
			videoDownload.downloadComplete(video.localUrl);
			return;
		}
		mPriorityBlockingQueue.clean(video);
		mPriorityBlockingQueue.add(video);
	}
	private class LoadThread extends WorkThread{
		LoadThread(String name) {
			super(name);
		}

		@Override
		public void runOnce() throws Exception {
			// Blocks until a request arrives. A false put means another worker is already
			// downloading this url; the request has been added to that worker's list and is served
			// by it.
			PendingVideo video = mPriorityBlockingQueue.take();
			String videoUrl = video.url;
			String localUrl = video.localUrl;
			if (!mLoadCache.put(videoUrl, video)) {
				return;
			}

			log(this," ",this.hashCode()," start download : ",videoUrl);
			//下载任务的等待队列
			List<PendingVideo> list = null;
			boolean isSuccess = false;
			int attemptTime = 0;
			// Runs at most MAX_ATTEMP_LOAD_TIMES downloads. For example, fail at 0, fail at 1,
			// then the pass with attemptTime 2 marks every waiter failed.
			while(!isSuccess && !stop){
				// A copy, so the waiters can be walked while other threads add to the cached list.
				// It is null once the entry is evicted or cleared by stop.
				list = mLoadCache.getClone(videoUrl);
				if (list == null) {
					break;
				}
				boolean needLoading = false;
				for (PendingVideo v : list) {
					if (checkIsSameView(v)) {
						v.changeStatus(STATUS_LOADING);
						needLoading = true;
					}
				}
				// Also gives up when no waiter is still valid, for example when every view has
				// moved to another url.
				if(attemptTime >= MAX_ATTEMP_LOAD_TIMES || !needLoading){
					mLoadCache.remove(videoUrl);
					for (PendingVideo v : list) {
						if (checkIsSameView(v)) {
							v.changeStatus(STATUS_FAILED);
						}
					}
					break;
				}
				boolean isHttpOk = getHttpVideo(videoUrl, localUrl);
				if(isHttpOk){
					// Removing the entry ends the group. Each valid waiter whose file exists is
					// told and queued to play. If none is valid, the next pass finds no entry and
					// leaves the loop.
					list = mLoadCache.remove(videoUrl);
					for (PendingVideo v : list) {
						if (checkIsSameView(v)&&v.isLocalFile()) {
							isSuccess = true;
							v.videoCachable.get().downloadComplete(v.localUrl);
							rePlay(v);
						}else{
							v.changeStatus(STATUS_FAILED);
						}
					}
				}
				attemptTime++;
			}
			log(this," ",this.hashCode()," download finish : ",videoUrl);
		}

	}
	private static final int MAX_ATTEMP_LOAD_TIMES = 2;
	/**
	 * Moves raw requests from mBlockingQueue into the local or network queue, following the user's
	 * load rule.
	 */
	class PendWorkThread extends Thread{
		/**
		 * Set by pause and checked only before each take.
		 */
		private boolean pasuse = false;
		public PendWorkThread(String name) {
			super(name);
		}
		public void onPause(){
			pasuse = true;
		}
		public void onResume(){
			pasuse = false;
			synchronized (this) {
				notify();
			}
		}
		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				synchronized (this) {
					// Re-checked after every wake-up. onResume notifies under the same lock.
					while (pasuse) {
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				try {
					PendingVideo video = mBlockingQueue.take();
					// Any other value, and rule 1 when not on wifi, drop the request, local files
					// included. Its status stays at STATUS_NEW, since isLocalFile has not run.
					int voiceLoadRule = LoochaCookie.getMicroVideoStatus();
					//加载规则：2 总是加载，1 仅在WIFI下加载
					if( voiceLoadRule == 2 ||
							(voiceLoadRule == 1
								&& NetworkUtil.isWifi(AppContext.getInstance().getApplicationContext()))){
						if (video.isLocalFile()) {
							log("add local queue : ",video.url);
							mLocalPriorityBlockingQueue.offer(video);
						}else {
							log("add net queue : ",video.url);
							mPriorityBlockingQueue.offer(video);
						}
					}else{
						continue;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt discards every pending request.
					mBlockingQueue.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Queues the video to play again only while not paused and while its view is still bound and
	 * visible. onFinish calls this, so a visible view loops its video.
	 */
	void rePlay(PendingVideo v) {
		if(v != null &&  !mPaused){
			VideoCachable cachable = v.videoCachable.get();
			if (checkIsSameView(v) && cachable.isVisible()) {
				log("add local queue : ", v.url);
				mLocalPriorityBlockingQueue.clean(v);
				mLocalPriorityBlockingQueue.add(v);
			}
		}
	}
	/**
	 * Same steps as loadVideo, but reuses an existing request.
	 */
	private void reLoad(PendingVideo v){
		mPriorityBlockingQueue.clean(v);
		mLocalPriorityBlockingQueue.clean(v);
		mBlockingQueue.remove(v);
		if(!TextUtils.isEmpty(v.url)){
			mBlockingQueue.add(v);
		}
	}
	/**
	 * At most MAX_PLAY_NUMBER instances exist across the whole process. After that, getInstance
	 * reuses threads.get(flag % 4), so flag 5 returns the second one. It also serves as the
	 * decoder's callback.
	 */
	private static class PlayThread extends WorkThread implements IMicroVideoGetter {
		private MicroVideoManager mMicroVideoManager;
		private static PlayThread instance;
		private static List<PlayThread> threads = new ArrayList<PlayThread>();
		/**
		 * The local path this instance is decoding. While it is set, the next runOnce waits, so
		 * each instance decodes one file at a time.
		 */
		private String play_url = null;
		
		private PlayThread(String name,MicroVideoManager microVideoManager) {
			super(name);
			mMicroVideoManager = microVideoManager;
		}
		public static PlayThread getInstance(String name,int flag,MicroVideoManager microVideoManager){
			synchronized (PlayThread.class) {
				if (MAX_PLAY_NUMBER <= threads.size()) {
					return threads.get(flag%MAX_PLAY_NUMBER);
				}
				instance = new PlayThread(name,microVideoManager);
				threads.add(instance);
			}
			return instance;
		}
		@Override
		public void runOnce() throws Exception {
			// Woken by onFinish or onError for its own path. stop's interrupt ends the wait
			// through the stop check.
			synchronized (this) {
				while (play_url != null && !stop) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if(play_url == null){
				PendingVideo p = mMicroVideoManager.mLocalPriorityBlockingQueue.take();
				if (checkIsSameView(p)&& p.videoCachable.get().isVisible()) {
					// False means another play thread is already decoding this path; this view has
					// been added to that list and gets its frames.
					if(!mMicroVideoManager.mPlayCache.put(p.localUrl, p)){
						return;
					}
					mMicroVideoManager.log(this," ",this.hashCode()," start play : ",p.url);
					int width = p.videoCachable.get().getDisplayWidth();
					int height = p.videoCachable.get().getDisplayHeight();
					play_url = p.localUrl;
					// This instance is passed as the callback; play_url keeps the next runOnce
					// waiting until the decoder reports finish or error.
					VideoDecoder.getInstance().decode(p.localUrl,width,height,this);
					mMicroVideoManager.log(this," ",this.hashCode()," waiting play finish : ",p.url);
				}
			}
		}
		@Override
		public void onGetFrame(Bitmap bitmap, String localPath) {
			// Decoding of this path is stopped when no waiting view is still bound and visible.
			boolean needRepaly = true;
			List<PendingVideo> list = mMicroVideoManager.mPlayCache.getClone(localPath);
			if (list != null) {
				for (PendingVideo v : list) {
					VideoCachable cachable = v.videoCachable.get();
					if (checkIsSameView(v) && cachable.isVisible()) {
						cachable.setBitmap(bitmap,v.url);
						needRepaly = false;
					}
				}
			}
			if(needRepaly){
				VideoDecoder.getInstance().stopDecode(localPath);
			}
		}
		@Override
		public void onFinish(String localPath) {
			// Removing the entry lets the next rePlay start a new decode group for the path.
			List<PendingVideo> list = mMicroVideoManager.mPlayCache.remove(localPath);
			if (list != null) {
				for (PendingVideo v : list) {
					VideoCachable cachable = v.videoCachable.get();
					if (checkIsSameView(v)) {
						cachable.onStop(v.url);
						mMicroVideoManager.rePlay(v);
					}
				}
			}
			mMicroVideoManager.log(this," ",this.hashCode()," play finish : ",localPath);
			// Only the path this instance is decoding frees it, since the cache may hold other
			// paths.
			if(play_url != null && play_url.equals(localPath)){
				play_url = null;
				synchronized (this) {
					notify();
				}
			}
			
		}
		@Override
		public void onError(String localPath,int error) {
			// Same cleanup as onFinish, but the views are marked failed and the video is not
			// queued again.
			List<PendingVideo> list = mMicroVideoManager.mPlayCache.remove(localPath);
			if (list != null) {
				for (PendingVideo v : list) {
					VideoCachable cachable = v.videoCachable.get();
					if (checkIsSameView(v)) {
						cachable.onFail(v.url);
						v.changeStatus(STATUS_FAILED);
					}
				}
			}
			mMicroVideoManager.log(this," ",this.hashCode()," play error : ",localPath," error code: ",error);
			if(play_url != null && play_url.equals(localPath)){
				play_url = null;
				synchronized (this) {
					notify();
				}
			}
		}
		
	}
	/**
	 * Calls runOnce repeatedly until stop is set. An exception only logs and the loop continues.
	 */
	private static abstract class WorkThread extends Thread{
		protected volatile boolean stop = false;
		/**
		 * The thread actually executing run, which is a pool thread when run as a Runnable. It is
		 * null outside run.
		 */
		private volatile Thread runner;
		public WorkThread(String name){
			super(name);
		}
		@Override
		public void run() {
			runner = Thread.currentThread();
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (!stop) {
				try {
					runOnce();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			runner = null;
		}
		/**
		 * The pools run this object on their own threads, so the running one is interrupted; this
		 * never-started object is left unmarked, or its isInterrupted would keep the next stop
		 * from reaching it once a pool runs it again.
		 */
		@Override
		public void interrupt() {
			Thread r = runner;
			if (r == this) {
				super.interrupt();
			} else if (r != null) {
				r.interrupt();
			}
		}
		public void setStop(boolean stop) {
			this.stop = stop;
		}
		public abstract void runOnce() throws Exception;
	}
	private void createDir(String dirPath) {
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			if (!file.isDirectory()) {
				file.delete();
				file.mkdirs();
			}
		}
	}
	/**
	 * Maps a url or local path to every request waiting on it. Each method locks the cache, so a
	 * check and its update happen as one step.
	 */
	private static class Cache extends LruCache<String, List<PendingVideo>> {
		public Cache(int maxSize) {
			super(maxSize);
		}
		public List<PendingVideo> getClone(String localPath){
			synchronized (this) {
				List<PendingVideo> list = get(localPath);
				if(list == null){
					return null;
				}
				return new ArrayList<MicroVideoManager.PendingVideo>(list);
			}
		}
		
		public void noticeProgress(final String localPath, final int progress) {
			synchronized (this) {
				List<PendingVideo> list = get(localPath);
				// Progress goes to every view still bound to this request.
				for (PendingVideo v : list) {
					if (checkIsSameView(v)) {
						v.videoCachable.get().onProgress(localPath,progress);
					}
				}
			}
		}
		/**
		 * Returns true only for the first request under a key, which tells the caller to do the
		 * work. Later requests are just appended.
		 */
		public boolean put(String localPath, PendingVideo video) {
			synchronized (this) {
				List<PendingVideo> list = get(localPath);
				if (list == null) {
					list = new ArrayList<PendingVideo>();
					put(localPath, list);
					list.add(video);
					return true;
				}
				list.add(video);
				return false;
			}
		}
	}
	/**
	 * Holds the view through a weak reference, so a queued request does not keep the view alive.
	 */
	private static class PendingVideo implements Comparable<PendingVideo> {
		public WeakReference<VideoCachable> videoCachable;
		public String url;
		public String localUrl;
		public int priority = 0;
		private int status = STATUS_NEW;
		public PendingVideo(VideoCachable micro, String url, int priority) {
			videoCachable = new WeakReference<VideoCachable>(micro);
			this.url = url;
			this.priority = priority;
			this.status = STATUS_NEW;
		}
		public void changeStatus(int status) {
			if(this.status != status){
			    this.status = status;
			    if(videoCachable.get() != null){
			    	videoCachable.get().statusChanged(status);
			    }
			}
		}
		public boolean equals(Object o) {
			// Compares only the referenced views, ignoring url. Two requests whose references have
			// both been cleared are equal, because null == null.
			return (o instanceof PendingVideo) ? (((PendingVideo) o).videoCachable.get() == videoCachable.get()) :false;
		}
		@Override
		public int compareTo(PendingVideo another) {
			// Ascending order by priority, by subtraction.
			return this.priority - another.priority;
		}
		/**
		 * An url under the SD card path is used as the local path itself. Any other url maps once
		 * to MICRO_VIDEO_PATH + "/" + hex of its bytes + ".mp4". As a side effect the status is
		 * set to STATUS_LOCAL or STATUS_WAIT.
		 */
		public boolean isLocalFile() {
			boolean exist = false;
			try {
				if(url.contains(FileUtils.SD_CARD_PATH)){
					localUrl = url;
				}else if(TextUtils.isEmpty(localUrl)){
					StringBuilder sb = new StringBuilder();
					sb.append(MICRO_VIDEO_PATH).append("/").append(ByteHexEncoder.encode(url.getBytes(), 16));
					sb.append(".mp4");
					localUrl = sb.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(!TextUtils.isEmpty(localUrl)){
				exist = new File(localUrl).exists();
			}
			changeStatus(exist?STATUS_LOCAL:STATUS_WAIT);
			return exist ? true : false;
		}
		
	}
	
	/**
	 * 容量受限的阻塞队列，超过100个时丢弃队首
	 */
	private static class VideoPriorityBlockingQueue extends LinkedBlockingQueue<PendingVideo> {
		/**
		 * add in the parent queue calls offer, so both drop the head once the size exceeds 100.
		 * For example, 101 entries drop to 100, then rise back to 101.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public boolean offer(PendingVideo e) {
			if (size() > 100) {
				poll();
			}
			return super.offer(e);
		}

		/**
		 * Removes the first entry equal to this one, meaning any request from the same view.
		 */
		public boolean clean(PendingVideo element) {
			return remove(element);
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_REQUEST_LOADING:
			if (mPaused || mThreads.size() > 0) {
				if (mPaused) {
					mLoadingRequested = false;
				}
				return true;
			}
			for (int i = 0; i < MAX_LOAD_NUMBER; i++) {
				LoadThread loadThread = new LoadThread("load_thread "+(++LOAD_THREAD_FLAG));
				mThreads.add(loadThread);
				loadThreadPool.execute(loadThread);
			}
			for (int i = 0; i < MAX_PLAY_NUMBER; i++) {
				PlayThread playThread = PlayThread.getInstance("play_thread "+(++PLAY_THREAD_FLAG),PLAY_THREAD_FLAG,this);
				playThread.setStop(false);
				mThreads.add(playThread);
				playThreadPool.execute(playThread);
			}
			return true;
		}
		return false;
	}
}
