/*
 * Holds one batch of recommended SpeakMessage items with a headline and a topic, while min and max
 * carry the paging bounds described beside them.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import java.util.List;

public class RecommendInfos extends BaseServerEntity {
	public static final int PULL_UP = 1; // 加载更多
	public static final int PULL_DOWN = 2; // 定时刷新

	public SpeakMessage headline;
	public SpeakMessage topic;
	public Long min; // 本次刷新的最小数
	public Long max; // 对于"加载更多"源数据的最大数
	public List<SpeakMessage> speaks;

}
