package com.teltano.loochadroid.util;

import android.view.View;
import android.view.ViewGroup;

import com.teltano.loochadroid.model.server.TopicVote;
import com.teltano.loochadroid.ui.view.VoteMultiView;

import java.util.List;

/**
 * The vote of a topic in the topic's header: its options (with their counts) in a VoteMultiView,
 * the one the user chose checked. The view is the header's own VoteMultiView, or one added at the
 * end of the header; it shows only when the topic has a vote.
 */
public class VoteHelper {

	/** Told the option the user voted for. */
	public interface VoteCallback {
		void loadVote(long messageId, long voteId);
	}

	private final View header;
	private VoteMultiView voteView;

	public VoteHelper(View header) {
		this.header = header;
		// Found once: the header's first VoteMultiView, searched depth first.
		this.voteView = find(header);
	}

	private static VoteMultiView find(View view) {
		if (view instanceof VoteMultiView) {
			return (VoteMultiView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				VoteMultiView v = find(g.getChildAt(i));
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private VoteMultiView view() {
		// Made only when needed and only when the header can hold it. It is kept in voteView, so
		// it is added at most once.
		if (voteView == null && header instanceof ViewGroup) {
			voteView = new VoteMultiView(header.getContext());
			((ViewGroup) header).addView(voteView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return voteView;
	}

	/** Shows the options; checkedVoteId is the option the user chose (null when none yet). */
	public void bindVote(List<TopicVote> votes, String checkedVoteId, VoteCallback callback) {
		boolean hasVote = votes != null && !votes.isEmpty();
		// No options hide a view that is already there. None is made just to be hidden.
		if (!hasVote) {
			if (voteView != null) {
				voteView.setVisibility(View.GONE);
			}
			return;
		}
		VoteMultiView v = view();
		// A header that is not a view group and holds no VoteMultiView shows no vote.
		if (v == null) {
			return;
		}
		v.setVisibility(View.VISIBLE);
		v.setListener(callback);
		v.setData(votes, checkedVoteId);
	}

}
