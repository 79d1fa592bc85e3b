/*
 * The background step turns each entry of the given params into a form parameter, puts the
 * cookie's user id in the URL parameters, and asks the cloud for the attend or consume records.
 * The post step hands the result map to the listener, together with the type, if the listener is
 * still reachable. The arguments given to the task are not read.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.model.AttendRecord;
import com.teltano.loochadroid.campuscloud.model.ConsumeRecord;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.QueryResultListener;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The campus card query of a student: his attendance records (type 1) or his purchases (type 2),
 * asked with the school's customer id, the student's code and phone and the optional date range.
 * The listener gets a map with "result" (the server's status, "0" when it answered) and "data"
 * (the records, or nothing).
 */
public class CampusQueryProcessor extends BaseAsyncTask<Integer, Void, HashMap<String, Object>> {

	public static final int TYPE_ATTEND = 1;
	public static final int TYPE_CONSUME = 2;

	/**
	 * ignoreUnknown lets the server send fields besides the two lists; only the list matching the
	 * type is used.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CardRecords extends BaseServerResponse {
		public List<AttendRecord> attends;
		public List<ConsumeRecord> consumes;
	}

	/**
	 * The task holds the listener weakly, so it does not keep it alive; once the listener is
	 * collected, the result is dropped.
	 */
	private final WeakReference<QueryResultListener> listenerRef;
	private final int type;
	private final HashMap<String, String> params;

	public CampusQueryProcessor(QueryResultListener listener, int type, HashMap<String, String> params) {
		this.listenerRef = new WeakReference<QueryResultListener>(listener);
		this.type = type;
		this.params = params;
	}

	@Override
	protected HashMap<String, Object> doInBackground(Integer... args) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("user_id", LoochaCookie.getLoochaUserId());
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			ParamSendEntity param = new ParamSendEntity();
			param.setParaName(entry.getKey());
			param.setContenBody(entry.getValue());
			list.add(param);
		}
		try {
			// Any type other than TYPE_ATTEND asks the consume URL and reads consumes.
			CardRecords records = NewBaseProcessor.queryFromCloud(urlParams,
					type == TYPE_ATTEND ? ApiUrls.CAMPUS_CARD_ATTEND : ApiUrls.CAMPUS_CARD_CONSUME, list, CardRecords.class);
			// "0" only means the call returned; "data" is absent when records is null, so
			// listeners must allow for a missing key.
			result.put("result", "0");
			if (records != null) {
				result.put("data", type == TYPE_ATTEND ? records.attends : records.consumes);
			}
		} catch (HttpRequestStatusException e) {
			// The status code comes from the exception, while "-1" marks any other failure,
			// including network errors.
			result.put("result", e.getStatusCode());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("result", "-1");
		}
		return result;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		QueryResultListener listener = listenerRef.get();
		if (listener != null) {
			listener.onDataResult(result, type);
		}
	}
}
