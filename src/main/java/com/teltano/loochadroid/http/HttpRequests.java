/*
 * Provides the app's HTTP layer on one shared, pooled Apache HttpClient. The client is built once
 * by the private constructor, and every sender fetches it through obtainClient. Each fetch also
 * schedules an idle-connection sweep. The send* methods build a URL from a UrlConstant, optionally
 * add a Basic Authorization header for the login, visitor or given user, and execute the request.
 * They post-process 400/401/403/408/415 responses and wrap the outcome in an HttpResult, mapping
 * thrown exceptions to negative status codes. DownloadConnection runs a resumable, ranged download
 * into a DownloadStore that readers can stream from while bytes arrive. downloadIfModified and
 * downloadWithCallback fetch whole files in one pass with progress callbacks.
 */
package com.teltano.loochadroid.http;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.client.ConfiguredHttpClient;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.http.client.SslSocketFactories;
import com.teltano.loochadroid.http.download.DownloadCallback;
import com.teltano.loochadroid.http.download.DownloadStore;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.receiver.CacheCleaner;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.FileOutput;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.ServerSettingManager;
import com.teltano.loochadroid.utils.SslHelper;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequests {
	final static String TAG = HttpRequests.class.getSimpleName();
	/**
	 * Read from a resource when the class loads; when true, request failures also show a debug
	 * message with the URL.
	 */
	private static boolean isTestVersion = AppContext.getInstance().getResources().getBoolean(R.bool.is_test_version);
	/**
	 * Gates the extra log line with the response status that each sender writes after execute
	 * returns.
	 */
	private static boolean verboseLogging = false;

	/**
	 * Changed through setNetworkAvailable, which broadcasts only when the value flips.
	 */
	public static boolean networkAvailable = false;
	/** The server answered its last request with 503: it is stopped for an update. */
	public static volatile boolean serverStopped = false;
	/**
	 * Milliseconds parsed from the Date header of the last response to sendWithDigestAuth; stays
	 * at its previous value when parsing fails.
	 */
	public static long serverTime = 0;

	/**
	 * Created on the first getInstance call; creating it also assigns httpClient and idleReaper.
	 */
	private static HttpRequests instance = null;

	/**
	 * Package-visible and reassigned by every sender from obtainClient, which always returns the
	 * object built in the constructor.
	 */
	static ConfiguredHttpClient httpClient;
	private static IdleConnectionReaper idleReaper;

	/**
	 * Builds the connection pool and client. The total cap of 100 connections is the limit that
	 * binds, because the per-route allowance of 200 is higher.
	 */
	private HttpRequests() {
		BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(httpParams, 100);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(200));
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// Android's HttpClient took best-match cookies by default; the library's own default is not registered in ConfiguredHttpClient.
		HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BEST_MATCH);
		// Connect timeout 15 s, socket read timeout 60 s; the senders map these failures to -7
		// (ConnectTimeoutException) and -8 (SocketTimeoutException).
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 60000);

		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		// Requests with a body send "Expect: 100-continue" and wait for the server's go-ahead
		// before sending the body.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		// Pooled connections are not probed before reuse; IdleConnectionReaper closing long-idle
		// ones limits how stale a reused connection can be.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);

		HttpConnectionParams.setSocketBufferSize(httpParams, 8 * 1024);

		// Plain sockets on port 80 for http, and the SslSocketFactories instance on port 443 for
		// https.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SslSocketFactories.getInstance(), 443));

		// The thread-safe manager lets many threads execute on the single shared client at once,
		// each leasing its own pooled connection.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		httpClient = new ConfiguredHttpClient(cm, httpParams);

		// The reaper works on this same manager, so its sweeps close connections that the shared
		// client leased and released.
		idleReaper = new IdleConnectionReaper(cm);

	}

	/**
	 * Callers need this before executing: getInstance guarantees httpClient and idleReaper exist,
	 * and each call keeps an idle sweep pending.
	 */
	static ConfiguredHttpClient obtainClient() {
		getInstance();
		idleReaper.scheduleIdleClose();
		return httpClient;
	}

	/**
	 * Keeps at most one sweep pending. Example: requests at t=0 s and t=10 s share one task that
	 * fires at t=60 s. It closes a connection last released at t=10 s (idle 50 s) and keeps one
	 * released at t=45 s (idle 15 s). The next request after the sweep schedules a new one.
	 */
	public static class IdleConnectionReaper {

		final ThreadSafeClientConnManager connManager;
		ScheduledFuture<?> pendingClose;

		public IdleConnectionReaper(ThreadSafeClientConnManager cm) {
			this.connManager = cm;
		}

		private Runnable closeTask = new Runnable() {
			@Override
			public void run() {
				// pendingClose is cleared under the same lock scheduleIdleClose uses, before the
				// sweep runs, so a request arriving during the sweep schedules the next one
				// instead of being skipped.
				synchronized (connManager) {
					pendingClose = null;
				}
				connManager.closeIdleConnections(30, TimeUnit.SECONDS);
			}
		};

		/**
		 * Does nothing while a sweep is already pending; the delay counts from the first request
		 * since the last sweep, not from the latest one.
		 */
		public void scheduleIdleClose() {
			synchronized (connManager) {
				if (pendingClose == null) {
					pendingClose = LoochaExecutor.getInstance().schedule(closeTask, 60, TimeUnit.SECONDS);
				}
			}
		}

	}

	/**
	 * Downloads sourceUrl into localPath through a temp file in the cache dir, using a
	 * DownloadStore that tracks written chunks. A driver thread calls connect and then readChunk
	 * until it returns false. Reader threads call openStreamAt to stream bytes as they land. Every
	 * public step synchronizes on this object, so the network side and the readers never touch the
	 * store at the same time. When complete is true, the final file exists at localPath.
	 */
	public static class DownloadConnection {

		private String localPath;
		private String tempPath;
		private String sourceUrl;
		/**
		 * Recorded only from the first 2xx response, and only when that response advertises
		 * "Accept-Ranges: bytes".
		 */
		private String etag = null;

		/**
		 * -1 while the size is unknown; it becomes the local file's size for an existing file, or
		 * the store's total size after each response.
		 */
		private long fileLength = -1;
		/**
		 * Content length of the latest response plus the store's write position when that request
		 * was sent.
		 */
		private long totalLength;
		private boolean complete = false;
		/**
		 * 4 for a file not yet on disk; requestStream then sets it to 2 or 1 from the URL suffix.
		 */
		private int priority;

		private DownloadStore fileWriter;

		private HttpEntity entity;
		private HttpGet request;
		private InputStream inputStream;
		/**
		 * Set when readChunk reconnects after seekIfWaiting, so the next request and read log
		 * their start position once.
		 */
		private boolean readLogPending = false;
		private int bytesRead;

		public DownloadConnection(String sourceUrl, String localPath) {
			this.localPath = localPath;
			this.sourceUrl = sourceUrl;

			// Joins the cache dir, "down." and the target's file name with no separator added.
			// Example: localPath "/sdcard/a/x.mp3" gives the cache dir followed by "down.x.mp3".
			tempPath = LoochaCookie.getCacheDir() + "down." + new File(localPath).getName();

			File local = new File(localPath);
			// An existing target file is taken as fully downloaded; connect will then do no
			// network work and openStreamAt reads the file directly.
			if (local.exists()) {
				complete = true;
				fileLength = local.length();
			} else {
				priority = 4;
			}
		}

		/**
		 * Creates the store once; later calls keep the same store, so its chunk and position state
		 * carries across reconnects.
		 */
		private void openFile() {

			LogUtil2.log(TAG, "openFile");

			if (fileWriter == null) {
				fileWriter = new DownloadStore(tempPath);
			}
		}

		/**
		 * A complete file is served by a counting stream skipped to offset. Otherwise a new chunk
		 * stream from the store is seeked to offset, and it can serve bytes as the driver writes
		 * them. The store is opened here if connect has not run yet.
		 */
		public InputStream openStreamAt(long offset) throws ClientProtocolException, IOException {
			synchronized (this) {
				if (complete) {

					LogUtil2.log(TAG, Thread.currentThread().getName(), " Seek complete file ", offset);

					InputStream out = new CountingFileInputStream(localPath);
					if (offset > 0)
						out.skip(offset);
					return out;
				} else {
					if (fileWriter == null) {
						LogUtil2.log(TAG, Thread.currentThread().getName(), " Seek unopen file ", offset);
						openFile();
					} else {
						LogUtil2.log(TAG, Thread.currentThread().getName(), " Seek downloading file ", offset);
					}

					// The cast relies on addChunk returning a DownloadStore.ChunkInputStream; each
					// call adds a chunk, which hasBufferedData then counts.
					InputStream out = fileWriter.addChunk();
					((DownloadStore.ChunkInputStream) out).seek(offset);

					return out;
				}
			}
		}

		/**
		 * Before any request, seekToWaiting moves the store to the region it needs next. If the
		 * store already holds every byte, it is moved to localPath and no request is made.
		 * Otherwise requestStream opens the network stream that readChunk reads.
		 */
		public void connect() throws ClientProtocolException, IOException {
			synchronized (this) {
				LogUtil2.log(TAG, "connect");
				if (complete)
					return;
				openFile();
				fileWriter.seekToWaiting();
				if (fileWriter.isFinished()) {
					complete = true;
					fileWriter.completeTo(new File(localPath));
				} else {
					requestStream();
				}
			}
		}

		/**
		 * With a known length this is arithmetic: fileLength 1000 and offset 300 give 700. With an
		 * unknown length, a stream is opened at the offset and its available() count is returned,
		 * and the stream is closed in finally.
		 */
		public long remainingBytes(long offset) throws IOException {
			if (fileLength >= 0)
				return fileLength - offset;

			InputStream in = openStreamAt(offset);

			// Look for the end
			try {
				return in.available();
			} finally {
				in.close();
			}
		}

		/**
		 * True once openStreamAt has added at least one chunk reader to the store.
		 */
		public boolean hasBufferedData() {
			synchronized (this) {
				return fileWriter != null && fileWriter.getChunkCount() > 0;
			}
		}

		/**
		 * Sends a GET for the bytes from the store's write position onward, checks the status,
		 * updates the lengths and keeps the content stream for readChunk. fileWriter must already
		 * exist, normally from connect, because the lines after the response use it without a null
		 * check.
		 */
		public void requestStream() throws ClientProtocolException, IOException {
			synchronized (this) {
				LogUtil2.log(TAG, "openStream");

				// Recomputed on every request: 2 for URLs ending in ".high", otherwise 1.
				priority = sourceUrl.endsWith(".high") ? 2 : 1;

				String url = sourceUrl;
				// Relative paths are joined to the default server host with one slash: "img/a.jpg"
				// and "/img/a.jpg" both become host + "/img/a.jpg". sourceUrl must be non-empty,
				// because charAt(0) is read.
				if (!url.toLowerCase().startsWith("http")) {
					StringBuilder sb = new StringBuilder();
					sb.append(LoochaCookie.getDefaultServerHost());
					if (url.charAt(0) != '/') {
						sb.append('/');
					}
					sb.append(url);
					url = sb.toString();
				}
				LogUtil2.log(TAG, "Download ", url);
				request = new HttpGet(url);

				httpClient = obtainClient();

				// Resumes from what is already written. Example: a write position of 5000 sends
				// "Range: bytes=5000-"; a position of 0 sends no Range header, so the whole body
				// is requested.
				if (fileWriter != null && fileWriter.getWritePosition() > 0) {
					StringBuilder sb = new StringBuilder();
					sb.append("bytes=");
					sb.append(fileWriter.getWritePosition());
					sb.append("-");
					String range = sb.toString();

					LogUtil2.log(TAG, "header ", range);
					request.addHeader("Range", range);
				}

				if (readLogPending) {
					LogUtil2.log(TAG, "http get from ", fileWriter.getWritePosition());
				}

				HttpResponse response;
				// Every execute failure, whatever its type, reaches the caller as a plain
				// ConnectException after its stack trace is printed.
				try {
					response = httpClient.execute(request);
				} catch (Exception e) {
					e.printStackTrace();
					throw new ConnectException();
				}
				if (response == null)
					throw new IOException("DownloadConn no response: " + sourceUrl);

				int status = response.getStatusLine().getStatusCode();
				// Any 2xx passes, including 206 Partial Content for ranged requests; other
				// statuses throw before any byte is written.
				if (status < 200 || status >= 300)
					throw new IOException("DownloadConn err " + status);

				if (etag == null) {
					// Get etag

					Header[] accept = response.getHeaders("Accept-Ranges");
					if (accept != null && accept.length >= 1) {
						String ranges = accept[0].getValue().trim();
						if (ranges.equals("bytes")) {

							Header[] etagHeader = response.getHeaders("Etag");
							if (etagHeader != null && etagHeader.length >= 1)
								etag = etagHeader[0].getValue();
						}
					}
				}

				entity = response.getEntity();

				// Example: resuming at 5000 with a Content-Length of 15000 gives totalLength
				// 20000. The store's total size is only ever raised here, never lowered, and
				// fileLength follows the store's value.
				long len = entity.getContentLength();
				totalLength = len + fileWriter.getWritePosition();
				fileWriter.adjustLength(len);

				if (fileWriter.getTotalSize() < totalLength) {
					fileWriter.setTotalSize(totalLength);
				}
				fileLength = fileWriter.getTotalSize();

				LogUtil2.log(TAG, "Pos ", fileWriter.getWritePosition(), " Length ", fileLength, "/", fileWriter.getCurrentChunkSize(), " contentlen ", len);

				// Held until closeStream passes it to RequestAbortTask; readChunk reads only from
				// this stream.
				inputStream = entity.getContent();

				// Needs free space of twice fileLength, after trying to clean the cache; when that
				// fails it shows a toast and the download still proceeds.
				if (!hasSpaceFor(fileLength)) {
					PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.string_space_is_low), 0, 1);
				}
			}
		}

		/**
		 * Persists the store's state first, so a later requestStream resumes from the saved
		 * position. The abort and close run on the executor, so the caller does not wait on them.
		 * The fields are nulled at once, so readChunk needs a new requestStream before it reads
		 * again.
		 */
		public void closeStream() throws IOException {
			synchronized (this) {
				if (fileWriter != null) {
					fileWriter.persist();
				}

				// Abort on an alternate thread

				LoochaExecutor.getInstance().submit(new RequestAbortTask(complete, request, inputStream));

				request = null;
				inputStream = null;
				entity = null;
			}
		}

		/**
		 * Closes the readers' chunk streams first, then releases the network request the same way
		 * closeStream does.
		 */
		public void abort() throws IOException {
			synchronized (this) {
				if (fileWriter != null)
					fileWriter.closeInputStreams();

				closeStream();
			}
		}

		/**
		 * Moves at most 4096 bytes from the network to the store and returns true while more
		 * remain. It returns false once the file is complete and has been moved to localPath. At a
		 * chunk boundary, or when a reader is waiting on another region, it drops the connection
		 * and asks for the next needed position with a new ranged request.
		 */
		public boolean readChunk() throws IllegalStateException, IOException {
			synchronized (this) {
				if (complete)
					return false;

				byte buf[];
				if (readLogPending) {
					readLogPending = false;
					LogUtil2.log(TAG, "reading from ", fileWriter.getWritePosition());
				}

				buf = new byte[4096];
				int read = inputStream.read(buf);
				// End of stream before the store reports the file finished counts as a failure,
				// not as completion.
				if (read == -1)
					throw new IOException("Read error");

				fileWriter.write(buf, 0, read);
				bytesRead += read;

				// More bytes than the total size means the response does not match the stored
				// layout, so the download stops with an IOException.
				if (fileWriter.getDownloadedSize() > fileWriter.getTotalSize())
					throw new IOException("File overrun " + fileWriter.getDownloadedSize() + "/" + fileWriter.getTotalSize() + " + " + read);

				if (fileWriter.isFinished()) {
					complete = true;
					fileWriter.completeTo(new File(localPath));
					return false;
				}

				// Each reconnect asks for the next needed region: seekToWaiting runs before a new
				// request at a chunk boundary, while seekIfWaiting both checks for and moves to a
				// region a reader is waiting on.
				if (fileWriter.isCurrentChunkComplete()) {
					fileWriter.seekToWaiting();
					closeStream();
					requestStream();
				} else if (fileWriter.seekIfWaiting()) {
					readLogPending = true;
					closeStream();
					requestStream();
				}
				return true;
			}
		}

		public long getFileLength() {
			return fileLength;
		}

		public long getTotalLength() {
			return totalLength;
		}

		/**
		 * Example: 2500 bytes downloaded of a fileLength of 10000 gives 25. An unknown length (-1)
		 * or 0 gives 0. A positive length on an incomplete download is set only by requestStream,
		 * so fileWriter exists by then.
		 */
		public int getProgressPercent() {
			if (complete)
				return 100;

			if (fileLength <= 0)
				return 0;

			return (int) ((float) fileWriter.getDownloadedSize() * 100f / fileLength);
		}

		public long getDownloadedBytes() {
			if (fileWriter != null)
				return fileWriter.getDownloadedSize();
			return 0;
		}

		/**
		 * Null until the file has fully arrived at localPath.
		 */
		public File getFile() {
			if (complete) {
				return new File(localPath);
			}
			return null;
		}

		/**
		 * Counts what has been read or skipped, so available() returns the bytes left from the
		 * size taken at open. Example: a 1000-byte file skipped by 300 reports 700, which
		 * remainingBytes relies on.
		 */
		private class CountingFileInputStream extends FileInputStream {
			private long originalLength;
			private long bytesConsumed = 0;

			@Override
			public int available() throws IOException {
				return (int) (originalLength - bytesConsumed);
			}

			@Override
			public int read() throws IOException {
				int ret = super.read();
				bytesConsumed++;
				return ret;
			}

			@Override
			public int read(byte[] buffer) throws IOException {
				int ret = super.read(buffer);
				bytesConsumed += ret;
				return ret;
			}

			@Override
			public int read(byte[] buffer, int offset, int count) throws IOException {
				int ret = super.read(buffer, offset, count);
				bytesConsumed += ret;
				return ret;
			}

			@Override
			public long skip(long byteCount) throws IOException {
				long ret = super.skip(byteCount);
				bytesConsumed += ret;
				return ret;
			}

			/**
			 * The length is captured once, at open; later growth of the file does not change
			 * available().
			 */
			public CountingFileInputStream(String file) throws FileNotFoundException {
				super(file);
				originalLength = new File(file).length();
			}
		}
	}

	/**
	 * Aborts an unfinished download request and closes its input stream; submitted to the executor so it runs off the
	 * calling thread.
	 */
	public static class RequestAbortTask implements Runnable {

		/**
		 * Captured when the task was created; when true, the request is left alone and only the
		 * stream is closed.
		 */
		private boolean completed;
		private HttpGet request;
		private InputStream stream;

		public RequestAbortTask(boolean completed, HttpGet request, InputStream stream) {
			this.completed = completed;
			this.request = request;
			this.stream = stream;
		}

		@Override
		public void run() {
			// Abort and close failures are swallowed, since the connection is being discarded
			// either way.
			if (!completed && request != null) {
				try {
					request.abort();
				} catch (Exception anyError) {
				}
			}

			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same as fetchServerTime with redirects followed.
	 */
	public long fetchServerTimeDefault(String url) throws Exception {
		return fetchServerTime(url, true);
	}

	/**
	 * Returns the Date header of the response as epoch milliseconds, or -1 on any failure,
	 * including a response without a Date header, because the [0] index then throws.
	 */
	public long fetchServerTime(String url, boolean redirect) throws Exception {
		long ret = -1;
		HttpResponse httpResponse = null;
		try {
			HttpGet httpRequest = new HttpGet(url);

			// https URLs get SslHelper.prepareHttps before the request is sent.
			if ("https".equalsIgnoreCase(new URL(url).getProtocol()))
				SslHelper.prepareHttps();

			httpClient = HttpRequests.obtainClient();
			// The redirect choice travels as the "followRedirect" request parameter for the
			// configured client to read.
			httpRequest.getParams().setBooleanParameter("followRedirect", redirect);
			httpResponse = httpClient.execute(httpRequest);

			String date = httpResponse.getHeaders("Date")[0].getValue();
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(date));
			c.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
			ret = c.getTimeInMillis();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Consuming the entity in finally releases the pooled connection even when parsing the
			// header failed.
			try {
				if (httpResponse != null && httpResponse.getEntity() != null) {
					httpResponse.getEntity().consumeContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Sends an optional UTF-8 JSON body with no Authorization header. A relative URL is prefixed
	 * with the server's base URL, and the URL has no template filling. A refused send prompts
	 * login and returns 401 without any request. A thrown exception returns -1, or -5 for
	 * UnknownHostException.
	 */
	public static HttpResult sendJsonBody(UrlConstant urlConstant, String json, List<ParamEntity> paramList) {
		ConnectionService.getInstance().testConnection();
		if (canSend(urlConstant)) {
			httpClient = HttpRequests.obtainClient();
			String url = urlConstant.getUrl();
			if (!url.toLowerCase().startsWith("http")) {
				url = urlConstant.server.getBaseUrl() + url;
			}
			try {
				StringEntity entity = null;
				if (json != null) {
					entity = new StringEntity(json, "UTF-8");
					entity.setContentType("application/json");
				}

				HttpUriRequest request = urlConstant.getMethod().createEntityRequest(URI.create(url), entity, paramList);
				LogUtil2.info(TAG, "method: ", request.getMethod(), ", url: ", request.getURI().toString());
				request.setHeader("User-Agent", ClientInfo.USER_AGENT);
				HttpResponse response = httpClient.execute(request);
				if (verboseLogging) {
					LogUtil2.info(TAG, "method: ", response.getStatusLine().getStatusCode(), " ", request.getMethod(), ", url: ", request.getURI().toString());
				}
				logResponse(response, json, paramList);
				// For statuses 400 and above except 409, this consumes the entity, so the
				// HttpResult's entity is already drained and only a 401 keeps its body text in t.
				String t = readErrorBody(response);
				return new HttpResult(response.getStatusLine().getStatusCode(), response.getEntity(), t);
			} catch (Exception e) {
				e.printStackTrace();
				if (isTestVersion) {
					PreferenceUtil.showDebugMessage("url: " + url);
					LogUtil2.error(TAG, "HTTP ERROR - url: ", url, " msg: ", e.getMessage());
				}
				int status = -1;
				if (e instanceof UnknownHostException) {
					status = -5;
				}
				return new HttpResult(status, null);
			}
		}
		PreferenceUtil.requestLogin();
		return new HttpResult(401, null);
	}

	/**
	 * Sends without authorization. The exception checks run in order, and the last match wins.
	 * ConnectionPoolTimeoutException is a subclass of ConnectTimeoutException, so a pool timeout
	 * ends at -6 rather than -7. FileNotFoundException is rethrown as an
	 * HttpRequestStatusException with the message "-10001".
	 */
	public static HttpResult sendRequest(UrlConstant urlConstant, List<ParamEntity> paramList) throws HttpRequestStatusException {
		int status;
		ConnectionService.getInstance().testConnection();
		if (canSend(urlConstant)) {
			httpClient = HttpRequests.obtainClient();
			String url = urlConstant.getUrl();
			if (!url.toLowerCase().startsWith("http")) {
				url = urlConstant.server.getBaseUrl() + url;
			}
			HttpResponse response;
			try {
				HttpUriRequest request = urlConstant.getMethod().createRequest(URI.create(url), paramList);
				LogUtil2.info(TAG, "method: ", request.getMethod(), ", url: ", request.getURI().toString());
				request.addHeader("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");
				request.setHeader("User-Agent", ClientInfo.USER_AGENT);
				response = httpClient.execute(request);
				if (verboseLogging) {
					LogUtil2.info(TAG, "response method: ", response.getStatusLine().getStatusCode(), " ", request.getMethod(), ", url: ", request.getURI().toString());
				}
			} catch (FileNotFoundException fee) {
				throw new HttpRequestStatusException(String.valueOf(-10001));
			} catch (Exception e) {
				e.printStackTrace();
				status = -1;
				if (e instanceof UnknownHostException) {
					status = -5;
				}
				if (e instanceof ConnectTimeoutException) {
					status = -7;
				}
				if (e instanceof ConnectionPoolTimeoutException) {
					status = -6;
				}
				if (e instanceof SocketTimeoutException) {
					status = -8;
				}
				return new HttpResult(status, null);
			}
			// The order matters: the 400 and 415 loggers read the body before readErrorBody
			// consumes it. A 401 seen while logged in also triggers the login prompt.
			HttpRequests.handleUnauthorized(response);
			HttpRequests.logBadRequest(response);
			logResponse(response, null, paramList);
			String t = readErrorBody(response);
			// A 408 is reported as -1, the same code as a failed request.
			if (response.getStatusLine().getStatusCode() == 408) {
				if (isTestVersion) {
					PreferenceUtil.showDebugMessage("url: " + url);
					LogUtil2.error(TAG, "HTTP ERROR - url: ", url);
				}
				return new HttpResult(-1, null);
			}
			return new HttpResult(response.getStatusLine().getStatusCode(), response.getEntity(), t);
		} else {
			PreferenceUtil.requestLogin();
			status = 401;
		}
		return new HttpResult(status, null);
	}

	/**
	 * Unlike most senders, this has no login gate and no Authorization header. It fills #key#
	 * placeholders from param and returns -2 on a handled 403, or -1 for any exception.
	 */
	public static HttpResult sendXml(UrlConstant urlConstant, Map<String, String> param, String xml) {
		int status;
		String url = null;
		ConnectionService.getInstance().testConnection();
		httpClient = HttpRequests.obtainClient();
		url = buildUrl(urlConstant, param);
		try {
			StringEntity entity = null;
			if (xml != null) {
				entity = new StringEntity(xml, "UTF-8");
				entity.setContentType("text/xml");
			}

			HttpUriRequest request = urlConstant.getMethod().createEntityRequest(URI.create(url), entity, null);
			LogUtil2.log("REQUEST method: ", request.getMethod(), ",  url: ", request.getURI().toString());
			LogUtil2.info(TAG, "method: ", request.getMethod(), ", url: ", request.getURI().toString());
			HttpResponse response = httpClient.execute(request);
			if (verboseLogging) {
				LogUtil2.info(TAG, "method: ", response.getStatusLine().getStatusCode(), " ", request.getMethod(), ", url: ", request.getURI().toString());
			}
			String t = readErrorBody(response);
			if (HttpRequests.handleForbidden(response)) {
				return new HttpResult(-2, null);
			}
			return new HttpResult(response.getStatusLine().getStatusCode(), response.getEntity(), t);
		} catch (Exception e) {
			e.printStackTrace();
			status = -1;
			if (isTestVersion) {
				PreferenceUtil.showDebugMessage("url: " + url);
				LogUtil2.error(TAG, "HTTP ERROR - url: ", url, " msg: ", e.getMessage());
			}
		}
		return new HttpResult(status, null);
	}

	/**
	 * Sends with the authorization of the logged-in or visitor user.
	 */
	public static HttpResult sendWithParams(UrlConstant urlConstant, Map<String, String> param) throws ConnectException, HttpException, HttpRequestStatusException {
		// The map may carry the "is_visitor_anony_user" and "is_follow_redirect" marker keys;
		// sendWithRedirect reads them and removes them from the caller's map.
		return sendWithRedirect(urlConstant, param, (List<ParamEntity>) null, true);
	}

	public static HttpResult sendJsonWithParams(UrlConstant urlConstant, Map<String, String> param, String json, List<ParamEntity> paramList) {
		// Authorized by default, with the user chosen by the visitor marker in param.
		return sendJsonWithParams(urlConstant, param, json, paramList, true);
	}

	public static HttpResult sendJsonWithParams(UrlConstant urlConstant, Map<String, String> param, String json, boolean hasAuth) {
		// No form parameters; paramList is null.
		return sendJsonWithParams(urlConstant, param, json, null, hasAuth);
	}

	/**
	 * Authorizes with the given user and skips the login gate. A null user, or a UrlConstant that
	 * skips auth, sends no Authorization header. A handled 403 returns -2.
	 */
	public static HttpResult sendJsonAsUser(UrlConstant urlConstant, Map<String, String> param, String json, List<ParamEntity> paramList, User user) {
		int status;
		String url = null;
		ConnectionService.getInstance().testConnection();
		httpClient = HttpRequests.obtainClient();
		url = buildUrl(urlConstant, param);
		try {
			StringEntity entity = null;
			if (json != null) {
				entity = new StringEntity(json, "UTF-8");
				entity.setContentType("application/json");
			}

			HttpUriRequest request = urlConstant.getMethod().createEntityRequest(URI.create(url), entity, paramList);
			LogUtil2.log("REQUEST method: ", request.getMethod(), ",  url: ", request.getURI().toString());
			LogUtil2.info(TAG, "method: ", request.getMethod(), ", url: ", request.getURI().toString());
			addAuthHeader(request, user, !urlConstant.skipAuth());
			HttpResponse response = httpClient.execute(request);
			if (verboseLogging) {
				LogUtil2.info(TAG, "method: ", response.getStatusLine().getStatusCode(), " ", request.getMethod(), ", url: ", request.getURI().toString());
			}
			logResponse(response, json, paramList);
			String t = readErrorBody(response);
			if (HttpRequests.handleForbidden(response)) {
				return new HttpResult(-2, null);
			}
			return new HttpResult(response.getStatusLine().getStatusCode(), response.getEntity(), t);
		} catch (Exception e) {
			e.printStackTrace();
			status = -1;
			if (isTestVersion) {
				PreferenceUtil.showDebugMessage("url: " + url);
				LogUtil2.error(TAG, "HTTP ERROR - url: ", url, " msg: ", e.getMessage());
			}
		}
		return new HttpResult(status, null);
	}

	/**
	 * Sends the json body to the url with its path parameters filled in from the map.
	 */
	public static HttpResult sendJsonWithParams(UrlConstant urlConstant, Map<String, String> param, String json, List<ParamEntity> paramList, boolean hasAuth) {
		// True only when param maps "is_visitor_anony_user" to "true".
		boolean isVisitor = false;
		int status;
		String url = null;
		if (param != null) {
			// The marker is removed from the caller's map, so a reused map no longer carries it.
			isVisitor = TextUtils.equals("true", param.get("is_visitor_anony_user"));
			param.remove("is_visitor_anony_user");
		}
		ConnectionService.getInstance().testConnection();
		// The login gate is skipped for unauthorized calls and for visitor calls; otherwise a
		// refused send prompts login and returns 401.
		if (!hasAuth || isVisitor || canSend(urlConstant)) {
			httpClient = HttpRequests.obtainClient();
			url = buildUrl(urlConstant, param);
			try {
				StringEntity entity = null;
				if (json != null) {
					entity = new StringEntity(json, "UTF-8");
					entity.setContentType("application/json");
				}

				HttpUriRequest request = urlConstant.getMethod().createEntityRequest(URI.create(url), entity, paramList);
				LogUtil2.log("REQUEST method: ", request.getMethod(), ",  url: ", request.getURI().toString());
				LogUtil2.info(TAG, "method: ", request.getMethod(), ", url: ", request.getURI().toString());
				// A visitor call authorizes as the visitor user; any other call authorizes as the
				// logged-in user.
				if (hasAuth) {
					User user = null;
					if (isVisitor) {
						user = LoochaCookie.getVisitorUser();
					} else {
						user = LoochaCookie.getLoginUser();
					}
					addAuthHeader(request, user, !urlConstant.skipAuth());
				}
				HttpResponse response = httpClient.execute(request);
				if (verboseLogging) {
					LogUtil2.info(TAG, "method: ", response.getStatusLine().getStatusCode(), " ", request.getMethod(), ", url: ", request.getURI().toString());
				}
				logResponse(response, json, paramList);
				String t = readErrorBody(response);
				if (HttpRequests.handleForbidden(response)) {
					return new HttpResult(-2, null);
				}
				return new HttpResult(response.getStatusLine().getStatusCode(), response.getEntity(), t);
			} catch (Exception e) {
				e.printStackTrace();
				status = -1;
				if (isTestVersion) {
					PreferenceUtil.showDebugMessage("url: " + url);
					LogUtil2.error(TAG, "HTTP ERROR - url: ", url, " msg: ", e.getMessage());
				}
				// Only UnknownHostException gets its own code here (-5); timeouts stay -1.
				if (e instanceof UnknownHostException) {
					status = -5;
				}
			}
			return new HttpResult(status, null);
		} else {
			PreferenceUtil.requestLogin();
			status = 401;
		}
		return new HttpResult(status, null);
	}

	public static HttpResult sendWithList(UrlConstant urlConstant, Map<String, String> param, List<ParamEntity> paramList) throws HttpRequestStatusException {
		// Same as sendWithParams but with form parameters; the marker keys are still removed from
		// param.
		return sendWithRedirect(urlConstant, param, paramList, true);
	}

	/**
	 * On a 415 only, logs the headers, the response body, the JSON sent and each parameter body.
	 * Reading the body here drains the stream before readErrorBody runs.
	 */
	private static void logResponse(HttpResponse response, String json, List<ParamEntity> paramList) {
		try {
			if (response.getStatusLine().getStatusCode() == 415) {
				LogUtil2.log(TAG, "print http header when 451 error");
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
					LogUtil2.info(TAG, "name: ", header.getName(), "; value: ", header.getValue());
				}
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuffer result = new StringBuffer();
				String data = "";
				while ((data = bufferedReader.readLine()) != null) {
					result.append(data);
				}
				LogUtil2.info(TAG, "content: ", result.toString());
				LogUtil2.info(TAG, "json: ", json);
				String s = "";
				if (paramList != null) {
					for (ParamEntity entity : paramList) {
						s += entity.getContenBody().toString();
					}
				} else {
					s = "empty";
				}
				LogUtil2.info(TAG, "send entity: ", s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag decides whether the header is added. Example: mobile "u" and password "p" give
	 * "u:p", which encodes to "Authorization: Basic dTpw". Only the mobile number is logged; the
	 * password is masked.
	 */
	private static void addAuthHeader(HttpUriRequest request, User user, boolean json) {
		try {
			// add user info to the request headers
			if (user != null && json) {
				String userNameAndPWD = user.mobile + ":" + user.password;
				// getBytes uses the platform default charset, so non-ASCII credentials encode
				// differently from the UTF-8 used to build the result string.
				byte[] authEncBytes = Base64.encodeBase64(userNameAndPWD.getBytes());
				String authStringEnc = new String(authEncBytes, "UTF-8");
				request.setHeader("Authorization", "Basic " + authStringEnc);
				if (ServerSettingManager.logVerbose) {
					LogUtil2.log(TAG, user.mobile, " => ", "******");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With auth, the user is the visitor or the login user, chosen by the visitor marker.
	 * "is_follow_redirect" set to "false" turns redirects off; any other value, or no value, keeps
	 * them on. Both markers are removed from param. The visitor flag becomes sendFull's addAuth,
	 * so visitor calls bypass the login gate. Without auth, no user is sent and redirects are
	 * followed.
	 */
	public static HttpResult sendWithRedirect(UrlConstant urlConstant, Map<String, String> param, List<ParamEntity> paramList, boolean hasAuth) throws HttpRequestStatusException {
		if (hasAuth) {
			boolean isVisitor = false;
			if (param != null) {
				isVisitor = TextUtils.equals("true", param.get("is_visitor_anony_user"));
				param.remove("is_visitor_anony_user");
			}
			boolean isFollowRedirect = true;
			if (param != null) {
				isFollowRedirect = !TextUtils.equals("false", param.get("is_follow_redirect"));
				param.remove("is_follow_redirect");
			}
			User user = null;
			if (isVisitor) {
				user = LoochaCookie.getVisitorUser();
			} else {
				user = LoochaCookie.getLoginUser();
			}
			return sendFull(urlConstant, param, paramList, user, isVisitor, isFollowRedirect);
		} else {
			return sendFull(urlConstant, param, paramList, null, false, true);
		}
	}

	/**
	 * The login gate applies only when no user is given. Unlike sendFull, a 401 is not handled
	 * here and exceptions always give -1; a 408 gives -1 and a handled 403 gives -2.
	 */
	public static HttpResult sendAsUser(UrlConstant urlConstant, Map<String, String> param, List<ParamEntity> paramList, User user) throws HttpRequestStatusException {
		ConnectionService.getInstance().testConnection();
		if (!canSend(urlConstant) && user == null) {
			PreferenceUtil.requestLogin();
			return new HttpResult(401, null);
		}
		httpClient = HttpRequests.obtainClient();
		String url = buildUrl(urlConstant, param);
		HttpResponse response;
		try {
			HttpUriRequest request = urlConstant.getMethod().createRequest(URI.create(url), paramList);
			LogUtil2.log("REQUEST method: ", request.getMethod(), ",  url: ", request.getURI().toString());
			LogUtil2.info(TAG, "method: ", request.getMethod(), ", url: ", request.getURI().toString());
			addAuthHeader(request, user, !urlConstant.skipAuth());
			request.addHeader("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");
			response = httpClient.execute(request);
			if (verboseLogging) {
				LogUtil2.info(TAG, "response method: ", response.getStatusLine().getStatusCode(), " ", request.getMethod(), ", url: ", request.getURI().toString());
			}
		} catch (FileNotFoundException fee) {
			throw new HttpRequestStatusException(String.valueOf(-10001));
		} catch (Exception e) {
			e.printStackTrace();
			return new HttpResult(-1, null);
		}
		boolean forbidden = HttpRequests.handleForbidden(response);
		HttpRequests.logBadRequest(response);
		logResponse(response, null, paramList);
		String t = readErrorBody(response);
		if (response.getStatusLine().getStatusCode() == 408) {
			if (isTestVersion) {
				PreferenceUtil.showDebugMessage("url: " + url);
				LogUtil2.error(TAG, "HTTP ERROR - url: ", url);
			}
			return new HttpResult(-1, null);
		}
		if (forbidden) {
			return new HttpResult(-2, null);
		}
		return new HttpResult(response.getStatusLine().getStatusCode(), response.getEntity(), t);
	}

	/**
	 * @param isFollowRedirect Whether to follow 3XX redirects automatically
	 */
	public static HttpResult sendFull(UrlConstant urlConstant, Map<String, String> param, List<ParamEntity> paramList, User user, boolean addAuth, boolean isFollowRedirect) throws HttpRequestStatusException {
		int status;
		String url;
		ConnectionService.getInstance().testConnection();
		// addAuth true bypasses the login gate; the Authorization header still depends only on
		// user and on skipAuth.
		if (addAuth || canSend(urlConstant)) {
			httpClient = HttpRequests.obtainClient();
			url = buildUrl(urlConstant, param);
			HttpResponse response;
			try {
				HttpUriRequest request = urlConstant.getMethod().createRequest(URI.create(url), paramList);
				LogUtil2.log("REQUEST method: ", request.getMethod(), ",  url: ", request.getURI().toString());
				LogUtil2.info(TAG, "method: ", request.getMethod(), ", url: ", request.getURI().toString());
				addAuthHeader(request, user, !urlConstant.skipAuth());
				request.addHeader("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");
				// Set per request, so redirect behavior can differ between calls on the shared
				// client.
				request.getParams().setBooleanParameter("followRedirect", isFollowRedirect);
				response = httpClient.execute(request);
				if (verboseLogging) {
					LogUtil2.info(TAG, "response method: ", response.getStatusLine().getStatusCode(), " ", request.getMethod(), ", url: ", request.getURI().toString());
				}
			} catch (FileNotFoundException fee) {
				throw new HttpRequestStatusException(String.valueOf(-10001));
			} catch (Exception e) {
				e.printStackTrace();
				status = -1;
				if (isTestVersion) {
					PreferenceUtil.showDebugMessage("url: " + url);
					LogUtil2.error(TAG, "HTTP ERROR - url: ", url, " msg: ", e.getMessage());
				}

				if (e instanceof UnknownHostException) {
					status = -5;
				}
				if (e instanceof ConnectTimeoutException) {
					status = -7;
				}
				if (e instanceof ConnectionPoolTimeoutException) {
					status = -6;
				}
				if (e instanceof SocketTimeoutException) {
					status = -8;
				}

				return new HttpResult(status, null);
			}

			// Handles the response in a fixed order: 401 login prompt, 403 forbidden handling, 400
			// and 415 logging, then draining the error body. The 408 check runs before the 403
			// result.
			HttpRequests.handleUnauthorized(response);
			boolean forbidden = HttpRequests.handleForbidden(response);
			HttpRequests.logBadRequest(response);
			logResponse(response, null, paramList);
			String t = readErrorBody(response);
			if (response.getStatusLine().getStatusCode() == 408) {
				if (isTestVersion) {
					PreferenceUtil.showDebugMessage("url: " + url);
					LogUtil2.error(TAG, "HTTP ERROR - url: ", url);
				}
				return new HttpResult(-1, null);
			} else if (forbidden == true) {
				return new HttpResult(-2, null);
			}
			return new HttpResult(response.getStatusLine().getStatusCode(), response.getEntity(), t);
		} else {
			PreferenceUtil.requestLogin();
			status = 401;
		}
		return new HttpResult(status, null);
	}

	/**
	 * Sends with Basic authorization whose password part is the digest of the user's password and the salt, and
	 * records the server time from the response's Date header.
	 */
	public static HttpResult sendWithDigestAuth(UrlConstant urlConstant, Map<String, String> param, List<ParamEntity> paramList, String salt) throws HttpRequestStatusException {
		// Same gate, exception mapping and response handling as sendFull, with a salted credential
		// and a server-time update.
		int status;
		ConnectionService.getInstance().testConnection();
		if (!canSend(urlConstant)) {
			PreferenceUtil.requestLogin();
			return new HttpResult(401, null);
		}
		httpClient = HttpRequests.obtainClient();
		String url = buildUrl(urlConstant, param);
		HttpUriRequest request;
		HttpResponse response;
		try {
			request = urlConstant.getMethod().createRequest(URI.create(url), paramList);
			LogUtil2.log("REQUEST method: ", request.getMethod(), ",  url: ", request.getURI().toString());
			LogUtil2.info(TAG, "method: ", request.getMethod(), ", url: ", request.getURI().toString());
			LogUtil2.trace("gdtime", "**********method=" + request.getMethod() + ",url=" + request.getURI().toString());
			// The password part is PasswordHasher.hash applied to the password with the salt
			// appended; no header is sent when logged out or when the UrlConstant skips auth.
			if (LoochaCookie.isLoginPass() && !urlConstant.skipAuth()) {
				User user = LoochaCookie.getLoginUser();
				String digest = PasswordHasher.hash(user.password + salt);
				try {
					request.setHeader("Authorization", "Basic " + new String(Base64.encodeBase64((user.mobile + ":" + digest).getBytes()), "UTF-8"));
					if (ServerSettingManager.logVerbose) {
						LogUtil2.log(TAG, user.mobile, " => ", "******");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			request.addHeader("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");
			response = httpClient.execute(request);
			// A missing or unparsable Date header is only logged; the request still returns its
			// normal result and serverTime keeps its old value.
			try {
				Calendar c = Calendar.getInstance();
				c.setTime(new Date(response.getHeaders("Date")[0].getValue()));
				c.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
				serverTime = c.getTimeInMillis();
				LogUtil2.warn("gdtest", "==========getCommonWifiPageEntity getTime=" + serverTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (verboseLogging) {
				LogUtil2.info(TAG, "response method: ", response.getStatusLine().getStatusCode(), " ", request.getMethod(), ", url: ", request.getURI().toString());
			}
		} catch (FileNotFoundException fee) {
			throw new HttpRequestStatusException(String.valueOf(-10001));
		} catch (Exception e) {
			e.printStackTrace();
			if (isTestVersion) {
				PreferenceUtil.showDebugMessage("url: " + url);
				LogUtil2.error(TAG, "HTTP ERROR - url: ", url, " msg: ", e.getMessage());
			}
			status = -1;
			if (e instanceof UnknownHostException) {
				status = -5;
			}
			if (e instanceof ConnectTimeoutException) {
				status = -7;
			}
			if (e instanceof ConnectionPoolTimeoutException) {
				status = -6;
			}
			if (e instanceof SocketTimeoutException) {
				status = -8;
			}
			return new HttpResult(status, null);
		}
		HttpRequests.handleUnauthorized(response);
		boolean forbidden = HttpRequests.handleForbidden(response);
		HttpRequests.logBadRequest(response);
		logResponse(response, null, paramList);
		String t = readErrorBody(response);
		if (response.getStatusLine().getStatusCode() == 408) {
			if (isTestVersion) {
				PreferenceUtil.showDebugMessage("url: " + url);
				LogUtil2.error(TAG, "HTTP ERROR - url: ", url);
			}
			return new HttpResult(-1, null);
		}
		if (forbidden) {
			return new HttpResult(-2, null);
		}
		return new HttpResult(response.getStatusLine().getStatusCode(), response.getEntity(), t);
	}

	public static HttpResult sendAuthorizedJson(UrlConstant urlConstant, Map<String, String> param, String json) {
		return sendJsonWithParams(urlConstant, param, json, true);
	}

	/**
	 * Needs twice the size free. Example with a 50 MB file: 120 MB free returns true at once; 80
	 * MB free asks CacheCleaner to free 100 MB and returns its answer. A size of -1 always passes,
	 * since any free amount exceeds -2.
	 */
	static boolean hasSpaceFor(long size) {
		if (PreferenceUtil.getFreeSpace() > size * 2) {
			return true;
		}

		return CacheCleaner.freeSpace(2 * size);

	}

	/**
	 * Refuses only non-GET requests to URLs that require login, when login has not passed and the
	 * user id is "0"; every GET may be sent.
	 */
	private static boolean canSend(UrlConstant urlConstant) {
		if (!urlConstant.getMethod().equals(HttpMethod.GET) && urlConstant.requiresLogin() && !LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals("0")) {
			return false;
		}
		return true;
	}

	/**
	 * Broadcasts NETWORK_STATE_CHANGED and returns true only when the value actually changes.
	 */
	public static boolean setNetworkAvailable(boolean enable) {
		if (networkAvailable != enable) {
			networkAvailable = enable;
			Intent intent = new Intent(BroadcastActions.NETWORK_STATE_CHANGED);
			AppContext.getInstance().sendBroadcast(intent);
			return true;
		}
		return false;
	}

	/**
	 * The second null check inside the lock keeps two racing first callers from building two
	 * clients.
	 */
	public static HttpRequests getInstance() {
		if (instance == null) {
			synchronized (HttpRequests.class) {
				if (instance == null) {
					instance = new HttpRequests();
				}
			}
		}
		return instance;
	}

	/**
	 * The constructor only checks whether localPath already exists; no request is made until
	 * connect.
	 */
	public DownloadConnection createDownloadConnection(String url, String localPath) {
		return new DownloadConnection(url, localPath);
	}

	/**
	 * Unconditional only when localPath is missing; an existing file still sends If-Modified-Since
	 * from its timestamp.
	 */
	public boolean downloadToFile(String url, String localPath, boolean clean) throws Exception {
		return downloadIfModified(url, localPath, clean, null);
	}

	/**
	 * Sends the local file's modification time as If-Modified-Since. A 304 returns false and
	 * leaves the file untouched; any other non-2xx drains the body and throws. On success it
	 * overwrites the file, stamps it with the Last-Modified header so the next call can be
	 * conditional, and returns true.
	 */
	public boolean downloadIfModified(String url, String localPath, boolean clean, DownloadCallback downloadCallback) throws Exception {
		File localFile = new File(localPath);
		long lastModified = 0L;
		if (localFile.exists()) {
			lastModified = localFile.lastModified();
		}

		HttpResponse httpResp = openDownload(url, lastModified);

		int statusCode = httpResp.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
			LogUtil2.log(TAG, " not modified");
			return false;
		}

		if (statusCode < 200 || statusCode >= 300) {
			readErrorBody(httpResp);
			throw new IOException("Download err " + statusCode);
		}

		String lmdate = null;
		Header[] lm = httpResp.getHeaders("Last-Modified");
		if (lm != null && lm.length >= 1) {
			lmdate = lm[0].getValue().trim();
		}

		// Download file.
		HttpEntity entity = httpResp.getEntity();
		// A zero length is raised to 1 so the progress division never divides by zero.
		long len = entity.getContentLength();
		if (len == 0)
			len = 1;

		try {
			localFile.getParentFile().mkdirs();
		} catch (Exception e) {
		}

		// The target is deleted and recreated empty before writing, so a failure during the read
		// leaves a partial file behind.
		if (localFile.exists()) {

			localFile.delete();
			localFile.createNewFile();

		} else {

			localFile.getParentFile().mkdirs();
			localFile.createNewFile();
		}

		OutputStream fout = new FileOutput(localFile);

		InputStream inputStream = null;

		inputStream = entity.getContent();

		// Test for space
		if (clean && !hasSpaceFor(entity.getContentLength())) {
			PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.string_space_is_low), 0, 1);
		}

		int cread = 0;
		byte[] buf = new byte[4000];
		int n = 0;
		int last = 0;

		// Progress is reported only when the whole percentage changes, and it is capped at 100.
		// Example: a length of 8000 after two 4000-byte reads reports 50 and then 100.
		while ((n = inputStream.read(buf)) > 0) {
			fout.write(buf, 0, n);

			if (downloadCallback != null) {
				cread += n;
				int prog = (int) (cread * 100f / len);
				if (prog != last) {
					last = prog > 100 ? 100 : prog;
					downloadCallback.onProgress(url, last);
				}
			}
		}

		// The file's modification time is set to the server's Last-Modified value, so the next
		// If-Modified-Since matches the server copy.
		if (!TextUtils.isEmpty(lmdate)) {
			localFile.setLastModified(new Date(lmdate).getTime());
		}

		try {
			fout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

	/**
	 * Resolves the URL and sends the GET with no status check; the caller owns the response and
	 * must drain its entity. A nonzero ifModifiedSince is sent as an English, GMT
	 * If-Modified-Since header in the HTTP date format.
	 */
	public static HttpResponse openDownload(String url, long ifModifiedSince) throws Exception {
		String resolvedUrl = resolveUrl(url);
		LogUtil2.log(TAG, "Download ", resolvedUrl);
		HttpGet request = new HttpGet(resolvedUrl);
		httpClient = HttpRequests.obtainClient();
		if (ifModifiedSince != 0) {
			SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
			http.setTimeZone(TimeZone.getTimeZone("GMT"));
			request.addHeader("If-Modified-Since", http.format(new Date(ifModifiedSince)));
		}
		HttpResponse httpResp = httpClient.execute(request);
		if (httpResp == null)
			throw new IOException("DownloadConn no response: " + url);

		return httpResp;
	}

	/**
	 * An unconditional download with the same progress rules as downloadIfModified. A failure
	 * while creating the file drains the entity before rethrowing. onComplete fires after the last
	 * byte is written and before the streams are closed.
	 */
	public static void downloadWithCallback(String url, String localPath, DownloadCallback downloadCallback) throws Exception {
		File localFile = new File(localPath);

		HttpResponse httpResp = openDownload(url, 0);

		int statusCode = httpResp.getStatusLine().getStatusCode();
		if (statusCode < 200 || statusCode >= 300) {
			readErrorBody(httpResp);
			throw new IOException("Download err " + statusCode);
		}

		// Download file.
		HttpEntity entity = httpResp.getEntity();
		long len = entity.getContentLength();
		if (len == 0)
			len = 1;

		// Any failure to create the file drains the response first, so its pooled connection is
		// released before the exception propagates.
		try {
			localFile.getParentFile().mkdirs();

			if (localFile.exists()) {

				localFile.delete();
				localFile.createNewFile();

			} else {

				localFile.getParentFile().mkdirs();
				localFile.createNewFile();
			}

		} catch (Exception ex) {
			entity.consumeContent();
			throw ex;
		}

		OutputStream fout = new FileOutput(localFile);

		InputStream inputStream = null;

		inputStream = entity.getContent();

		int cread = 0;
		byte[] buf = new byte[4000];
		int n = 0;
		int last = 0;

		while ((n = inputStream.read(buf)) > 0) {
			fout.write(buf, 0, n);

			if (downloadCallback != null) {
				cread += n;
				int prog = (int) (cread * 100f / len);
				if (prog != last) {
					last = prog > 100 ? 100 : prog;
					downloadCallback.onProgress(url, last);
				}
			}
		}

		if (downloadCallback != null) {
			downloadCallback.onComplete(url, localFile);
		}

		try {
			if (fout != null)
				fout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String resolveUrl(String url) {
		if (url.startsWith("file://")) {
			return url;
		}

		if (!url.toLowerCase().startsWith("http")) {
			StringBuilder sb = new StringBuilder();
			sb.append(LoochaCookie.getDefaultServerHost());
			if (url.charAt(0) != '/') {
				sb.append('/');
			}
			sb.append(url);
			sb.append(ClientInfo.getCommonQuery());
			url = sb.toString();

		} else if (url.contains(LoochaCookie.getDefaultServerHost())) {
			if (!url.contains("?")) {
				url += ClientInfo.getCommonQuery();
			}
		}

		return url;
	}

	/**
	 * Consumes the entity of an error response (except 409) and returns the body read from a 401 response.
	 */
	private static String readErrorBody(HttpResponse hresp) {
		// Returns null for a null response and for any status other than 401.
		String err = null;
		try {
			if (hresp == null)
				return null;
			int status = hresp.getStatusLine().getStatusCode();
			// A 409 body is left unread, so callers can still parse it from HttpResult's entity.
			if (status >= 400 && status != 409) {
				HttpEntity en = hresp.getEntity();
				if (status == 401) {
					err = HttpBodyReader.read(en);
				}

				en.consumeContent();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return err;
	}

	/**
	 * On a 400, logs every header and the whole body; reading the body here drains the entity that
	 * HttpResult carries.
	 */
	private static void logBadRequest(HttpResponse hresp) {
		try {
			if (hresp.getStatusLine().getStatusCode() == 400) {
				LogUtil2.log(TAG, "print http header when 400 error");
				Header[] headers = hresp.getAllHeaders();
				for (Header header : headers) {
					LogUtil2.info(TAG, "name: ", header.getName(), "; value: ", header.getValue());
				}
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(hresp.getEntity().getContent()));
				StringBuffer result = new StringBuffer();
				String data = "";
				while ((data = bufferedReader.readLine()) != null) {
					result.append(data);
				}
				LogUtil2.info(TAG, "content: ", result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only while logged in: a 401 clears the stored visitor anonymous id and prompts login,
	 * and the status itself still reaches the caller.
	 */
	private static void handleUnauthorized(HttpResponse hresp) {
		if (!LoochaCookie.isLoginPass() || hresp == null) {
			return;
		}

		try {
			if (hresp.getStatusLine().getStatusCode() == 401) {
				LogUtil2.log(TAG, "print http header when 401 error");
				ServerSetting.getServerSetting().updateVisitorAnonymousId(null);
				PreferenceUtil.requestLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for a 403 while campus login has passed and forbidden responses are not
	 * ignored, after calling PreferenceUtil.onForbidden; callers turn true into -2.
	 */
	private static boolean handleForbidden(HttpResponse hresp) {
		if (PreferenceUtil.isForbiddenIgnored() || !LoochaCookie.isCampusLoginPass()) {
			return false;
		}

		try {
			if (hresp != null && hresp.getStatusLine().getStatusCode() == 403) {
				LogUtil2.log(TAG, "print http header when 403 error");
				PreferenceUtil.onForbidden();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces each "#key#" placeholder with the map value, then prefixes the base URL when the
	 * result is relative. Example: "/user/#id#/info" with id "42" becomes "/user/42/info" on the
	 * base URL. Keys without a placeholder are ignored, and placeholders without a key stay as
	 * they are.
	 */
	private static String buildUrl(UrlConstant urlConstant, Map<String, String> param) {
		String url = urlConstant.getUrl();
		if (param != null) {
			for (String key : param.keySet()) {
				if (url.contains("#" + key + "#")) {
					url = url.replace("#" + key + "#", param.get(key));
				}
			}
		}

		if (!url.toLowerCase().startsWith("http")) {
			url = urlConstant.server.getBaseUrl() + url;
		}
		return url;
	}
}
