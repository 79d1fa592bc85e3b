/*
 * Lets an object carry the id of a failed job through a matching setter and getter.
 */
package com.teltano.loochadroid.cachebean;

public interface FailJob {
	void setFail_job_id(long fail_job_id);
	long getFail_job_id();
}
