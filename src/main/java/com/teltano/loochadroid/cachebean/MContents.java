/*
 * Holds a serializable list of MContent entries and looks them up by numeric type. Each lookup
 * parses an entry's string type with ConvertUtil.stringToInt and compares it to an int. The file
 * lookups keep only file entries, cast their base payload to SyncFile and compare that file's own
 * parsed type. getSyncFilesByTypeFilterCover first calls getMContentByType to find the cover
 * entry's item, then skips file entries with the same item. Single-result lookups return null on a
 * null list or no match; list lookups return a new, possibly empty list.
 */
package com.teltano.loochadroid.cachebean;

import android.text.TextUtils;

import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MContents implements Serializable {
	private static final long serialVersionUID = -3263702671943257415L;
	public MContents(){}
	public MContents(List<MContent>contentList){
		this.contentList = contentList;
	}
	public List<MContent>contentList;

	/**
	 * Scans in list order and returns the first match, so when several entries share a type the
	 * later ones are never returned.
	 */
	public MContent getMContentByType(int type){
		if(contentList == null)return null;
		int size = contentList.size();
		for(int i=0;i<size;i++){
			MContent content = contentList.get(i);
			if(ConvertUtil.stringToInt(content.getType())==type){
				return content;
			}
		}
		return null;
	}

	public List<MContent> getMContentsByType(int type){
		List<MContent> retVal = new ArrayList<MContent>();
		if(contentList == null){
			return retVal;
		}
		int size = contentList.size();
		for(int i=0;i<size;i++){
			MContent content = contentList.get(i);
			if(ConvertUtil.stringToInt(content.getType())==type){
				retVal.add(content);
			}
		}
		return retVal;
	}
	
	public SyncFile getSyncFileByType(int type){
		if(contentList == null)return null;
		int size = contentList.size();
		for(int i=0;i<size;i++){
			MContent content = contentList.get(i);
			// content type 7 carries a SyncFile
			if(ConvertUtil.stringToInt(content.getType())==MContent.TYPE_FILE){
				// The cast requires every file-type entry to carry a SyncFile as its base, or a
				// ClassCastException is thrown.
				SyncFile syncFile = (SyncFile)content.getBase();
				int file_type = ConvertUtil.stringToInt(syncFile.type);
				if(type==file_type){
					return syncFile;
				}
			}
		}
		return null;
	}

	/**
	 * The inner loop breaks on the first match, so a file is added at most once even if its type
	 * is repeated in types; an empty types list yields an empty result.
	 */
	public List<SyncFile> getSyncFilesByType(int... types){
		List<SyncFile> retVal = new ArrayList<SyncFile>();
		if(contentList == null)return retVal;
		int size = contentList.size();
		for(int i=0;i<size;i++){
			MContent content = contentList.get(i);
			if(ConvertUtil.stringToInt(content.getType())==MContent.TYPE_FILE){
				SyncFile syncFile = (SyncFile)content.getBase();
				int file_type = ConvertUtil.stringToInt(syncFile.type);
				for(int type:types) {
					if (type == file_type) {
						retVal.add(syncFile);
						break;
					}
				}
			}
		}
		return retVal;
	}

	public List<SyncFile> getSyncFilesByTypeFilterCover(int... types){
		String cover = null;
		// content type 41 names the cover item
		MContent content = getMContentByType(MContent.TYPE_COVER_TARGET_FILE);
		// With no cover entry, cover stays null.
		if(content!=null){
			cover = content.getItem();
		}
		List<SyncFile> retVal = new ArrayList<SyncFile>();
		if(contentList == null)return retVal;
		int size = contentList.size();
		for(int i=0;i<size;i++){
			MContent mContent = contentList.get(i);
			if(ConvertUtil.stringToInt(mContent.getType())==MContent.TYPE_FILE){
				// TextUtils.equals treats two nulls as equal, so with no cover entry any file
				// entry whose item is null is skipped too.
				if(TextUtils.equals(cover,mContent.getItem())){
					continue;
				}
				SyncFile syncFile = (SyncFile)mContent.getBase();
				int file_type = ConvertUtil.stringToInt(syncFile.type);
				for(int type:types) {
					if (type == file_type) {
						retVal.add(syncFile);
						break;
					}
				}
			}
		}
		return retVal;
	}
}
